/*
 * The Parcelable.Creator for ListenerParcel: createFromParcel rebuilds one from a Parcel, and
 * newArray returns an empty array of the given size.
 */
package mobi.quavavo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ListenerCreator implements Parcelable.Creator {

    private static ListenerParcel parseFromParcel(Parcel in) {
        return new ListenerParcel(in);
    }

    private static ListenerParcel[] createArray(int size) {
        return new ListenerParcel[size];
    }

    public final Object createFromParcel(Parcel in) {
        return new ListenerParcel(in);
    }

    public final Object[] newArray(int size) {
        return new ListenerParcel[size];
    }
}
