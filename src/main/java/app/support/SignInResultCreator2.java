/*
 * Reads a zak sign-in result from a parcel by walking the header-framed fields up to the object's
 * end. Field 1 is read as an int, field 2 as a ConnectionResult and field 3 as a zav, and unknown
 * ids are skipped. A missing field keeps 0 or null.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.signin.internal.zak;

public final class SignInResultCreator2 implements Parcelable.Creator<zak> {
    @Override
    public final zak createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        int i = 0;
        ConnectionResult connectionResult = null;
        zav response = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field id is the low 16 bits of the header, and the rest of the header goes to
            // the ParcelReader calls.
            char fieldId = (char) header;
            if (fieldId == 1) {
                i = ParcelReader.readInt(header, parcel);
            } else if (fieldId == 2) {
                connectionResult = ParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
            } else if (fieldId != 3) {
                ParcelReader.skipUnknownField(header, parcel);
            } else {
                response = ParcelReader.createParcelable(parcel, header, zav.CREATOR);
            }
        }
        // Confirms that the position matches the object's end before the result is built.
        ParcelReader.ensureAtEnd(end, parcel);
        return new zak(i, connectionResult, response);
    }

    @Override
    public final zak[] newArray(int i) {
        return new zak[i];
    }
}
