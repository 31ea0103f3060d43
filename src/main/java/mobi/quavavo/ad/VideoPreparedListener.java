/*
 * Runs when the video is ready to play. It keeps the MediaPlayer for volume control, removes the
 * poster, sends impressions if not yet sent, and for autoplay ads tracks second 0 and sets up the
 * mute box. It then starts the progress timer.
 */
package mobi.quavavo.ad;

import android.graphics.Color;
import android.media.MediaPlayer;

import mobi.quavavo.utils.AdFlexUtils;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private VideoAds videoAds;

    VideoPreparedListener(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        AdFlexUtils.log("======> video prepared");
        try {
            videoAds.videoView.setBackgroundColor(Color.TRANSPARENT);
            // Kept for MuteCheckListener, which treats a null player as not yet prepared.
            videoAds.mediaPlayer = mediaPlayer;
            videoAds.container.removeView(videoAds.posterView);
            // Impressions are sent only while impressionsSent is false.
            if (!videoAds.impressionsSent) {
                videoAds.sendTrackingImpressions(VideoAds.adData.impressionUrls);
            }
            // Non-autoplay ads set up the box on the first play click instead.
            if (VideoAds.adData.autoPlay) {
                videoAds.trackEventAt(0);
                videoAds.setupCheckbox();
            }
            videoAds.startTimer();
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
    }
}
