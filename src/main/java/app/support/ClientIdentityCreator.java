/*
 * Rebuilds a ClientIdentity from a Parcel laid out as tagged fields: field 1 is the uid and field
 * 2 the package name. Unknown fields are skipped, so fields may come in any order. An absent field
 * leaves uid 0 or a null name.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;

public final class ClientIdentityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        String packageName = null;
        int uid = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header give the field id.
            char fieldId = (char) readInt;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ParcelReader.skipField(readInt, parcel);
                } else {
                    packageName = ParcelReader.readString(readInt, parcel);
                }
            } else {
                uid = ParcelReader.readInt(readInt, parcel);
            }
        }
        ParcelReader.ensureAtEnd(end, parcel);
        return new ClientIdentity(uid, packageName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ClientIdentity[size];
    }
}
