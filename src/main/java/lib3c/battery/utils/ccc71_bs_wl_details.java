/*
 * Holds one immutable per-tag detail of a ccc71_bs_wl record: whether it is held, its tag,
 * duration, count and percent. It is written as a flat record inside its parent's parcel, so
 * reading and writing must keep the same field order.
 */
package lib3c.battery.utils;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.ParcelCreatorFactory;

import java.io.Serializable;

public class ccc71_bs_wl_details implements Parcelable, Serializable {
    public final boolean held;
    public final String tag;
    public final long duration;
    public final int count;
    public final double percent;

    public ccc71_bs_wl_details(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        held = in.readByte() != 0;
        tag = in.readString();
        duration = in.readLong();
        count = in.readInt();
        percent = in.readDouble();
    }

    public ccc71_bs_wl_details(boolean held, String tag, long duration, int count, double percent) {
        this.held = held;
        this.tag = tag;
        this.duration = duration;
        this.count = count;
        this.percent = percent;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (held ? 1 : 0));
        dest.writeString(tag);
        dest.writeLong(duration);
        dest.writeInt(count);
        dest.writeDouble(percent);
    }

    public static final Parcelable.Creator<ccc71_bs_wl_details> CREATOR = new ParcelCreatorFactory(6);
}
