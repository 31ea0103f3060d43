/*
 * On the overlay's close action, removes the overlay layout from the video container. It returns
 * false instead of the superclass result, and removal errors are only logged.
 */
package mobi.quavavo.ad;

import mobi.quavavo.ui.AdFlexClickHandler;
import mobi.quavavo.utils.AdFlexUtils;

final class OverlayCloseHandler extends AdFlexClickHandler {
    private VideoAds videoAds;

    OverlayCloseHandler(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @Override
    protected final boolean handleCloseAction() {
        try {
            videoAds.container.removeView(videoAds.overlayLayout);
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
        return false;
    }
}
