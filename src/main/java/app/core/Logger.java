package app.core;

import android.util.Log;

public final class Logger {
    public static void logError(Throwable e, boolean silent) {
        Log.e("3c.lib", silent ? "Ignored error" : "Error", e);
    }
}
