/*
 * Tracks page loading for AdFlexWebView. A page start clears pageFinished and adReceived. A finish
 * sets pageFinished and injects a script that raises an alert carrying the page's HTML, and link
 * clicks are routed to dispatchUrl.
 */
package mobi.quavavo.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobi.quavavo.utils.AdFlexUtils;

final class AdFlexPageClient extends WebViewClient {
	
	private AdFlexWebView webView;
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		webView.pageFinished = false;
		webView.adReceived = false;
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		webView.pageFinished = true;
		
		// report the page's HTML through a JavaScript alert
		webView.superLoadUrl("javascript:alert('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
		
		super.onPageFinished(view, url);
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		AdFlexUtils.log("shouldOverrideUrlLoading: " + url);
		return webView.dispatchUrl(url);
	}
	
	AdFlexPageClient(AdFlexWebView webView) {
		this.webView = webView;
	}
	
}
