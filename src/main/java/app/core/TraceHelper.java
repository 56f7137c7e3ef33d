package app.core;

import android.os.Trace;

/**
 * Systrace sections; names longer than the platform's 127 chars are cut.
 */
public final class TraceHelper {
    public static void beginSection(String name) {
        Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }
}
