/*
 * WebView for video ad pages that wraps itself in a stack of layouts when built, so a page's
 * full-screen video can be put in place above the page. initViews builds the tree, installs the
 * chrome and view clients and the settings, and only then adds the view to its own container. Link
 * clicks reach the click handler through handleUrl, and AdFlexChromeClient writes the custom view
 * fields and alertReceived back into this instance. loadUrlAndWait resets the load flags, posts
 * the load as a LoadUrlRunnable and starts a LoadWaitThread that reports to the listener.
 */
package mobi.quavavo.ui;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import mobi.quavavo.utils.AdFlexUtils;

/**
 * WebView that builds its own container tree (root > wrapper > customViewContainer > LinearLayout
 * > webViewContainer > this). Callers put getRootContainer() on screen, not the WebView itself.
 * AdsActivity shows VIDEO_ADS pages in it; a page's full-screen video goes into customViewContainer.
 */
public final class AdFlexVideoWebView extends WebView {

	private AdFlexChromeClient chromeClient;
	private AdFlexClickHandler clickHandler;

	private FrameLayout rootContainer;
	private FrameLayout wrapperContainer;
	private FrameLayout webViewContainer;

	/**
	 * Package-private so that AdFlexChromeClient can add and remove the full-screen view and keep
	 * its callback.
	 */
	FrameLayout customViewContainer;
	View customView;
	WebChromeClient.CustomViewCallback customViewCallback;

	Context context;

	private boolean pageFinished = false;
	boolean alertReceived = false;
	
	/**
	 * new Handler() binds to the looper of the thread that builds the view, normally the UI
	 * thread, so posted loads run there.
	 */
	private Handler handler = new Handler();

	protected int timeoutMillis = 15000;

	/**
	 * Static, and shared by the wrapper of every instance; no code here changes it after it is
	 * created.
	 */
	private static FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	/**
	 * Must run only once. The WebView is added as a child of webViewContainer, and adding it to a
	 * second parent throws IllegalStateException.
	 */
	private void initViews(Context context) {
		this.context = context;
		// rootContainer is the only container callers attach; everything below it stays owned by
		// this view.
		rootContainer = new FrameLayout(context);
		wrapperContainer = new FrameLayout(getContext());
		webViewContainer = new FrameLayout(getContext());

		// The WebView's container is placed in a LinearLayout instead of
		// directly in a FrameLayout.
		LinearLayout webViewContainerLayout = new LinearLayout(getContext());
		webViewContainerLayout
				.addView(webViewContainer, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		// Create a customViewContainer, this will be shown when a custom
		// view is requested and have a custom view added to it.
		customViewContainer = new FrameLayout(getContext());
		customViewContainer.addView(webViewContainerLayout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		// Create a wrapper layout to hold our container.
		wrapperContainer.addView(customViewContainer,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		// Add our wrapper layout to our base layout
		rootContainer.addView(wrapperContainer,
				AdFlexVideoWebView.fullScreenParams);

		// The chrome client writes customView, customViewCallback and alertReceived on this
		// instance, so it needs the back reference.
		chromeClient = new AdFlexChromeClient(this);

		this.setWebChromeClient(chromeClient);
		this.setWebViewClient(new AdFlexViewClient(this));
		// No zoom controls, a single-column layout at overview scale and no saved form data;
		// LOAD_NO_CACHE makes every load fetch the page afresh, and JavaScript with DOM storage
		// lets the page's scripts and local storage run.
		WebSettings s = getSettings();
		s.setBuiltInZoomControls(false);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		s.setUseWideViewPort(false);
		s.setLoadWithOverviewMode(true);
		s.setSaveFormData(false);
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);

		// Added last, once the clients and settings are set, and only here; this addView is what
		// makes a second call to initViews throw.
		webViewContainer.addView(this);
	}

	/**
	 * clickHandler must not be null, because it is handed this view's context at once.
	 */
	public final void setClickHandler(AdFlexClickHandler clickHandler) {
		this.clickHandler = clickHandler;
		this.clickHandler.setContext(getContext());
	}

	public AdFlexVideoWebView(Context context) {
		super(context);
		initViews(context);
	}

	public final FrameLayout getRootContainer() {
		return rootContainer;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		AdFlexUtils.log("keydown event");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through history only while no full-screen custom view is shown. Otherwise
			// the key falls through to default handling.
			if (customView == null && canGoBack()) {
				goBack();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public final boolean isPageFinished() {
		return false;
	}

	public final boolean isAlertReceived() {
		return alertReceived;
	}

	/**
	 * Both flags are reset before the load is posted, so the wait thread cannot see results from
	 * an earlier page.
	 */
	private synchronized void loadUrlAndWait(String url, OnLoadUrlListener listener) {
		AdFlexUtils.log("load url synchronized");
		pageFinished = false;
		alertReceived = false;
		// Posting runs the load on the handler's thread even when the caller is a worker; the wait
		// thread starts at once and may begin before the load does.
		handler.post(new LoadUrlRunnable(this, url));
		new LoadWaitThread(this, listener).start();
	}

	public final boolean handleUrl(String url) {
		// A null URL is passed on as an empty string. Without a click handler this returns false,
		// and the WebView loads the URL itself.
		String destinationUrl = url == null ? "" : url;
		if (clickHandler != null) {
			return clickHandler.handle(destinationUrl);
		}

		return false;
	}

	// Loads the URL through WebView's own implementation.
	void superLoadUrl(String url) {
		super.loadUrl(url);
	}
}
