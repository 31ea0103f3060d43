/*
 * Waits in the background for an AdFlexVideoWebView load. After 200 ms it polls every 100 ms until
 * the page has finished and an alert has arrived, or until timeoutMillis passes, then reports
 * onDone or onFail on this thread.
 */
package mobi.quavavo.ui;

import mobi.quavavo.ad.ErrorCode;
import mobi.quavavo.utils.HttpUtils;

final class LoadWaitThread extends Thread {
	private final OnLoadUrlListener listener;
	private AdFlexVideoWebView webView;

	LoadWaitThread(AdFlexVideoWebView webView, OnLoadUrlListener listener) {
		this.webView = webView;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(200L);
		} catch (InterruptedException ignored) {
		}
		long counter = 0L;
		while (!this.webView.isPageFinished() || !this.webView.isAlertReceived()) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException ignored) {
			}
			// counter counts only sleep steps: with timeoutMillis 1000 the loop stops after ten
			// steps, about 1.2 s after start including the first delay.
			if ((counter += 100L) >= this.webView.timeoutMillis) {
				break;
			}
		}
		if (this.webView.isPageFinished() && this.webView.isAlertReceived()) {
			this.listener.onDone();
		} else {
			// No network gives NETWORK_ERROR; a finished page without an alert gives NO_FILL.
			if (!HttpUtils.isNetworkConnected(webView.getContext())) {
				this.listener.onFail(ErrorCode.NETWORK_ERROR);
			} else {
				if (this.webView.isPageFinished()) {
					if (!this.webView.isAlertReceived()) {
						this.listener.onFail(ErrorCode.NO_FILL);
					}
				} else {
					this.listener.onFail(ErrorCode.NETWORK_ERROR);
				}
			}
		}
	}
}
