/*
 * Receiver that turns a "ccc71.at.stop" broadcast into a start of tm_auto_kill_service. The
 * package-name extra and a true stop flag are passed along unchanged. Any other action is ignored
 * after the root helper is initialized.
 */
package ccc71.tm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AppUtils2;

import ccc71.tm.services.tm_auto_kill_service;

import lib3c.lib3c_root;

public class tm_tweaker extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // This runs before the action is checked, so it happens for every broadcast, including
        // ignored ones.
        lib3c_root.initialize(context);
        String action = intent.getAction();
        if ("ccc71.at.stop".equals(action)) {
            String packageString = intent.getStringExtra("ccc71.at.packagename");
            int defaultCommand = tm_auto_kill_service.defaultCommand;

            Intent serviceIntent = new Intent(context.getApplicationContext(), tm_auto_kill_service.class);
            serviceIntent.putExtra("ccc71.at.stop", true);
            // The string may be null or hold several names separated by '|'; the service handles
            // both cases.
            serviceIntent.putExtra("ccc71.at.packagename", packageString);
            AppUtils2.startService(context, serviceIntent, false);
        }
    }
}
