package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import ccc71.ui2.AppUtils;
import app.support.ItemInfo;

/**
 * Shared UI helpers and what they build for the current locale.
 */
public class IconRegistry {
    public static Context displayContext;
    public static ItemInfo[] entries = new ItemInfo[0];

    /**
     * Fills entries with the app's shortcuts from its provider, once unless reload is set.
     */
    public static void loadShortcuts(Context context, boolean reload) {
        AppUtils.initShortcuts(context);
        if ((reload || entries.length == 0) && AppUtils.getShortcutProvider() != null) {
            AppUtils.shortcuts = AppUtils.getShortcutProvider().getAllShortcuts();
            entries = AppUtils.shortcuts;
        }
    }

    /**
     * Keeps a newly created activity as the host of dialogs and links.
     */
    public static void onActivityCreated(android.app.Activity activity) {
        AppUtils.registerHost(activity);
    }

    /**
     * Opens the version information page; force opens it even when this version was seen.
     */
    public static void launch(android.app.Activity activity, Context context, boolean force) {
        lib3c.ui.settings.activities.lib3c_versioning.showVersioning(context, force);
    }

    /**
     * Logs a step of building a screen.
     */
    public static void trace(Context context, String step) {
        Log.d("3c.ui", context.getClass().getSimpleName() + ": " + step);
    }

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

    /**
     * A label resource of a package in the current language, else the given default.
     */
    public static String getLabel(Context context, String packageName, int labelRes, String defaultLabel) {
        try {
            CharSequence label = context.getPackageManager().getText(packageName, labelRes, null);
            if (label != null) return label.toString();
        } catch (Exception ignored) {
        }
        return defaultLabel;
    }

    /**
     * A drawable resource of a package, null when it can't be loaded.
     */
    public static Drawable loadIcon(int iconRes, Context context, String packageName) {
        try {
            return context.getPackageManager().getDrawable(packageName, iconRes, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pads the view by the given insets, keeping its content clear of the system bars.
     */
    public static void applyInsetsPadding(android.app.Activity activity, android.view.View view, InsetValues insets) {
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }
}
