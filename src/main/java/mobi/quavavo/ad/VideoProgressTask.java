/*
 * Timer task that polls the video on each tick. While playing, it rounds duration and position to
 * whole seconds, posts a progress update, shows the overlay at overlayTime and tracks the current
 * second. While paused, it posts a paused update, and once videoFinished is set it cancels itself.
 * Posting uses runOnUiThread, so videoAds.context must be an AdsActivity.
 */
package mobi.quavavo.ad;

import java.util.TimerTask;

import mobi.quavavo.utils.AdFlexUtils;

final class VideoProgressTask extends TimerTask {
    /**
     * Read by VideoEndRunnable through the task it is given.
     */
    VideoAds videoAds;

    VideoProgressTask(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @Override
    public final void run() {
        try {
            if (!videoAds.videoFinished) {
                if (videoAds.videoView.isPlaying()) {
                    // Both are rounded, so the current seconds never exceed the total while playing.
                    float videoTotalTime = Math.round(videoAds.videoView.getDuration() / 1000f);
                    float currentSeconds = Math.round(videoAds.videoView.getCurrentPosition() / 1000f);
                    // Taken from the stored currentPosition, not from this tick. For example,
                    // 12400 ms rounds to 12.
                    float previousSeconds = Math.round(videoAds.currentPosition / 1000f);
                    AdFlexUtils.log("currentSeconds: " + currentSeconds + "s");
                    ((AdsActivity) videoAds.context).runOnUiThread(new ProgressUpdateRunnable(this, videoTotalTime, currentSeconds, previousSeconds));
                    // Only when the rounded position is past the rounded duration does the end
                    // runnable replace the video with the overlay.
                    if (currentSeconds <= videoTotalTime) {
                        // The overlay appears on the tick where the rounded seconds equal
                        // overlayTime. An overlayTime of 0 never triggers it.
                        if (currentSeconds == VideoAds.adData.overlayTime && currentSeconds != 0) {
                            AdFlexUtils.log("show overlay ads");
                            videoAds.showOverlayAds();
                        }
                        // The float is already a whole number after rounding, so the int cast
                        // loses nothing.
                        videoAds.trackEventAt((int) currentSeconds);
                    } else {
                        ((AdsActivity) videoAds.context).runOnUiThread(new VideoEndRunnable(this));
                    }
                } else {
                    AdFlexUtils.log("video paused");
                    ((AdsActivity) videoAds.context).runOnUiThread(new VideoPausedRunnable(this));
                }
            } else {
                // This stops only this task. The Timer itself is not cancelled here.
                cancel();
            }
        } catch (Exception e) {
            // A failure on one tick is logged and does not stop later ticks.
            AdFlexUtils.loge(e);
        }
    }
}
