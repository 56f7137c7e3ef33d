/*
 * A set of unrelated static helpers. They cover string builders that append to and return the
 * caller's text, a parcel reader that unwraps a binder, a linear rescale, a fixed service iterator
 * and a name lookup for overflow policy codes.
 */
package app.support;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzcho;
import com.google.android.gms.internal.ads.zzdw;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class Utils {
    public static RemoteException createRemoteException(String message, Throwable cause) {
        // The message and cause are passed only to zzcho.zzh; the returned exception carries
        // neither.
        zzcho.zzh(message, cause);
        return new RemoteException();
    }

    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IBinder readStrongBinder = parcel.readStrongBinder();
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(readStrongBinder);
        // The parcel is recycled here, so the caller must not read from it or recycle it again.
        parcel.recycle();
        return wrapper;
    }

    public static String appendResourceString(Context context, int i, StringBuilder sb, int i2) {
        // Appends to the caller's builder, so the returned string includes whatever the builder
        // already held.
        sb.append(context.getString(i));
        sb.append(i2);
        return sb.toString();
    }

    public static String concatWithFragment(String str, Fragment fragment, String str2) {
        return new StringBuilder(str).append(fragment).append(str2).toString();
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

    public static String appendIntAndString(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static void logStringAndInt(String str, int i, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        zzdw.zze(str2, sb.toString());
    }

    public static float scaleAndOffset(float value, float f2, float f3, float f4) {
        // Shifts by f2, scales by f3, then offsets by f4; e.g. (5, 1, 2, 3) gives (5 - 1) * 2 + 3
        // = 11.
        return (value - f2) * f3 + f4;
    }

    public static Iterator loadServices() {
        try {
            // The iterator always yields exactly one DefaultServiceProvider, and any throwable
            // raised while building it is rethrown as ServiceConfigurationError.
            return Arrays.asList(new ServiceProvider[]{new DefaultServiceProvider()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    public static String overflowPolicyName(int i) {
        // Codes 1, 2 and 3 map to the policy names; any other code returns the four-letter string
        // "null", not a null reference.
        return i == 1 ? "SUSPEND" : i == 2 ? "DROP_OLDEST" : i == 3 ? "DROP_LATEST" : "null";
    }

}
