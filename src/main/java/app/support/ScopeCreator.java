/*
 * Rebuilds a Scope from a parcel holding a header-framed object. Fields are read until the end
 * position, taking field 1 as the version and field 2 as the scope string and skipping any other
 * field. A missing field keeps 0 or null.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopeCreator implements Parcelable.Creator<Scope> {
    @Override
    public final Scope createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        String scope = null;
        int version = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field id is the low 16 bits of each header.
            char fieldId = (char) header;
            if (fieldId == 1) {
                version = ParcelReader.readInt(header, parcel);
            } else if (fieldId != 2) {
                ParcelReader.skipUnknownField(header, parcel);
            } else {
                scope = ParcelReader.createString(header, parcel);
            }
        }
        // Checks that reading stopped exactly at the object's end.
        ParcelReader.ensureAtEnd(end, parcel);
        return new Scope(version, scope);
    }

    @Override
    public final Scope[] newArray(int i) {
        return new Scope[i];
    }
}
