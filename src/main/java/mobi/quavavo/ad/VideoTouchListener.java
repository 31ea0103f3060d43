package mobi.quavavo.ad;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import mobi.quavavo.ui.AdIcon;
import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.AndroidUtils;
import mobi.quavavo.utils.HttpUtils;

final class VideoTouchListener implements View.OnTouchListener {
    private VideoAds videoAds;

    VideoTouchListener(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (videoAds.videoView != null) {
            // While the embed link is clickable and no skip was requested, every touch opens it
            // in the browser and reports that the user left the app.
            if (VideoAds.adData.embedLink != null && VideoAds.adData.embedLink.clickable && !videoAds.skipRequested) {
                AndroidUtils.openUrl(videoAds.context, VideoAds.adData.embedLink.url);
                videoAds.reportLeaveApplication(true);
            }
            // A touch during playback pauses, shows the play button and fires the pause tracking
            // GET held in details.pauseUrl.
            if (!videoAds.videoFinished && videoAds.videoView.isPlaying()) {
                videoAds.videoView.pause();
                VideoAds.playButton.setVisibility(View.VISIBLE);
                VideoAds.playButton.setBackgroundDrawable(new BitmapDrawable(
                        AdFlexUtils.decodeBase64Image(AdIcon.PLAY_ICON.getBase64())));
                AdFlexUtils.log("=======> tracking: pause event");
                HttpUtils.executeGet(VideoAds.adData.details.pauseUrl);
            }
        }
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }
}
