package app.support;

import android.content.Context;
import android.graphics.Color;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

/**
 * Stored settings of the overlay widget: enable state, colours, font size and the widget data
 * shown at each position.
 */
public final class OverlayWidgetSettings {
    public static boolean isEnabled(Context context) {
        return AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), false);
    }

    public static int getTextColor(Context context) {
        return getColor(context, R.string.PREFSKEY_OVERLAY_WIDGET_TEXT_COLOR, Color.WHITE);
    }

    public static int getOutlineColor(Context context) {
        return getColor(context, R.string.PREFSKEY_OVERLAY_WIDGET_OUTLINE_COLOR, 0);
    }

    public static int getFontSize(Context context) {
        return getInt(context, R.string.PREFSKEY_OVERLAY_WIDGET_FONT_SIZE, 12);
    }

    public static int getTopLeft(Context context) {
        return getInt(context, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT, 0);
    }

    public static int getTopCenter(Context context) {
        return getInt(context, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_CENTER, 0);
    }

    public static int getTopRight(Context context) {
        return getInt(context, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_RIGHT, 0);
    }

    public static int getBottomLeft(Context context) {
        return getInt(context, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_LEFT, 0);
    }

    public static int getBottomCenter(Context context) {
        return getInt(context, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_CENTER, 0);
    }

    public static int getBottomRight(Context context) {
        return getInt(context, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_RIGHT, 0);
    }

    // Values are kept as strings, as list and colour preferences write them.
    private static int getInt(Context context, int key, int defValue) {
        try {
            return Integer.parseInt(AppPrefs.getPrefs().getString(context.getString(key), String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static int getColor(Context context, int key, int defValue) {
        String value = AppPrefs.getPrefs().getString(context.getString(key), null);
        if (value == null) return defValue;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defValue;
        }
    }
}
