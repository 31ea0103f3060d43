/*
 * Parses JavaScript alerts raised in an AdFlexWebView and writes what it finds back into that
 * view's fields: the received flag, an impression URL and the content size. Every alert is
 * confirmed and consumed, so no dialog is shown.
 */
package mobi.quavavo.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.regex.Matcher;

final class AdFlexAlertChromeClient extends WebChromeClient {
	
	private AdFlexWebView webView;
	
	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
	
		if (message != null) {
			// adReceived is set when auto-resize is off, or when the alert carries the close
			// marker.
			if (!webView.autoResize || message.contains("adflex://close")) {
				webView.adReceived = true;
			}
	
			// The first capture group of impressionPattern becomes impressionUrl, and a later
			// matching alert overwrites it.
			Matcher matcher = webView.impressionPattern.matcher(message);
			
			if (matcher.find()) {
				webView.impressionUrl = matcher.group(1);
			}
	
			matcher = webView.sizePattern.matcher(message);
			
			// sizePattern needs two groups, width then height; Integer.valueOf would throw
			// NumberFormatException if either group were not a decimal int.
			if (matcher.find()) {
				webView.setContentWidth(Integer.valueOf(matcher.group(1))
						.intValue());
				webView.setContentHeight(Integer.valueOf(matcher.group(2))
						.intValue());
			}
		}
		
		result.confirm();
		
		return true;
	}
	
	AdFlexAlertChromeClient(AdFlexWebView webView) {
		this.webView = webView;
	}
	
}
