/*
 * Checks that a ListenerParcel carries a listener from the host app through a full Intent parcel
 * round trip. The listener is written with writeValue into a Parcel that is wrapped in a
 * ListenerParcel. The whole Intent is then written to a second Parcel and read back.
 */
package mobi.quavavo.model;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import mobi.quavavo.ad.Ads;
import mobi.quavavo.ad.AdsListener;
import mobi.quavavo.ad.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListenerParcelTest {

    /** A listener of the host app's own. */
    static final class AppListener implements AdsListener, Serializable {
        public void onAdsClosed(Ads ads) { }

        public void onAdsFailedToLoad(Ads ads, ErrorCode errorCode) { }

        public void onAdsOpened(Ads ads) { }

        public void onAdsLoaded(Ads ads) { }

        public void onLeaveApplication(Ads ads) { }
    }

    @Test
    public void carriesAnAppListenerThroughAnIntent() {
        Parcel in = Parcel.obtain();
        in.writeValue(new AppListener());
        // The read position is rewound so that ListenerParcel reads the listener from the start.
        in.setDataPosition(0);
        Intent intent = new Intent().putExtra("listener", (Parcelable) new ListenerParcel(in));

        Parcel out = Parcel.obtain();
        intent.writeToParcel(out, 0);
        out.setDataPosition(0);
        Intent back = Intent.CREATOR.createFromParcel(out);
        // Without the extras class loader, reading the extra back could not find ListenerParcel's
        // class.
        back.setExtrasClassLoader(ListenerParcel.class.getClassLoader());
        ListenerParcel parcel = back.getParcelableExtra("listener");
        assertTrue(ReflectionHelpers.getField(parcel, "listener") instanceof AppListener);
    }
}
