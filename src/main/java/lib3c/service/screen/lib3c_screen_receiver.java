/*
 * Tracks screen on/off in a shared static flag and starts background tasks on each change. A
 * single receiver instance is registered on the application context when the first listener
 * arrives, and it is unregistered when the listener list becomes empty. Listeners are only stored
 * here; each event starts a CallbackTask or ScreenOnTask instead of calling them directly.
 */
package lib3c.service.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.support.CacheManager;
import app.support.CallbackTask;
import app.support.ContextCallbacks;
import app.support.ScreenOnTask;

import java.util.ArrayList;

public class lib3c_screen_receiver extends BroadcastReceiver {
    /**
     * Starts true, is refreshed from CacheManager when the receiver is registered, and is updated
     * on every screen event.
     */
    public static boolean screenOn = true;

    /**
     * Non-null while registered; its null check decides whether registration or unregistration is
     * needed.
     */
    public static lib3c_screen_receiver instance;
    public static final ArrayList<ContextCallbacks> listeners = new ArrayList<>();

    public static void registerListener(Context context, ContextCallbacks listener) {
        // Duplicates are skipped, so a listener registered twice is removed by a single
        // unregister.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        // Both filters are registered on the application context, so the receiver is not tied to
        // the caller's lifetime.
        if (instance == null) {
            // Add the screen on/off listener
            IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
            IntentFilter screen2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            Context appContext = context.getApplicationContext();
            instance = new lib3c_screen_receiver();
            screenOn = CacheManager.isScreenOn(appContext);

            try {
                appContext.registerReceiver(instance, screen);
                appContext.registerReceiver(instance, screen2);
            } catch (Exception e) {
                Log.e("3c.screen", "Failed to register lib3c_screen_receiver (screen " + screenOn + ")", e);
            }
            Log.w("3c.screen", "Registered lib3c_screen_receiver (screen " + screenOn + ")");
        }
    }

    public static void unregisterListener(Context context, ContextCallbacks listener) {
        listeners.remove(listener);

        // Unregisters only when the last listener is gone. If unregistering throws, instance is
        // kept, so a later call tries again.
        if (listeners.size() == 0 && instance != null) {
            // Remove the screen listener
            try {
                Context appContext = context.getApplicationContext();
                appContext.unregisterReceiver(instance);
                instance = null;
                Log.w("3c.screen", "UNregistered lib3c_screen_receiver");
            } catch (Throwable ex) {
                Log.e("3c.screen", "Could not unregister lib3c_screen_receiver");
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("3c.screen", "lib3c_screen_receiver received action " + action);

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn = false;
            new CallbackTask(context).execute();
        }
        else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            screenOn = true;
            new ScreenOnTask(context).execute();
        }
    }
}
