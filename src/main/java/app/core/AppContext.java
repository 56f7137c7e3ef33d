package app.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * Facts about the running app process.
 */
public class AppContext {
    /**
     * True in a process other than the app's main one (a service process), or when the name
     * cannot be known.
     */
    public static boolean isExcluded(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return true;
        return !context.getPackageName().equals(Application.getProcessName());
    }
}
