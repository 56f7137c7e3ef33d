/*
 * Handles screen and boot broadcasts for auto-kill. Screen off clears pending and runs a kill,
 * either at once or after the configured delay. Screen on sets pending and starts a background
 * task. Boot completion or a package replace starts the services. The receiver needs its service
 * while any of the three auto-kill switches is on.
 */
package lib3c.app.task_manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.core.BackgroundTask2;
import app.core.DelayedTask;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import lib3c.service.auto_kill.lib3c_auto_kill_service;
import lib3c.services.permanent_receiver;

public class auto_kill_receiver extends permanent_receiver {
    /**
     * Set to true on screen on and to false on screen off. The delayed task and the background
     * task both receive this receiver.
     */
    public boolean pending;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (android.content.Intent.ACTION_SCREEN_OFF.equals(action)) {
            pending = false;
            // Start autokill
            String delay = AppPrefs.getPrefs().getStringRefresh(context.getString(R.string.PREFSKEY_AUTOKILL_OFFDELAY), "0", false);
            int i = 0;
            try {
                i = Integer.parseInt(delay);
            }
            catch (NumberFormatException nfe) {
                // ignore
            }
            if (i == 0) {
                lib3c_auto_kill_service.startKillTaskWithOverlay(context, null, true, false, null);
            }
            else {
                // The handler is bound to the looper of the thread running onReceive.
                Handler handler = new Handler();
                // Multiplying by a long keeps large delays from overflowing an int.
                handler.postDelayed(new DelayedTask(0, this, context), i * 1000L);
            }
        } else if (android.content.Intent.ACTION_SCREEN_ON.equals(action)) {
            pending = true;
            
            new BackgroundTask2(0, this, context).execute();
        } else if (android.content.Intent.ACTION_MY_PACKAGE_REPLACED.equals(action) ||
                android.content.Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // start service
            new StartServicesTask(context);
            return;
        }
     }

    @Override
    public boolean isServiceRequired(Context context) {
        return AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_AUTOKILL_LOWMEMORY), false) ||
                AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_AUTOKILL_SCREENOFF), false) ||
                AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_AUTOKILL_SCREENON), false);
    }

    @Override
    public Class getServiceClass() {
        return auto_kill_service.class;
    }
}
