package app.support;

import android.content.Context;
import android.os.PowerManager;

/**
 * State of the device that the app's services read.
 */
public final class CacheManager {
    /**
     * True while the screen is on (the device is interactive).
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager == null || powerManager.isInteractive();
    }
}
