/*
 * Replaces the content of MobileAd's static gift layout with its static interstitial web view and
 * makes the layout visible. Any exception, such as either field being null, is logged.
 */
package mobi.quavavo.ad;

import android.view.View;

import mobi.quavavo.utils.AdFlexUtils;

final class BannerShowRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            MobileAd.giftLayout.removeAllViews();
            MobileAd.giftLayout.addView(MobileAd.interstitialWebView);
            MobileAd.giftLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
    }
}
