/*
 * Reports close clicks as false and restore-view clicks as true to MobileAd.postStatus, both with
 * "break", and returns true from both.
 */
package mobi.quavavo.ad;

import mobi.quavavo.ui.AdFlexClickHandler;

final class MobileAdClickHandler extends AdFlexClickHandler {

    @Override
    public final boolean handleCloseAction() {
        MobileAd.postStatus(false, "break");
        return true;
    }

    @Override
    public final boolean handleRestoreViewAction() {
        MobileAd.postStatus(true, "break");
        return true;
    }
}
