package app.core;

import android.content.Context;

/**
 * Shared UI helpers and what they build for the current locale.
 */
public class IconRegistry {
    public static Context displayContext;

    /**
     * Drops what was built for the old locale; it is built again on next use.
     */
    public static void reset(Context context) {
        displayContext = null;
    }

    /**
     * The context that overlays are shown in: the one kept for the current locale, else the given one.
     */
    public static Context getDisplayContext(Context context) {
        return displayContext != null ? displayContext : context;
    }

    /**
     * Colour of a switched-off text button: grey, half transparent.
     */
    public static int getInactiveColor(Context context) {
        return 0x80808080;
    }
}
