package app.core;

import android.app.Service;
import android.content.Context;
import android.util.Log;

/**
 * Force-stops the given packages in the background, then stops the service that asked for it.
 */
public final class AutoKillTask extends BackgroundThread {
    public AutoKillTask(Service service, String[] packages, Context context) {
        super(MIN_PRIORITY, new Object[]{service, packages, context});
    }

    @Override
    public void runThread() {
        Object[] args = (Object[]) payload;
        for (String packageName : (String[]) args[1]) {
            Log.w("3c.auto_kill", "Stopping package " + packageName);
            app.support.ProcessKiller.forceStopPackage((Context) args[2], packageName);
        }
        ((Service) args[0]).stopSelf();
    }
}
