/*
 * Waits in the background for an AdFlexWebView load and reports onDone or onFail(ErrorCode) to an
 * OnLoadUrlListener from this thread, not the UI thread. Unlike LoadWaitThread, any exception
 * thrown during the wait or by the listener is logged and dropped, so the listener may then get no
 * call.
 */
package mobi.quavavo.ui;

import mobi.quavavo.ad.ErrorCode;
import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.HttpUtils;

/**
 * Same polling as LoadWaitThread: 200 ms delay, then 100 ms steps up to timeoutMillis. It waits
 * for pageFinished and adReceived together instead of alertReceived.
 */
final class WebViewLoadWaitThread extends Thread {
	private final OnLoadUrlListener listener;
	private AdFlexWebView webView;

	WebViewLoadWaitThread(AdFlexWebView webView, OnLoadUrlListener listener) {
		this.webView = webView;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			try {
				Thread.sleep(200L);
			} catch (InterruptedException ignored) {
			}
			long counter = 0L;
			while (!this.webView.isPageFinished() || !this.webView.isAdReceived()) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException ignored) {
				}
				if ((counter += 100L) >= this.webView.timeoutMillis) {
					break;
				}
			}
			// The flags are read again because the loop may have ended by timeout; both being set
			// at this check still counts as success.
			if (this.webView.isPageFinished() && this.webView.isAdReceived()) {
				this.listener.onDone();
			} else {
				if (!HttpUtils.isNetworkConnected(webView.getContext())) {
					this.listener.onFail(ErrorCode.NETWORK_ERROR);
				} else {
					// On timeout with the network up, a finished page without an ad means NO_FILL,
					// and an unfinished page means NETWORK_ERROR.
					if (this.webView.isPageFinished()) {
						if (!this.webView.isAdReceived()) {
							this.listener.onFail(ErrorCode.NO_FILL);
						}
					} else {
						this.listener.onFail(ErrorCode.NETWORK_ERROR);
					}
				}
			}
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
	}
}
