/*
 * Logs how AdsActivity's page load turned out; neither result leads to a listener callback or a
 * finish.
 */
package mobi.quavavo.ad;

import mobi.quavavo.ui.OnLoadUrlListener;
import mobi.quavavo.utils.AdFlexUtils;

/**
 * Load result of the ad page shown by AdsActivity; the page was already loaded once by the ad, so
 * the result is only logged.
 */
final class WebLoadListener implements OnLoadUrlListener {

	private AdsActivity activity;

	WebLoadListener(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDone() {
		// The activity's webView is read when the callback runs, for the URL it logs.
		AdFlexUtils.log("AdsActivity page loaded: " + activity.webView.getAdUrl());
	}

	@Override
	public void onFail(ErrorCode errorCode) {
		AdFlexUtils.loge("AdsActivity page failed: " + errorCode);
	}
}
