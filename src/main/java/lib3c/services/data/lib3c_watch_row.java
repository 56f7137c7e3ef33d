/*
 * Parcelable record of a watch row: start and end times, a count, three flags and a typed list of
 * entries, written to a Parcel in a fixed field order.
 */
package lib3c.services.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.ParcelCreatorFactory;

import java.util.ArrayList;

public class lib3c_watch_row implements Parcelable
{
    public static final Parcelable.Creator<lib3c_watch_row> CREATOR;
    public long startTime;
    public int count;
    public boolean enabled;
    public long endTime;
    public boolean visible;
    public boolean notify;
    public ArrayList entries;

    static {
        CREATOR = new ParcelCreatorFactory(14);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // A reader must take the fields in exactly this order and with the same types, or every
        // later value shifts.
        parcel.writeLong(this.startTime);
        parcel.writeInt(this.count);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (this.enabled ? 1 : 0));
        parcel.writeLong(this.endTime);
        parcel.writeByte((byte) (this.visible ? 1 : 0));
        parcel.writeByte((byte) (this.notify ? 1 : 0));
        // Entries must be Parcelable, and a null list is written as a length of -1.
        parcel.writeTypedList(this.entries);
    }
}
