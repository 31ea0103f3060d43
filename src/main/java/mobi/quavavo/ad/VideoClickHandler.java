/*
 * Close rule for a video web ad shown in AdsActivity.
 */
package mobi.quavavo.ad;

import mobi.quavavo.ui.AdFlexClickHandler;
import mobi.quavavo.utils.AdFlexUtils;

/**
 * Close link of a video web ad: stops the video web view and finishes the activity.
 */
final class VideoClickHandler extends AdFlexClickHandler {

	private AdsActivity activity;

	VideoClickHandler(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleCloseAction() {
		// A failure to stop is only logged, so the activity always finishes, and true keeps the
		// web view from loading the close link.
		try {
			activity.videoWebView.stopLoading();
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		activity.finish();
		return true;
	}
}
