// Stand-in for Google Play Billing (library not served): its logger.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zzb {
    public static void zzo(String tag, String message) {
        Log.w(tag, message);
    }
}
