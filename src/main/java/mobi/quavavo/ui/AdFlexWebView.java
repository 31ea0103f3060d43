/*
 * Loads one ad page and collects what the page reports about itself: the impression URL, the ad
 * size and whether loading has finished. loadUrl resets the two status flags, posts the real load
 * to the main looper and starts a wait thread that later reports to the listener. The page client
 * and the alert chrome client created in the constructor are both given this view, so they can
 * reach its package-private fields. Link clicks go through dispatchUrl to an optional click
 * handler.
 */
package mobi.quavavo.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.regex.Pattern;

/**
 * WebView for one ad page. loadUrl(url, listener) loads the page and waits on its own thread until
 * the page has finished and reported itself through its alert (see AdFlexAlertChromeClient): the
 * impression URL in "impression_url = '...'" and the ad size in "ad_size = 'WIDTHxHEIGHT'".
 */
public class AdFlexWebView extends WebView {

	boolean autoResize = true;
	/**
	 * Both flags are cleared at the start of every loadUrl, so a reused view does not carry the
	 * previous page's state into a new wait.
	 */
	boolean adReceived = false;
	boolean pageFinished = false;
	String impressionUrl;
	final Pattern impressionPattern = Pattern.compile("impression_url\\s*=\\s*['\"]([^'\"]+)['\"]");
	/**
	 * ad_size = '320x50' gives group 1 "320" and group 2 "50". Only digits match, so a size with a
	 * sign or a decimal point is not recognised.
	 */
	final Pattern sizePattern = Pattern.compile("ad_size\\s*=\\s*['\"](\\d+)x(\\d+)['\"]");
	/**
	 * In milliseconds, so 15000 is 15 seconds.
	 */
	int timeoutMillis = 15000;

	/**
	 * Bound to the main looper, so a posted load runs on the UI thread whatever thread calls
	 * loadUrl.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdFlexClickHandler clickHandler;
	private String adUrl;
	private int adWidth;
	private int adHeight;

	public AdFlexWebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		// JavaScript has to be on for the page to run the script that raises its alert.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Each client holds this view, which is how page events reach its fields.
		setWebViewClient(new AdFlexPageClient(this));
		setWebChromeClient(new AdFlexAlertChromeClient(this));
	}

	/**
	 * clickHandler must not be null, because it is handed this view's context at once.
	 */
	public final void setClickHandler(AdFlexClickHandler clickHandler) {
		this.clickHandler = clickHandler;
		this.clickHandler.setContext(getContext());
	}

	/**
	 * Loads the ad page on the main thread; the listener hears the result from the wait thread.
	 */
	public final void loadUrl(String url, OnLoadUrlListener listener) {
		// adUrl is set before the load is posted, so getAdUrl already returns the new URL while
		// the old page may still be showing.
		adUrl = url;
		pageFinished = false;
		adReceived = false;
		// The load is posted rather than run here, because WebView calls belong on the main thread
		// and this method may be called from another one.
		handler.post(new LoadUrlTask(this, url));
		new WebViewLoadWaitThread(this, listener).start();
	}

	/**
	 * The impression URL the page reported, or null before it reported one.
	 */
	public final String getImpressionUrl() {
		return impressionUrl;
	}

	public final void setAutoResize(boolean autoResize) {
		this.autoResize = autoResize;
	}

	public final String getAdUrl() {
		return adUrl;
	}

	public final int getAdWidth() {
		return adWidth;
	}

	public final int getAdHeight() {
		return adHeight;
	}

	final void setContentWidth(int width) {
		this.adWidth = width;
	}

	final void setContentHeight(int height) {
		this.adHeight = height;
	}

	/**
	 * Without a click handler the web view follows the link itself.
	 */
	final boolean dispatchUrl(String url) {
		if (clickHandler != null) {
			// A null URL is handed on as an empty string, so the handler never sees null. Its
			// result is returned unchanged.
			return clickHandler.handle(url == null ? "" : url);
		}
		return false;
	}

	public final boolean isPageFinished() {
		return pageFinished;
	}

	public final boolean isAdReceived() {
		return adReceived;
	}

	/**
	 * WebView's own loadUrl, for the helper classes.
	 */
	void superLoadUrl(String url) {
		// Goes straight to WebView's one-argument loadUrl, skipping the two-argument loadUrl and
		// its flag resets.
		super.loadUrl(url);
	}
}
