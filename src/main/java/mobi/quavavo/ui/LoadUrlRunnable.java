/*
 * Holds one URL and one video web view and, when run, loads the URL through the view's
 * superLoadUrl.
 */
package mobi.quavavo.ui;

/**
 * Wraps a single load of url so it can be posted to AdFlexVideoWebView's thread.
 */
final class LoadUrlRunnable implements Runnable {
	private final String url;
	private AdFlexVideoWebView webView;

	LoadUrlRunnable(AdFlexVideoWebView webView, String url) {
		this.webView = webView;
		this.url = url;
	}

	@Override
	public final void run() {
		// Runs on whatever thread executes it.
		this.webView.superLoadUrl(this.url);
	}
}
