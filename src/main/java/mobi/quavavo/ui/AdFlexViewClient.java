/*
 * Hands every link navigation in an AdFlexVideoWebView to handleUrl; a true result stops the
 * WebView from loading the URL itself.
 */
package mobi.quavavo.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdFlexViewClient extends WebViewClient {
	
	private AdFlexVideoWebView webView;
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view,
			String url) {
		return webView.handleUrl(url);
	}
	
	AdFlexViewClient(AdFlexVideoWebView webView) {
		this.webView = webView;
	}
	
}
