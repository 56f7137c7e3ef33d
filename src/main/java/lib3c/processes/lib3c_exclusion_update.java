/*
 * Initialises the app preferences, reloads the process list and then stops itself at once;
 * returning START_NOT_STICKY keeps the system from restarting it after it is killed, and it offers
 * no binding.
 */
package lib3c.processes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.core.ProcessList;

import ccc71.prefs.AppPrefs;

public class lib3c_exclusion_update extends Service {

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        AppPrefs.initPrefs(this);
        ProcessList.reload();

        stopSelf();
        return Service.START_NOT_STICKY;
    }

    @Override
    @Nullable
    public final IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }
}
