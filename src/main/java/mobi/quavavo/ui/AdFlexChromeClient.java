/*
 * Serves as the chrome client for AdFlexVideoWebView. It logs console output and turns video
 * marker messages into toasts, and moves fullscreen video views into the view's
 * customViewContainer and back. It lazily supplies a poster bitmap and a loading view, mirrors the
 * title and progress onto the hosting Activity, and sets alertReceived on any non-null alert. The
 * custom view fields live on the web view, so show and hide must alternate: a second show is
 * refused while one is active.
 */
package mobi.quavavo.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import mobi.quavavo.utils.AdFlexUtils;

final class AdFlexChromeClient extends WebChromeClient {

	private AdFlexVideoWebView webView;
	private Bitmap defaultVideoPoster;
	private View videoLoadingView;

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		AdFlexUtils.log("CONTENT: "+ String.format("%s @ %d: %s", consoleMessage.message(),
				consoleMessage.lineNumber(), consoleMessage.sourceId()));
		if (consoleMessage.message().contains("video://playing")) {
			AdFlexUtils.showToast(webView.getContext(), "VIDEO_PLAYING"); 		
		} else if (consoleMessage.message().contains("video://stoped"))	{
			AdFlexUtils.showToast(webView.getContext(), "VIDEO_STOPED"); 		
			
		}

		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public void onShowCustomView(View view,
			WebChromeClient.CustomViewCallback callback) {
		// Only one custom view is held at a time; the new one is released at once through its own
		// callback.
		if (webView.customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		webView.customViewContainer.addView(view);
		webView.customView = view;
		webView.customViewCallback = callback;
		webView.customViewContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHideCustomView() {
		if (webView.customView == null) {
			return;
		}

		webView.customViewContainer.removeView(webView.customView);
		webView.customView = null;
		// The callback was stored next to customView in onShowCustomView, so it is set whenever
		// this line is reached through that path.
		webView.customViewCallback.onCustomViewHidden();
		webView.setVisibility(View.VISIBLE);
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		if (defaultVideoPoster == null) {
			defaultVideoPoster = BitmapFactory.decodeResource(
					webView.getResources(),
					android.R.drawable.presence_video_busy);
		}
		return defaultVideoPoster;
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (videoLoadingView == null) {
			videoLoadingView = new ProgressBar(webView.getContext());
		}
		return videoLoadingView;
	}

	/**
	 * webView.context is cast to Activity, so a web view built from a non-Activity context makes
	 * this throw ClassCastException.
	 */
	@Override
	public void onReceivedTitle(WebView view, String title) {
		((Activity) webView.context).setTitle(title);
	}

	/**
	 * Window progress runs from 0 to 10000, so the WebView's percent is scaled by 100: 50 becomes
	 * 5000.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		((Activity) webView.context).getWindow().setFeatureInt(
				Window.FEATURE_PROGRESS, newProgress * 100);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		AdFlexUtils.loge("url: " + url);
		AdFlexUtils.loge("message: " + message);
		// The message text is ignored here; only the arrival of an alert is recorded.
		if (message != null) {
			webView.alertReceived = true;
		}
		result.confirm();
		return true;
	}

	AdFlexChromeClient(AdFlexVideoWebView webView) {
		this.webView = webView;
	}

}
