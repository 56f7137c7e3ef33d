/*
 * Reads and writes boolean flags in a PersistableBundle under fixed key strings. Each flag has its
 * own key, written exactly as shown.
 */
package app.support;

import android.os.PersistableBundle;

public final class PersistableBundles {
    public static void setImportant(final PersistableBundle extras, final boolean value) {
        extras.putBoolean("isImportant", value);
    }

    public static boolean isLongLived(final PersistableBundle extras) {
        // getBoolean gives false when the key is absent.
        return extras.getBoolean("extraLongLived");
    }

    public static void setPeriodic(final PersistableBundle payload, final boolean value) {
        payload.putBoolean("EXTRA_IS_PERIODIC", value);
    }
}
