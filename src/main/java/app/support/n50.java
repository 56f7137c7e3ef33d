/*
 * A handler that reacts only to message 1. It reads a status from b.d(context). For status 1, 2, 3
 * or 9 it passes that status to b.h, together with a PendingIntent around b.b's intent, or null
 * when that intent is null. Any other message is only logged.
 */
package app.support;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.internal.base.zaq;
import com.google.android.gms.internal.common.zzd;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint(value={"HandlerLeak"})
public final class n50
extends zaq {
    public final ja b;
    public final Context a;

    public n50(ja availability, Context context) {
        // Runs on the calling thread's looper, or on the main looper when that thread has none.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.b = availability;
        // The application context is kept so the handler holds no shorter-lived context.
        this.a = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            Log.w((String)"GoogleApiAvailability", (String)new StringBuilder(50).append("Don't know how to handle this message: ").append(what).toString());
            return;
        }
        ja availability = this.b;
        Context context = this.a;
        int status = availability.d(context);
        AtomicBoolean atomicBoolean = pa.a;
        if (status == 1 || status == 2 || status == 3 || status == 9) {
            Intent intent = availability.b(context, status, "n");
            // 0x8000000 is PendingIntent.FLAG_UPDATE_CURRENT, combined here with zzd.zza.
            PendingIntent pendingIntent = intent == null ? null : zzd.zza(context, 0, intent, zzd.zza | 0x8000000);
            availability.h(context, status, pendingIntent);
        }
    }
}
