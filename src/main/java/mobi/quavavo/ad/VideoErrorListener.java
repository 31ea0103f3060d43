/*
 * On a media player error, removes the poster and marks the video finished, so the progress task
 * cancels itself on its next tick. It then tells the static listener the ad closed and closes the
 * ad.
 */
package mobi.quavavo.ad;

import android.media.MediaPlayer;

import mobi.quavavo.utils.AdFlexUtils;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private VideoAds videoAds;

    VideoErrorListener(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            AdFlexUtils.loge("========> video error");
            videoAds.container.removeView(videoAds.posterView);
            videoAds.setVideoFinished(true);
            VideoAds.listener.onAdsClosed(videoAds);
            videoAds.closeAd();
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
        // Returning true tells MediaPlayer the error was handled, so no completion callback
        // follows.
        return true;
    }
}
