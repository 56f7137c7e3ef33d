package app.core;

import android.os.Build;

/**
 * Platform facts that decide which device checks apply.
 */
public final class AppEnvironment {
    /**
     * True from Android O on; there a device with the cn.google feature only counts as one from
     * Android R on.
     */
    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
