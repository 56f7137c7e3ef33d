package app.support;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;

public final class n40
implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ej.s(parcel);
        Bundle bundle = null;
        int secondValue = 0;
        int firstValue = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char)header) {
                default: {
                    ej.r(header, parcel);
                    break;
                }
                case '\u0003': {
                    bundle = ej.b(header, parcel);
                    break;
                }
                case '\u0002': {
                    secondValue = ej.o(header, parcel);
                    break;
                }
                case '\u0001': {
                    firstValue = ej.o(header, parcel);
                }
            }
        }
        ej.k(end, parcel);
        return new GoogleSignInOptionsExtensionParcelable(firstValue, secondValue, bundle);
    }

    @Override
    public Object[] newArray(int size) {
        return new GoogleSignInOptionsExtensionParcelable[size];
    }
}
