package ccc71.settings;

import android.content.Context;

import app.core.Prefs;
import ccc71.prefs.AppPrefs;

/**
 * Theme choices that the lib3c widgets apply, as kept in the app preferences.
 */
public final class ThemeSettings {
    public static boolean isTextOnly(Context context) {
        return Prefs.useTextButtons();
    }

    public static float getTextSize() {
        return AppPrefs.getFontSize();
    }

    public static int getAccentColor() {
        return Prefs.getAccentColor();
    }

    public static boolean isDarkTheme() {
        return !AppPrefs.isLightTheme();
    }
}
