package lib3c.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ccc71.util.StateListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class lib3c_ui_receiver extends BroadcastReceiver {
    /**
     * Notified with true after every broadcast, whatever its action.
     */
    public static StateListener listener;
    @SuppressWarnings("WeakerAccess")
    public static String pendingAction;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "recreate".equals(intent.getAction())) {
            try {
                // reset the in-app key check
                Field f = Class.forName("lib3c.inapps.lib3c_inapp_v2").getDeclaredField("keyChecked");
                f.setAccessible(true);
                // The null target addresses the static field, whose value is set back to null.
                f.set(null, null);

                // now recreate all activities
                Class<?> activityControl = Class.forName("lib3c.ui.activities.lib3c_activity_control");
                Method m = activityControl.getDeclaredMethod("recreateActivities");
                // recreateActivities is static, so it is invoked with a null receiver.
                m.invoke(null);
            }
            catch (Exception e) {
                // these classes are not always present
            }
        }
        if (listener != null) {
            listener.onStateChanged(true);
        }
    }
}
