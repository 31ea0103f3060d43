/*
 * Fires the banner's impression ping from a Runnable; the URL is read from the web view when the
 * task runs, not when it is built.
 */
package mobi.quavavo.ad;

import mobi.quavavo.utils.HttpUtils;

/**
 * Sends the impression URL the loaded banner page reported.
 */
final class ImpressionTask implements Runnable {

	private AdsViewLoadListener listener;

	ImpressionTask(AdsViewLoadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		HttpUtils.executeGet(listener.adsView.webView.getImpressionUrl());
	}
}
