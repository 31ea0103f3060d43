/*
 * Forwards the media player's completion callback to endPlayback on its VideoAds.
 */
package mobi.quavavo.ad;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private VideoAds videoAds;

    VideoCompletionListener(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        videoAds.endPlayback();
    }
}
