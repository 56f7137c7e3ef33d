/*
 * Converts GetServiceRequest objects to and from a parcel, storing each field as an int header
 * followed by its data. createFromParcel reads headers until the object's end and routes each by
 * the field id in the header's low 16 bits. It skips ids it does not know, and fields never seen
 * keep null, zero or false. writeToParcel emits the same fourteen ids in ascending order, so the
 * two methods must change together whenever a field is added or renumbered.
 */
package app.support;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.GetServiceRequest;

public final class GetServiceRequestCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The returned value marks the parcel position where this object's data ends, and the loop
        // stops there.
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        String str = null;
        IBinder iBinder = null;
        Scope[] scopeArr = null;
        Bundle bundle = null;
        Account account = null;
        Feature[] featureArr = null;
        Feature[] featureArr2 = null;
        String str2 = null;
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        boolean _boolean = false;
        int i4 = 0;
        boolean _boolean2 = false;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            // Casting to char keeps the low 16 bits, so a header whose low half is 8 takes the
            // Account branch regardless of its upper bits.
            switch ((char) header) {
                case 1:
                    i = ParcelReader.readInt(header, parcel);
                    continue;
                case 2:
                    i2 = ParcelReader.readInt(header, parcel);
                    continue;
                case 3:
                    i3 = ParcelReader.readInt(header, parcel);
                    continue;
                case 4:
                    str = ParcelReader.createString(header, parcel);
                    continue;
                case 5:
                    iBinder = ParcelReader.readIBinder(header, parcel);
                    continue;
                case 6:
                    scopeArr = ParcelReader.createTypedArray(parcel, header, Scope.CREATOR);
                    continue;
                case 7:
                    bundle = ParcelReader.createBundle(header, parcel);
                    continue;
                // The character escapes stand for ids: '\b' is 8, '\n' is 10, '\f' is 12 and '\r'
                // is 13. Id 9 has no case.
                case '\b':
                    account = ParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    continue;
                case '\n':
                    featureArr = ParcelReader.createTypedArray(parcel, header, Feature.CREATOR);
                    continue;
                case 11:
                    featureArr2 = ParcelReader.createTypedArray(parcel, header, Feature.CREATOR);
                    continue;
                case '\f':
                    _boolean = ParcelReader.readBoolean(header, parcel);
                    continue;
                case '\r':
                    i4 = ParcelReader.readInt(header, parcel);
                    continue;
                case 14:
                    _boolean2 = ParcelReader.readBoolean(header, parcel);
                    continue;
                case 15:
                    str2 = ParcelReader.createString(header, parcel);
                    continue;
                default:
                    // Unknown ids, including 9, are skipped, so data written with extra fields
                    // still reads.
                    ParcelReader.skipUnknownField(header, parcel);
                    continue;
            }
        }
        ParcelReader.ensureAtEnd(dataSize, parcel);
        // The constructor arguments follow the field ids 1 to 15, skipping 9.
        return new GetServiceRequest(i, i2, i3, str, iBinder, scopeArr, bundle, account, featureArr, featureArr2, _boolean, i4, _boolean2, str2);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new GetServiceRequest[i];
    }

    public static void writeToParcel(GetServiceRequest getServiceRequest, Parcel parcel, int i) {
        int start = ParcelWriter.beginObjectHeader(20293, parcel);
        // The ids here must match the cases in createFromParcel. The int flags argument is passed
        // on to the nested parcelable writes.
        ParcelWriter.writeInt(parcel, 1, getServiceRequest.g);
        ParcelWriter.writeInt(parcel, 2, getServiceRequest.h);
        ParcelWriter.writeInt(parcel, 3, getServiceRequest.i);
        ParcelWriter.writeString(parcel, 4, getServiceRequest.j);
        ParcelWriter.writeIBinder(parcel, 5, getServiceRequest.k);
        ParcelWriter.writeTypedArray(parcel, 6, getServiceRequest.l, i);
        ParcelWriter.writeBundle(parcel, 7, getServiceRequest.m);
        ParcelWriter.writeParcelable(parcel, 8, getServiceRequest.n, i);
        ParcelWriter.writeTypedArray(parcel, 10, getServiceRequest.o, i);
        ParcelWriter.writeTypedArray(parcel, 11, getServiceRequest.p, i);
        ParcelWriter.writeBoolean(parcel, 12, getServiceRequest.q);
        ParcelWriter.writeInt(parcel, 13, getServiceRequest.r);
        ParcelWriter.writeBoolean(parcel, 14, getServiceRequest.s);
        ParcelWriter.writeString(parcel, 15, getServiceRequest.t);
        // start, kept from the header call, is handed back here to close off the object.
        ParcelWriter.finishObjectHeader(start, parcel);
    }
}
