/*
 * Shows the overlay ad. The overlay layout is added to the video container, filling and centered,
 * only if it is not attached yet. Each run reloads overlayWebView with the shared overlay HTML.
 */
package mobi.quavavo.ad;

import android.widget.RelativeLayout;

final class VideoOverlayRunnable implements Runnable {
    private VideoAds videoAds;

    VideoOverlayRunnable(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @Override
    public final void run() {
        // A null parent means the layout is detached. Adding a view that already has a parent
        // throws IllegalStateException.
        if (videoAds.overlayLayout.getParent() == null) {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rp.addRule(RelativeLayout.CENTER_VERTICAL);
            videoAds.container.addView(videoAds.overlayLayout, rp);
        }
        // Loads overlayHtml as inline HTML content, not as an address to fetch.
        videoAds.overlayWebView.loadDataWithBaseURL(null, VideoAds.adData.overlayHtml,
                "text/html", "utf-8", null);
    }
}
