/*
 * Routes broadcasts for one video ad to the static listener on VideoAds. Only the action built
 * from the listener prefix and the ad's adId is accepted. Its "action" extra is then mapped to
 * onAdsClosed, onAdsOpened or onLeaveApplication, and any other value is ignored.
 */
package mobi.quavavo.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import mobi.quavavo.utils.AdFlexUtils;

final class AdsActionReceiver extends BroadcastReceiver {
    /**
     * The video ad whose adId selects the matching action and which is passed to each listener
     * callback.
     */
    private VideoAds videoAds;

    AdsActionReceiver(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Rebuilt on every broadcast from the current adId, so this receiver reacts only to
        // broadcasts for that ad.
        String adsAction = "vn.adflex.ads.listener." + videoAds.adId;
        AdFlexUtils.log("=========> adsAction: " + adsAction);
        AdFlexUtils.log("=========> intent action: " + intent.getAction());
        if (adsAction.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            String action = bundle.getString("action");
            if ("onAdsClosed".equals(action)) {
                if (VideoAds.listener != null) {
                    VideoAds.listener.onAdsClosed(videoAds);
                }
                // The static adReceiver is unregistered on close, with or without a listener.
                context.unregisterReceiver(VideoAds.adReceiver);
            }
            // These checks are separate ifs, but the action holds a single string, so at most one
            // branch runs per broadcast.
            if ("onAdsOpened".equals(action)) {
                if (VideoAds.listener != null) {
                    VideoAds.listener.onAdsOpened(videoAds);
                }
            }
            if ("onLeaveApplication".equals(action)) {
                if (VideoAds.listener != null) {
                    VideoAds.listener.onLeaveApplication(videoAds);
                }
            }
        }
    }
}
