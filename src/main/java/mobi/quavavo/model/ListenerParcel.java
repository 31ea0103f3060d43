/*
 * Carries one AdsListener through a Parcel. writeToParcel writes it with writeValue, and
 * readFromParcel reads it back with readValue using this class's loader. CREATOR holds a
 * ListenerCreator, which rebuilds instances.
 */
package mobi.quavavo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import mobi.quavavo.ad.AdsListener;

 public final class ListenerParcel implements Parcelable, Serializable {
        private static final long serialVersionUID = 1L;
        private AdsListener listener = null;
        public static final Parcelable.Creator CREATOR;

        private AdsListener getListener() {
            return this.listener;
        }

        /**
         * This constructor is private, so code outside the package gets instances only through
         * CREATOR.
         */
        private ListenerParcel(AdsListener listener) {
            this.listener = listener;
        }

        public final int describeContents() {
            return 0;
        }

        private void readFromParcel(Parcel in) {

            // The cast throws ClassCastException if the parcel's next value is not an AdsListener.
            this.listener = (AdsListener) in.readValue(ListenerParcel.class.getClassLoader());

        }

        ListenerParcel(Parcel in) {
            this.readFromParcel(in);
        }

        public final void writeToParcel(Parcel out, int flags) {
            // writeValue only marshals types Parcel supports, such as Parcelable or Serializable,
            // and throws for a listener of any other type.
            out.writeValue(listener);
        }

        static {
            CREATOR = new ListenerCreator();
        }
    }
