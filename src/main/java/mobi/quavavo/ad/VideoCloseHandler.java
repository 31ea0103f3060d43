/*
 * On close, sends the close-click tracking GET, stops the progress timer, closes the ad and
 * finishes the hosting activity. It then returns the superclass result. The inherited context must
 * be an AdsActivity or the cast throws.
 */
package mobi.quavavo.ad;

import mobi.quavavo.ui.AdFlexClickHandler;
import mobi.quavavo.utils.HttpUtils;

final class VideoCloseHandler extends AdFlexClickHandler {
    private VideoAds videoAds;

    VideoCloseHandler(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @Override
    protected final boolean handleCloseAction() {
        HttpUtils.executeGet(VideoAds.adData.details.closeClickUrl);
        videoAds.stopTimer();
        videoAds.closeAd();
        ((AdsActivity) context).finishVideoAdsActivity();
        return super.handleCloseAction();
    }
}
