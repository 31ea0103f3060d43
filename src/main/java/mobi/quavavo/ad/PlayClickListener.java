/*
 * Starts or resumes video playback when the play button is clicked. The button is then hidden, and
 * a resume tracking GET is sent.
 */
package mobi.quavavo.ad;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import mobi.quavavo.ui.AdIcon;
import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.HttpUtils;

final class PlayClickListener implements View.OnClickListener {
    private VideoAds videoAds;

    PlayClickListener(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onClick(View view) {
        AdFlexUtils.log("-----> button click");
        if (videoAds.videoView != null) {
            // This reduces to started || !autoPlay. Playback starts if it has already begun, or on
            // the first click when autoPlay is off.
            if (videoAds.started || !videoAds.started && !VideoAds.adData.autoPlay) {
                // For non-autoplay ads the mute box is set up here on the first click, which
                // VideoPreparedListener does at once for autoplay ads.
                if (!videoAds.started && !VideoAds.adData.autoPlay) {
                    videoAds.setupCheckbox();
                }
                videoAds.videoView.setBackgroundColor(Color.TRANSPARENT);
                videoAds.videoView.start();
            }
        }
        // After the video has finished, startPlayback is called as well.
        if (videoAds.videoFinished) {
            videoAds.startPlayback();
        }
        if (VideoAds.playButton != null) {
            VideoAds.playButton.setVisibility(View.GONE);
            VideoAds.playButton.setBackgroundDrawable(new BitmapDrawable(
                    AdFlexUtils.decodeBase64Image(AdIcon.PLAY_ICON.getBase64())));
        }
        // Sent on every click, even when nothing was started.
        HttpUtils.executeGet(VideoAds.adData.details.resumeUrl);
    }
}
