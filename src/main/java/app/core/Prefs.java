package app.core;

import android.content.Context;
import android.content.res.Configuration;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import lib3c.lib3c_root;

/**
 * Static access to the app's preferences that AppPrefs lacks, kept in AppPrefs' store.
 */
public class Prefs {
    public static Context getContext() {
        return lib3c_root.getContext();
    }

    public static PrefsEditor getEditor() {
        return new PrefsEditor(AppPrefs.getPrefs());
    }

    /**
     * The language chosen in the settings, else the configuration's own locale.
     */
    public static String getLocale(Context context, Configuration config) {
        String language = AppPrefs.getPrefs().getString(context.getString(R.string.PREFSKEY_LANGUAGE), null);
        if (language != null && language.length() != 0) return language;
        return config.getLocales().isEmpty() ? null : config.getLocales().get(0).toString();
    }

    public static void setLightTheme(Context context, boolean light) {
        PrefsEditor editor = getEditor();
        editor.putBoolean(context.getString(R.string.PREFSKEY_LIGHT_THEME), light);
        AppPrefs.applyEdits(editor);
    }

    /**
     * The app has only its own material light and dark themes: no custom and no black theme.
     */
    public static boolean isCustomTheme() {
        return false;
    }

    public static boolean isMaterialTheme() {
        return true;
    }

    public static boolean isBlackTheme() {
        return false;
    }

    /**
     * Colour that shortcut icons are tinted with: the usage colour for the icon themes drawn in the
     * theme's hue, else black on the light theme and white on the dark one.
     */
    public static int getIconTheme() {
        return AppPrefs.isHueEnabled() ? AppPrefs.getUsageColor() : getDefaultColor();
    }

    public static boolean useTextButtons() {
        return AppPrefs.getPrefs().getBoolean(getContext().getString(R.string.PREFSKEY_TEXT_BUTTONS), false);
    }

    // Looks of the process monitor, each kept under its own key

    public static int getAccentColor() {
        return AppPrefs.getPrefs().getInt("accentColor", 0xFF33B5E5);
    }

    public static boolean useHoloIcons() {
        return AppPrefs.getPrefs().getBoolean("holoIcons", false);
    }

    public static boolean useAccentIcons() {
        return AppPrefs.getPrefs().getBoolean("accentIcons", false);
    }

    public static boolean useMaterialIcons() {
        return AppPrefs.getPrefs().getBoolean("materialIcons", true);
    }

    public static boolean useLightIcons() {
        return AppPrefs.getPrefs().getBoolean("lightIcons", AppPrefs.isLightTheme());
    }

    public static int getDefaultColor() {
        return AppPrefs.getPrefs().getInt("defaultColor", AppPrefs.isLightTheme() ? 0xFF000000 : 0xFFFFFFFF);
    }

    /**
     * The banner size for a width in dp: 90dp high from 728dp on, else 50dp.
     */
    public static BannerSize adSizeFor(Context context, int width, int height) {
        return new BannerSize(width, width >= 728 ? 90 : 50);
    }
}
