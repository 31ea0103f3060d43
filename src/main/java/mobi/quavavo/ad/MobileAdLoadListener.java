/*
 * Forwards the result of a URL load to MobileAd.onGiftLoaded with the tag "break": true on
 * success, false on failure. The error code is not passed on, and only the success path catches
 * exceptions.
 */
package mobi.quavavo.ad;

import mobi.quavavo.ui.OnLoadUrlListener;
import mobi.quavavo.utils.AdFlexUtils;

final class MobileAdLoadListener implements OnLoadUrlListener {
    @Override
    public final void onDone() {
        try {
            MobileAd.onGiftLoaded(true, "break");
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
    }

    @Override
    public final void onFail(ErrorCode error) {
        MobileAd.onGiftLoaded(false, "break");
    }
}
