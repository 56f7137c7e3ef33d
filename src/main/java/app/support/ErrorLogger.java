package app.support;

import android.util.Log;

/**
 * Logs errors caught by the task framework; the flag marks an error that is only logged.
 */
public final class ErrorLogger {
	public static void logError(boolean silent, Throwable e) {
		Log.e("3c.lib", silent ? "Ignored error" : "Error", e);
	}
}
