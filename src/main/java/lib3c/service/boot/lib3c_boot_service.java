/*
 * Service side of boot handling. It builds the boot implementation by reflection and, when started
 * with a boot-completed intent, cancels it and disables the boot receiver before stopping itself;
 * it does not support binding.
 */
package lib3c.service.boot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import app.support.ActionCallback;

import lib3c.lib3c_root;

public class lib3c_boot_service extends Service
{
    @Override
    @Nullable
    public final IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Loads lib3c.ui.lib3c_boot by name and builds it with its no-arg constructor. If the class is
     * missing, cannot be built or is not an ActionCallback, the error is logged and a callback
     * whose methods do nothing is returned, so callers never receive null.
     */
    public static ActionCallback createBootImpl() {
        try {
            Class<?> cls = Class.forName("lib3c.ui.lib3c_boot");
            return (ActionCallback) cls.newInstance();
        }
        catch (Exception ex) {
            Log.e("3c.boot", "Failed to find boot class", ex);
            return new ActionCallback() {
                @Override
                public final void onConfirm() {
                }

                @Override
                public final void onCancel() {

                }
            };
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {
        lib3c_root.initService(this);

        if ((intent != null) && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Context appContext = getApplicationContext();
            ActionCallback callback = createBootImpl();
            callback.onCancel();
            Log.w("3c.boot", "Boot service not required, disabling");
            lib3c_boot_receiver.disableReceiver(appContext);
            stopSelf();
            return START_STICKY;
        }

        // Any other start, including a null intent after a restart, drops foreground state and
        // stops without asking to be recreated.
        stopForeground(true);
        stopSelf();

        return START_NOT_STICKY;
    }
}
