/*
 * Receiver that turns three kinds of broadcasts into start requests for lib3c_xposed_service.
 * Renice and keep-alive forward a pid, and stop/start forward a package name through
 * crystalizePackage, with force true only for stop.
 */
package lib3c.controls.xposed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ccc71.util.FileUtils;

public class lib3c_xposed_receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context , Intent intent)
    {
        String action = intent.getAction();
        
        Log.d("3c.xposed", "lib3c_xposed_receiver got intent: " + action);
        
        if ("lib3c.renice.package".equals(action)) {
            Intent lintent = new Intent(context.getApplicationContext(), lib3c_xposed_service.class);
            // A missing pid becomes 0, which the service treats as "no pid"; no package extra is
            // sent, so the service then does nothing.
            lintent.putExtra("ccc71.at.pid", intent.getIntExtra("ccc71.at.pid", 0));
            // The priority extra is always added, defaulting to 0, so the service always takes its
            // renice path for this action.
            lintent.putExtra("lib3c.priority", intent.getIntExtra("lib3c.priority", 0));
            FileUtils.startServiceSafely(context, lintent);
        }
        else if ("lib3c.keep_alive.package".equals(action)) {
            Intent lintent = new Intent(context.getApplicationContext(), lib3c_xposed_service.class);
            // Without a priority extra, the service writes to the process's oom_adj file instead
            // of renicing.
            lintent.putExtra("ccc71.at.pid", intent.getIntExtra("ccc71.at.pid", 0));
            FileUtils.startServiceSafely(context, lintent);
        }
        else if ("lib3c.stop.package".equals(action) || "lib3c.start.package".equals(action)) {
            String packagename = intent.getStringExtra("ccc71.at.packagename");
            lib3c_xposed_service.crystalizePackage(context, packagename, "lib3c.stop.package".equals(action));
        }
    }
}
