/*
 * Run on the UI thread once VideoProgressTask sees the rounded position pass the rounded duration.
 * It replaces the container's content with the overlay ad, unless the overlay is already shown.
 */
package mobi.quavavo.ad;

import mobi.quavavo.utils.AdFlexUtils;

final class VideoEndRunnable implements Runnable {
    private VideoProgressTask progressTask;

    VideoEndRunnable(VideoProgressTask task) {
        progressTask = task;
    }

    @Override
    public final void run() {
        try {
            // If the overlay is already showing, it is not rebuilt.
            if (progressTask.videoAds.overlayShown) {
                return;
            }
            // Every view, the video view included, is removed before the overlay is shown.
            progressTask.videoAds.container.removeAllViews();
            progressTask.videoAds.showOverlayAds();
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
    }
}
