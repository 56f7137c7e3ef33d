package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import ccc71.settings2.SettingsStore;
import ccc71.tm.R;

import lib3c.lib3c_root;

/**
 * Static access to the app's preferences. The light theme is stored as an int: -1 never set, 0
 * dark, 1 light.
 */
public class Prefs {
    public static SettingsStore prefs = null;

    public static Context getContext() {
        return lib3c_root.getContext();
    }

    public static synchronized SettingsStore getPrefs() {
        if (prefs == null) prefs = new SettingsStore(getContext());
        return prefs;
    }

    public static SharedPreferences getPreferences() {
        return getPrefs();
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        PrefsEditor editor = new PrefsEditor(getPrefs());
        editor.putString(key, value);
        applyEditor(editor);
    }

    public static PrefsEditor getEditor() {
        return new PrefsEditor(getPrefs());
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * The language chosen in the settings, else the configuration's own locale.
     */
    public static String getLocale(Context context, Configuration config) {
        String language = getPrefs().getString(context.getString(R.string.PREFSKEY_LANGUAGE), null);
        if (language != null && language.length() != 0) return language;
        return config.getLocales().isEmpty() ? null : config.getLocales().get(0).toString();
    }

    /**
     * Light unless dark was chosen; a theme never set counts as light.
     */
    public static boolean isLightTheme() {
        return getPrefs().getBoolean(getContext().getString(R.string.PREFSKEY_LIGHT_THEME), true);
    }

    public static void setLightTheme(Context context, boolean light) {
        PrefsEditor editor = new PrefsEditor(getPrefs());
        editor.putBoolean(context.getString(R.string.PREFSKEY_LIGHT_THEME), light);
        applyEditor(editor);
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
     * Colour that shortcut icons are tinted with: black on the light theme, white on the dark one.
     */
    public static int getIconTheme() {
        return getPrefs().getInt("iconTheme", getDefaultColor());
    }

    public static boolean useTextButtons() {
        return getPrefs().getBoolean(getContext().getString(R.string.PREFSKEY_TEXT_BUTTONS), false);
    }

    // Looks of the process monitor, each kept under its own key

    public static void init(Context context) {
        if (getContext() == null) lib3c_root.initContext(context);
        getPrefs();
    }

    public static float getDefaultFontSize() {
        return getPrefs().getFloat("defaultFontSize", 16.0f);
    }

    public static float getTextSize() {
        return getPrefs().getFloat("textSize", getDefaultFontSize());
    }

    public static int getAccentColor() {
        return getPrefs().getInt("accentColor", 0xFF33B5E5);
    }

    public static boolean useHoloIcons() {
        return getPrefs().getBoolean("holoIcons", false);
    }

    public static boolean useAccentIcons() {
        return getPrefs().getBoolean("accentIcons", false);
    }

    public static boolean useMaterialIcons() {
        return getPrefs().getBoolean("materialIcons", true);
    }

    public static boolean useLightIcons() {
        return getPrefs().getBoolean("lightIcons", isLightTheme());
    }

    public static int getDefaultColor() {
        return getPrefs().getInt("defaultColor", isLightTheme() ? 0xFF000000 : 0xFFFFFFFF);
    }

    public static int getSystemColor() {
        return getPrefs().getInt("systemColor", 0xFF3F7FBF);
    }

    /**
     * Colour behind screen headers: the usage colour of the theme.
     */
    public static int getHeaderColor() {
        return ccc71.prefs.AppPrefs.getUsageColor();
    }

    public static int getKernelColor() {
        return getPrefs().getInt("kernelColor", 0xFFBF3F3F);
    }

    /**
     * The banner size for a width in dp: 90dp high from 728dp on, else 50dp.
     */
    public static BannerSize adSizeFor(Context context, int width, int height) {
        return new BannerSize(width, width >= 728 ? 90 : 50);
    }
}
