/*
 * Runs the permanent auto-kill service and names auto_kill_receiver as its receiver. Starting work
 * runs an init task, and stopping does nothing. A low-memory callback from the system starts a
 * kill task before the base handling. isEnabled repeats the receiver's test: the service is needed
 * when any of the three switches is on.
 */
package lib3c.app.task_manager;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.core.KillTask;
import app.core.ServiceInitTask;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import lib3c.services.permanent_service;

public class auto_kill_service extends permanent_service {
    public auto_kill_receiver receiver = null;

    public static boolean isEnabled(Context context) {
        return AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_AUTOKILL_LOWMEMORY), false) ||
                AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_AUTOKILL_SCREENOFF), false) ||
                AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_AUTOKILL_SCREENON), false);
    }

    @Override
    public Class getReceiverClass() {
        return auto_kill_receiver.class;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so clients get no interface.
        return null;
    }

    @Override
    public void startWork() {
        new ServiceInitTask(this).execute();
    }
    
    @Override
    public void stopWork() {
        
    }

    @Override
    public void onLowMemory() {
        new KillTask(null, this, null, true, this, null, null, false, null).execute();

        super.onLowMemory();
    }
}
