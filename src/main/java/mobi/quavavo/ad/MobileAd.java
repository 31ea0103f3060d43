/*
 * Static manager of the floating ad and the gift ad that follows it. showAds must be called first:
 * it stores the activity that showPopup and startGiftLoading later build their views with. Click
 * handlers and load listeners call back into the package-private methods, which post their view
 * work to the main-looper handler, so callbacks from any thread end up changing views on the UI
 * thread. Each call replaces the static views it builds, dropping the previous ones.
 */
package mobi.quavavo.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.Map;

import mobi.quavavo.device.DeviceInfo;
import mobi.quavavo.ui.AdFlexWebView;
import mobi.quavavo.utils.AdFlexSession;
import mobi.quavavo.utils.AdFlexUtils;

/**
 * Floating ad over the host's screen. showAds places it at one of nine positions in the host's
 * container, where it can be dragged and dropped below the threshold to dismiss it; showPopup moves
 * the same ad into a popup window; startGiftLoading loads the gift ad into a full-screen layer that
 * its close link, its restore link and the back key hide and show again. One floating ad at a time:
 * the views are static.
 */
public final class MobileAd {

	/**
	 * Bound to the main looper, so runnables posted from worker threads still touch views on the
	 * UI thread.
	 */
	static final Handler handler = new Handler(Looper.getMainLooper());
	static AdFlexWebView adWebView;
	static AdFlexWebView interstitialWebView;
	static ImageView giftImage;
	static FrameLayout giftLayout;
	static PopupWindow popupWindow;
	private static Activity activity;

	/**
	 * Loads the floating ad and places it in container at position 1-9 (1 bottom left, 2 bottom
	 * right, 3 bottom center, 4 top left, 5 top right, 6 top center, 7 center left, 8 center right,
	 * 9 center). Dropping it below four fifths of the screen height removes it.
	 */
	public static void showAds(Activity activity, int position, ViewGroup container) {
		MobileAd.activity = activity;
		adWebView = new AdFlexWebView(activity);
		adWebView.setClickHandler(new ViewCloseClickHandler(container));
		// Drop threshold example: a screen 1920 pixels high gives 1920 * 4 / 5 = 1536.
		adWebView.setOnTouchListener(new DragTouchListener(new DeviceInfo(activity).getScreenHeight() * 4 / 5, container));
		// Drop target shown under the ad while it is dragged: a plain translucent red square.
		giftImage = new ImageView(activity);
		// Alpha 128 out of 255 makes the square about half transparent.
		giftImage.setBackgroundColor(Color.argb(128, 220, 40, 40));
		giftImage.setVisibility(View.GONE);
		adWebView.loadUrl(adsUrl(activity, "mobile"), new AdLoadListener(activity, position, container));
	}

	/**
	 * Shows the ad loaded by showAds in a popup window at the bottom left; its close link starts the
	 * gift loading.
	 */
	public static void showPopup() {
		// A view can have only one parent, so the ad is detached from its container before the
		// popup takes it; the new click handler replaces ViewCloseClickHandler, so the close link
		// now starts the gift loading.
		if (adWebView.getParent() != null) {
			((ViewGroup) adWebView.getParent()).removeView(adWebView);
		}
		adWebView.setClickHandler(new PopupCloseClickHandler(activity));
		LinearLayout layout = new LinearLayout(activity);
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Showing is posted, so the popup appears on a later pass of the main loop, after this
		// method returns.
		handler.post(new PopupShowRunnable(layout));
	}

	/**
	 * Closes the popup, if any, and loads the gift ad; it shows once loaded (onGiftLoaded).
	 */
	public static void startGiftLoading() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		// The full-screen layer is created and added over the content only on the first call;
		// later calls reuse it, hidden until shown.
		if (giftLayout == null) {
			giftLayout = new FrameLayout(activity);
			giftLayout.setVisibility(View.GONE);
			activity.addContentView(giftLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// A new web view is made on every call; any earlier gift view is dropped from the field.
		interstitialWebView = new AdFlexWebView(activity);
		interstitialWebView.setClickHandler(new MobileAdClickHandler());
		interstitialWebView.loadUrl(adsUrl(activity, "gift"), new MobileAdLoadListener());
	}

	/**
	 * Stops the floating ad and removes it from container.
	 */
	static void stopGiftLoading(ViewGroup container) {
		adWebView.stopLoading();
		handler.post(new RemoveAdViewsRunnable(container));
	}

	static void onGiftLoaded(boolean loaded, String tag) {
		AdFlexUtils.log("gift loaded: " + loaded + " (" + tag + ")");
		// A failed gift load is only logged and nothing is shown.
		if (loaded) {
			handler.post(new BannerShowRunnable());
		}
	}

	/**
	 * Shows (with a ping of the gift's ad URL) or hides the gift layer.
	 */
	static void postStatus(boolean visible, String xRequestId) {
		handler.post(new ShowAdRunnable(visible, xRequestId));
	}

	private static String adsUrl(Activity activity, String adsType) {
		// Only ads_type differs between the floating ad (mobile) and the gift ad (gift); the
		// session builds the rest of the URL.
		Map params = new HashMap();
		params.put("ads_type", adsType);
		return AdFlexSession.getInstance(activity).buildAdsUrl("app", params, true);
	}

	private MobileAd() {
	}
}
