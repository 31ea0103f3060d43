package mobi.quavavo.ui;

/**
 * Wraps a single load of url so it can be posted to AdFlexWebView2's thread.
 */
final class LoadUrlRunnable implements Runnable {
	private final String url;
	private AdFlexWebView2 webView;

	LoadUrlRunnable(AdFlexWebView2 webView, String url) {
		this.webView = webView;
		this.url = url;
	}

	@Override
	public final void run() {
		AdFlexWebView2.access$700(this.webView, this.url);
	}
}
