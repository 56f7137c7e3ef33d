package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

public final class n60
implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ej.s(parcel);
        String string = null;
        ArrayList stringList = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char)header) {
                default: {
                    ej.r(header, parcel);
                    break;
                }
                case '\u0002': {
                    string = ej.f(header, parcel);
                    break;
                }
                case '\u0001': {
                    stringList = ej.h(header, parcel);
                }
            }
        }
        ej.k(end, parcel);
        return new zag(stringList, string);
    }

    @Override
    public Object[] newArray(int size) {
        return new zag[size];
    }
}
