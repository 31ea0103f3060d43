/*
 * Wraps one fixed URL as a Runnable that loads it through the web view's superLoadUrl, so the load
 * can be posted to run later.
 */
package mobi.quavavo.ui;

final class LoadUrlTask implements Runnable {
	private final String url;
	private AdFlexWebView webView;

	LoadUrlTask(AdFlexWebView webView, String url) {
		this.webView = webView;
		this.url = url;
	}

	@Override
	public final void run() {
		this.webView.superLoadUrl(this.url);
	}
}
