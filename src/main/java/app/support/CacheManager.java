package app.support;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.PowerManager;
import android.widget.TextView;

/**
 * State of the device that the app's services read.
 */
public final class CacheManager {
    /**
     * The usage colours offered by the theme settings (choices 1 to 12): the app's two default
     * usage colours, then the framework's holo colours.
     */
    public static final int[] colors = {
            0xff33b5e5, 0xff0069ff, 0xff00ddff, 0xff0099cc, 0xff99cc00, 0xff669900,
            0xffffbb33, 0xffff8800, 0xffff4444, 0xffcc0000, 0xffaa66cc, 0xff9933cc
    };

    /**
     * True while the screen is on (the device is interactive).
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager == null || powerManager.isInteractive();
    }

    /**
     * Shows the text in italics, or upright.
     */
    public static void applyItalic(TextView text, boolean italic) {
        text.setTypeface(null, italic ? Typeface.ITALIC : Typeface.NORMAL);
    }

    /**
     * True when the user restricted the app's background work (API 28 and up), so that its
     * services may not run.
     */
    public static boolean isRestricted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isBackgroundRestricted();
    }
}
