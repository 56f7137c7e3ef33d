/*
 * Parcelable creator that rebuilds TelemetryData from a parcel: fields are read until the end
 * position given by the header, then finishHeader checks the read stopped there. A missing field
 * leaves its default of 0 or null.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;

import java.util.ArrayList;

public final class TelemetryDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.readHeader(parcel);
        int i = 0;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The field id sits in the low 16 bits of each field header; id 1 is the int, id 2 the
            // MethodInvocation list, and unknown ids are skipped.
            switch ((char) readHeader) {
                case 1:
                    i = ParcelReader.readIntField(readHeader, parcel);
                    break;
                case 2:
                    arrayList = ParcelReader.readTypedList(parcel, readHeader, MethodInvocation.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(readHeader, parcel);
                    break;
            }
        }
        ParcelReader.finishHeader(validateObjectHeader, parcel);
        return new TelemetryData(i, arrayList);
    }

    @Override
    public final Object[] newArray(int i) {
        return new TelemetryData[i];
    }
}
