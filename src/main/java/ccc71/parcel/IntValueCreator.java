/*
 * Rebuilds a zzr from a Parcel. It takes an end position from CommonUtils.readObjectHeader, reads
 * field headers until that position, and keeps field 1's int. Finally it passes the end position
 * to CommonUtils.checkReadEnd.
 */
package ccc71.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.CommonUtils;

import com.google.android.gms.common.internal.zzr;

public final class IntValueCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = CommonUtils.readObjectHeader(parcel);
        int i = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The field id is the low 16 bits of the header. A missing field 1 leaves 0, and a
            // repeated one keeps its last value.
            if ((65535 & readHeader) != 1) {
                CommonUtils.skipField(parcel, readHeader);
            } else {
                i = CommonUtils.readInt(parcel, readHeader);
            }
        }
        CommonUtils.checkReadEnd(parcel, validateObjectHeader);
        return new zzr(i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzr[i];
    }
}
