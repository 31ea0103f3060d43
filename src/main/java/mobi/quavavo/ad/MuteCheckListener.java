/*
 * Toggles the sound of a VideoAds player from its mute check box. Checked during playback, it sets
 * the volume to 0, sends the mute tracking GET and shows the mute icon. Unchecked, it sets the
 * volume back to 1 and uses the unmute URL and icon.
 */
package mobi.quavavo.ad;

import android.graphics.drawable.BitmapDrawable;
import android.widget.CompoundButton;

import mobi.quavavo.ui.AdIcon;
import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.HttpUtils;

final class MuteCheckListener implements CompoundButton.OnCheckedChangeListener {
    private VideoAds videoAds;

    MuteCheckListener(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // mediaPlayer is set by VideoPreparedListener. Before the video is prepared, the box is
        // set back to its previous state.
        if (videoAds.mediaPlayer != null) {
            try {
                // When the video is prepared but not playing, the box keeps its new state, but
                // volume, tracking and icon are left unchanged.
                if (!videoAds.videoView.isPlaying()) {
                    return;
                }
                if (isChecked) {
                    // setVolume takes left and right gains from 0 to 1, so 0, 0 silences both
                    // channels.
                    videoAds.mediaPlayer.setVolume(0, 0);
                    AdFlexUtils.log("=======> tracking: mute event");
                    HttpUtils.executeGet(VideoAds.adData.details.muteUrl);
                    videoAds.muteCheckBox.setBackgroundDrawable(new BitmapDrawable(
                            AdFlexUtils.decodeBase64Image(AdIcon.MUTE.getBase64())));
                } else {
                    videoAds.mediaPlayer.setVolume(1, 1);
                    AdFlexUtils.log("=======> tracking: unmute event");
                    HttpUtils.executeGet(VideoAds.adData.details.unmuteUrl);
                    videoAds.muteCheckBox.setBackgroundDrawable(new BitmapDrawable(
                            AdFlexUtils.decodeBase64Image(AdIcon.UNMUTE.getBase64())));
                }
            } catch (Exception e) {
                AdFlexUtils.loge(e);
            }
        } else {
            videoAds.muteCheckBox.setChecked(!isChecked);
        }
    }
}
