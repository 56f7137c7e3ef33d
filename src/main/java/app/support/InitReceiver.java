/*
 * Broadcast receiver that calls two internal Google Mobile Ads SDK routines on any received
 * intent, the second with the receiving context; it does not read the intent.
 */
package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.internal.util.zzd;
import com.google.android.gms.internal.ads.zzchn;

public final class InitReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        zzchn.zzi();
        zzd.zza(context);
    }
}
