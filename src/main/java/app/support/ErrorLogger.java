package app.support;

import android.util.Log;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Logs errors caught by the task framework; the flag marks an error that is only logged.
 * Errors that are not silent are also appended to the crash file set at start-up.
 */
public final class ErrorLogger {
	public static String filePath;
	public static String versionName;
	public static Thread.UncaughtExceptionHandler handler;
	public static Thread.UncaughtExceptionHandler defaultHandler;

	public static void logError(boolean silent, Throwable e) {
		Log.e("3c.lib", silent ? "Ignored error" : "Error", e);
	}

	public static void log(boolean silent, Throwable e) {
		logError(silent, e);
		if (silent || filePath == null) return;
		try (PrintWriter writer = new PrintWriter(new FileWriter(filePath, true))) {
			writer.println(new Date() + " version " + versionName);
			e.printStackTrace(writer);
		} catch (Exception ex) {
			Log.e("3c.lib", "Failed to write crash file " + filePath, ex);
		}
	}
}
