/*
 * Rebuilds a BitmapTeleporter from a parcel by reading tagged fields up to the end offset reported
 * by the header. It then checks that the read position stopped exactly there.
 */
package app.support;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int i = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        int i2 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting to char keeps the low 16 bits of the header as the field id, and the full
            // header still goes to the reader helpers.
            char fieldId = (char) header;
            if (fieldId == 1) {
                i = ParcelReader.readInt(header, parcel);
            } else if (fieldId == 2) {
                parcelFileDescriptor = ParcelReader.readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
            } else if (fieldId != 3) {
                ParcelReader.skipField(header, parcel);
            } else {
                i2 = ParcelReader.readInt(header, parcel);
            }
        }
        ParcelReader.checkEnd(end, parcel);
        // Fields missing from the parcel keep their defaults of 0 and null.
        return new BitmapTeleporter(i, parcelFileDescriptor, i2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BitmapTeleporter[i];
    }
}
