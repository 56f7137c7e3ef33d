/*
 * Keeps the app's settings behind static helpers over one lazily created SettingsStore, which
 * getPrefs builds from the app context on first use and initPrefs can create earlier. Getters read
 * keys named by string resources and fall back to defaults, many of which depend on the
 * light-theme flag. Several getters cache their answer in a static field, so later preference
 * writes are not seen until that field is set back to null. Setters take an editor from getEditor,
 * put the value (colours as #AARRGGBB text) and pass it to applyEdits. The data and backup
 * directory getters derive a path from the storage root, then save it so later calls return the
 * saved value.
 */
package ccc71.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.util.Log;

import java.io.File;

import ccc71.settings2.SettingsStore;
import ccc71.shell.CommandRunner;
import app.storage.MountPoints;
import ccc71.text.StringUtils;
import lib3c.lib3c_root;

public class AppPrefs {

    /**
     * The single store behind every getter and setter here; null until getPrefs or initPrefs
     * creates it.
     */
    @SuppressLint("StaticFieldLeak")
    public static SettingsStore prefs = null;
    /**
     * Cached getter results: null means not yet computed, and the matching getter fills its field
     * on its first call and returns that value afterwards.
     */
    public static Integer defaultColor = null;
    public static Integer systemColor = null;
    public static Integer kernelColor = null;
    public static Integer userColor = null;
    public static Integer usageColor = null;
    public static Boolean lightTheme = null;
    public static Boolean iconThemeSet1 = null;
    public static Boolean iconThemeSet2 = null;
    public static Float fontSize = null;
    public static String language = null;

    public static int getDefaultColor() {
        // Computed once as a faint grey whose alpha is 0x10 in the light theme and 0x20 in the
        // dark one, so the dark variant is twice as opaque.
        if (defaultColor == null) {
            if (isLightTheme()) {
                defaultColor = 0x10808080;
            } else {
                defaultColor = 0x20808080;
            }
        }
        return defaultColor;
    }

    public static int getPrefInt(String prefname, int defValue) {
        return getPrefs().getInt(prefname, defValue);
    }

    public static String getDataDirectory(Context context) {
        // A stored directory is returned as is; only when none is saved does the code below pick
        // one and persist it.
        String path = getPrefs().getStringRefresh("prefs.data.directory", null, false);
        if (path != null) return path;
        // Folder name is chosen by package prefix, the first matching prefix wins, and any other
        // package keeps "at".
        String appName = "at";
        String myPackage = context.getPackageName();
        if (myPackage.startsWith("ccc71.bmw"))
            appName = "bmw";
        else if (myPackage.startsWith("ccc71.pmw"))
             appName = "pmw";
        else if (myPackage.startsWith("ccc71.tm"))
             appName = "tm";
        else if (myPackage.startsWith("ccc71.cpu"))
             appName = "cpu";
        else if (myPackage.startsWith("ccc71.mtw"))
            appName = "mtw";
        // A folder named after the app directly under the storage root wins if it already exists,
        // and the app data flag records the choice: "1" for that folder, "0" for the per-package
        // Android/data path. For example, package ccc71.tm.x with no <root>/tm/ gets
        // <root>/Android/data/ccc71.tm.x/.
        File temp = new File(MountPoints.getStorageRoot(context).getPath() + "/" + appName + "/");
        if (temp.exists()) {
            path = MountPoints.getStorageRoot(context).getPath() + "/" + appName + "/";
            setAppData(context, "1");
        }
        else {
            path = MountPoints.getStorageRoot(context).getPath() + "/Android/data/" + context.getPackageName() + "/";
            setAppData(context, "0");
        }
        // Saving the path makes the early return above handle later calls, so the existence check
        // and the app data write happen only once.
        setDataDirectoryPref(path);
        return path;
    }

   public static String formatTemperature(Context ctx, int temp) {
        // Units 1 and 2 select Fahrenheit and Kelvin as the case labels show; any other value
        // prints the Celsius input unchanged.
        int units = getTemperatureUnit(ctx);
        switch (units) {
            case 1: // F
                // Works in tenths of a degree so that the division by 10.0f below keeps one
                // decimal place.
                temp = StringUtils.scaleValue(temp * 10, 9, 5, 320);
                return (temp / 10.0f) + "°F";
            case 2: // K
                // Kelvin adds 273.1 in tenths: 25 °C gives (250 + 2731) / 10 = 298.1 °K.
                return ((temp * 10 + 2731) / 10f) + "°K";
            default: return (temp) + "°C";
        }
    }

    public static String getPrefString(String fqn, String defValue) {
        return getPrefs().getStringRefresh(fqn, defValue, false);
    }

    public static void setAppData(Context ctx, String appData) {
        Editor prefsEdit = getEditor();
        prefsEdit.putString(ctx.getString(PrefsKeys.PREFSKEY_APP_DATA), appData);
        applyEdits(prefsEdit);
    }

    /**
     * Every setter in this class funnels through here: apply() is tried first, and if it throws,
     * commit() writes the same edits instead.
     */
    public static void applyEdits(Editor prefsEdit) {
        try {
            prefsEdit.apply();
        } catch (Exception e) {
            prefsEdit.commit();
        }
    }

    public static void setDataDirectoryPref(String value) {
        Editor prefsEdit = getEditor();
        prefsEdit.putString("prefs.data.directory", value);
        applyEdits(prefsEdit);
    }

    public static String getBackupLocation() {
        Context ctx = lib3c_root.getAppContext();
        // A saved location is normalised to end in a slash, and the corrected value is written
        // back so the normalisation happens only once.
        String result = getPrefs().getString(ctx.getString(PrefsKeys.PREFSKEY_BACKUP_LOCATION), null);
        if (result != null) {
            if (!result.endsWith("/")) {
                result += "/";
                setBackupLocation(ctx, result);
            }
            return result;
        }
        // With no saved location, the candidate default is <storage root>/backups.
        File dataDir = MountPoints.getStorageRoot(ctx);
        result = StringUtils.concat(dataDir.getPath(), "/backups");

        File oldLoc = new File(getDataDirectory(ctx) + "/backups");
        // When the data directory is the per-package Android/data one, an existing backups folder
        // there is moved to the new default by a shell script; otherwise the backups folder under
        // the data directory is kept as the location.
        if (oldLoc.getPath().endsWith(StringUtils.newBuilder("/Android/data/").append(ctx.getPackageName()).append("/backups").toString())) {
            if (oldLoc.exists()) {
                // Two mv lines: the first moves the folder itself to the target, the second moves
                // its contents into the target folder.
                StringBuilder buf = StringUtils.newBuilder("mv ");
                buf.append(oldLoc.getPath()).append(" ").append(result).append("\n");
                buf.append("mv ").append(oldLoc.getPath()).append("/* ").append(result).append("/\n");
                // The script runs through CommandRunner, which is passed
                // CommandRunner.suAvailable, and is executed with 15000 as its argument.
                CommandRunner cmd = new CommandRunner(buf.toString(), CommandRunner.suAvailable);
                cmd.execute(15000);
            }
        }
        else
            result = oldLoc.getPath();
        // Both branches leave a slash-terminated path that is saved, so the next call takes the
        // early return above.
        if (!result.endsWith("/")) result = StringUtils.concat(result, "/");
        setBackupLocation(ctx, result);
        return result;
    }

    /**
     * Set the kernel color value in preferences.
     *   @param value new value
     *   @param ctx the caller context
     */
    public static void setKernelColor(Context ctx, int value) {
        Editor mEditor = getEditor();
        // Colours are stored as eight-digit ARGB hex text, so 0xFF00FF00 becomes "#FF00FF00",
        // which the colour getters parse back with Color.parseColor.
        mEditor.putString(ctx.getString(PrefsKeys.PREFSKEY_KERNEL_COLOR), String.format("#%08X", value));
        applyEdits(mEditor);
    }

    /**
     * Set the backup location preferences.
     *   @param ctx the caller context
     *   @param value new value
     */
    public static void setBackupLocation(Context ctx, String value) {
        Editor mEditor = getEditor();
        mEditor.putString(ctx.getString(PrefsKeys.PREFSKEY_BACKUP_LOCATION), value);
        applyEdits(mEditor);
    }

    /**
     * Set a preferences integer
     *   @param value new value
     *   @param key the preference key to set
     */
    public static void setPrefInt(String key, int value) {
        // Takes a raw key, unlike most helpers here, which resolve their key from a string
        // resource.
        Editor mEditor = getPrefs().edit();
        mEditor.putInt(key, value);
        applyEdits(mEditor);
    }

    /**
     * Set a preference string
     *   @param value new value
     *   @param key the preference key to set
     */
    public static void setPrefString(String key, String value) {
        Editor mEditor = getPrefs().edit();
        mEditor.putString(key, value);
        applyEdits(mEditor);
    }

    public static boolean isBatteryMonitoring(Context ctx) {
        // The default comes from a string resource parsed as a boolean: any text other than
        // "true", ignoring case, gives false.
        String prefdefault = ctx.getString(PrefsKeys.prefs_default_battery_monitoring);
        boolean defaultValue = false;
        try {
            defaultValue = Boolean.parseBoolean(prefdefault);
        } catch (NumberFormatException e) {
            Log.w("3c.lib", "Cannot parse boolean from " + prefdefault + ": " + e);
        }
        return getPrefs().getBoolean(ctx.getString(PrefsKeys.PREFSKEY_BATT_MONITORING), defaultValue);
    }

    public static float getFontSize() {
        // check cache
        if (fontSize != null) return fontSize;

        Context ctx = lib3c_root.getAppContext();
        // The font size is stored as an index in text form; when unset, the resource default index
        // is used.
        String fs = getPrefs().getString(ctx.getString(PrefsKeys.PREFSKEY_FONT_SIZE), ctx.getString(PrefsKeys.prefs_font_size_default));
        try {
            int s = Integer.parseInt(fs);
            // Maps the index to a size, with index 2, any unknown index and unparsable text all
            // giving 16; for example, "3" gives 18 and "6" gives 30.
            switch (s) {
                case 0:
                    fontSize = 12.0f;
                    break;
                case 1:
                    fontSize = 14.0f;
                    break;
                case 3:
                    fontSize = 18.0f;
                    break;
                case 4:
                    fontSize = 20.0f;
                    break;
                case 5:
                    fontSize = 25.0f;
                    break;
                case 6:
                    fontSize = 30.0f;
                    break;
                default:
                    fontSize = 16.0f;
                    break;
            }
        } catch (Exception e) {
            // default in case of error
            fontSize = 16.0f;
        }
        return fontSize;
    }

    public static float getSubtitleFontSize() {
        // Six below the main size, clamped to the range 8 to 14: a main size of 12 gives 8, 16
        // gives 10 and 20 gives 14.
        float size = getFontSize() - 6.0f;
        if (size > 14.0f) return 14.0f;
        else if (size < 8.0f) return 8.0f;
        return size;
    }

    public static String getLanguage(Context ctx) {
        if (language == null) {
            // An empty stored language means the device locale's language code is used, and that
            // result is cached too.
            language = getPrefs().getString(ctx.getString(PrefsKeys.PREFSKEY_LANGUAGE), "");
            if (language.equals(""))
               language = ctx.getResources().getConfiguration().locale.getLanguage();
        }
        return language;
    }

    public static void setLogDebugColor(Context ctx, int value) {
        Editor mEditor = getEditor();
        mEditor.putString(ctx.getString(PrefsKeys.PREFSKEY_LOG_DEBUG_COLOR), String.format("#%08X", value));
        applyEdits(mEditor);
    }

    public static int getNotificationShortcut(Context ctx) {
        // Returns -1 when no shortcut has been stored.
        return getPrefs().getInt(ctx.getString(PrefsKeys.PREFSKEY_NOTIFICATION_SHORTCUT), -1);
    }

    public static void setLogErrorColor(Context ctx, int value) {
        Editor mEditor = getEditor();
        mEditor.putString(ctx.getString(PrefsKeys.PREFSKEY_LOG_ERROR_COLOR), String.format("#%08X", value));
        applyEdits(mEditor);
    }

    public static boolean isIconThemeSet2() {
        if (iconThemeSet2 == null) {
            Context ctx = lib3c_root.getAppContext();
            // Icon theme values as read by these methods: "3" and "4" count as set 2, "1" and "4"
            // as set 1 (so "4" is both), "2" and "4" as hue, and "0" as off; an unset theme reads
            // as "2".
            final String theme = getPrefs().getString(ctx.getString(PrefsKeys.PREFSKEY_ICON_THEME), "2");
            iconThemeSet2 = (theme.equals("3") || theme.equals("4"));
        }

        return iconThemeSet2;
    }

    public static int getKernelColor() {
        if (kernelColor != null) return kernelColor;
        try {
            // A stored colour is used only if its alpha byte is non-zero; a fully transparent,
            // missing or unparsable value falls through to the theme default below.
            String stringColor = getPrefs().getString(lib3c_root.getAppContext().getString(PrefsKeys.PREFSKEY_KERNEL_COLOR), null);
            if (stringColor != null) {
                int tmp = Color.parseColor(stringColor);
                if ((tmp & ~0x00FFFFFF) != 0) {
                    kernelColor = tmp;
                    return kernelColor;
                }
            }
        } catch (Exception ignored) {
        }
        kernelColor = isLightTheme() ? 0xff2dad00 : 0xff00ff00;
        return kernelColor;
    }

    public static void setLogInfoColor(Context ctx, int value) {
        Editor mEditor = getEditor();
        mEditor.putString(ctx.getString(PrefsKeys.PREFSKEY_LOG_INFO_COLOR), String.format("#%08X", value));
        applyEdits(mEditor);
    }

    /**
     * True for the icon themes drawn in the theme's hue, "2" (the default) and "4".
     */
    public static boolean isHueEnabled() {
        final String theme = getPrefs().getString(lib3c_root.getAppContext().getString(PrefsKeys.PREFSKEY_ICON_THEME), "2");
        return theme.equals("2") || theme.equals("4");
    }

    public static boolean isIconThemeOff(Context ctx) {
        final String theme = getPrefs().getString(ctx.getString(PrefsKeys.PREFSKEY_ICON_THEME), "2");
        return theme.equals("0");
    }

    public static int getTemperatureUnit(Context ctx) {
        String value = getPrefs().getString(ctx.getString(PrefsKeys.PREFSKEY_TEMPERATURE), "0");
        // Stored as text and parsed to an int, which the formatting methods treat as 1 for F, 2
        // for K and anything else as C.
        return Integer.parseInt(value);
    }

    public static void setLogWarnColor(Context ctx, int value) {
        Editor mEditor = getEditor();
        mEditor.putString(ctx.getString(PrefsKeys.PREFSKEY_LOG_WARN_COLOR), String.format("#%08X", value));
        applyEdits(mEditor);
    }

    /**
     * Check if light theme preference is set
     */
    public static boolean isLightTheme() {
        if (lightTheme == null) {
            // Light theme is assumed when unset; the value is cached, and many colour defaults in
            // this class depend on it.
            lightTheme = getPrefs().getBoolean(lib3c_root.getAppContext().getString(PrefsKeys.PREFSKEY_LIGHT_THEME), true);
        }
        return lightTheme;
    }

    public static String getTemperatureSymbol(Context ctx) {
        int units = AppPrefs.getTemperatureUnit(ctx);
        switch (units) {
            case 1: return "°F";
            case 2: return "°K";
        }
        return "°C";
    }

    public static void setNotificationShortcut(Context ctx, int value) {
        Editor mEditor = getEditor();
        mEditor.putInt(ctx.getString(PrefsKeys.PREFSKEY_NOTIFICATION_SHORTCUT), value);
        applyEdits(mEditor);
    }

    public static boolean isIconThemeSet1() {
        if (iconThemeSet1 == null) {
            Context ctx = lib3c_root.getAppContext();
            final String theme = getPrefs().getString(ctx.getString(PrefsKeys.PREFSKEY_ICON_THEME), "2");
            iconThemeSet1 = (theme.equals("1") || theme.equals("4"));
        }
        return iconThemeSet1;
    }

    /**
     * Synchronized so that concurrent first calls create only one store, which uses lib3c_root's
     * app context.
     */
    public static synchronized SettingsStore getPrefs() {
        if (prefs == null) {
            prefs = new SettingsStore(lib3c_root.getAppContext());
        }
        return prefs;
    }

    /**
     * Unlike getPrefs, this builds the store from the caller's application context; it does
     * nothing if a store already exists.
     */
    public static void initPrefs(Context ctx) {
        if (prefs == null) {
            Context context = ctx.getApplicationContext();
            prefs = new SettingsStore(context);
        }
    }

    public static void setSystemColor(Context ctx, int value) {
        Editor mEditor = getEditor();
        mEditor.putString(ctx.getString(PrefsKeys.PREFSKEY_SYSTEM_COLOR), String.format("#%08X", value));
        applyEdits(mEditor);
    }

    public static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static void setUsageColor(Context ctx, int value) {
        Editor mEditor = getEditor();
        mEditor.putString(ctx.getString(PrefsKeys.PREFSKEY_USAGE_COLOR), String.format("#%08X", value));
        applyEdits(mEditor);
    }

    /**
     * Get the system color value from preferences
     *   @return the system color, or the default depending on light theme preference
     *   <br>#FFFF6262 for light theme
     *   <br>#FFFF3955 for dark theme
     */
    public static int getSystemColor() {
        if (systemColor != null) return systemColor;
        try {
            String stringColor = getPrefs().getString(lib3c_root.getAppContext().getString(PrefsKeys.PREFSKEY_SYSTEM_COLOR), null);
            if (stringColor != null) {
                int tmp = Color.parseColor(stringColor);
                if ((tmp & ~0x00FFFFFF) != 0) {
                    systemColor = tmp;
                    return systemColor;
                }
            }
        } catch (Exception ignored) {
        }
        systemColor = isLightTheme() ? 0xffff6262 : 0xffff3955;
        return systemColor;
    }

    public static void setUserColor(Context ctx, int value) {
        Editor mEditor = getEditor();
        mEditor.putString(ctx.getString(PrefsKeys.PREFSKEY_USER_COLOR), String.format("#%08X", value));
        applyEdits(mEditor);
    }

    public static int getUsageColorAlpha() {
        // ANDs the alpha byte with 0x40 and keeps the RGB, so 0xFF33B5E5 becomes 0x4033B5E5 for a
        // translucent fill.
        int color = getUsageColor();
        // mask alpha with 0x40 in light and dark theme
        color &= isLightTheme() ? 0x40ffffff : 0x40ffffff;
        return color;
    }

    public static int getUsageColor() {
        if (usageColor ==  null) {
            try {
                // Unlike the other colour getters, this accepts any parsed value, including zero
                // alpha; only a parse failure falls back to the same theme defaults.
                usageColor = Color.parseColor(getPrefs().getString(lib3c_root.getAppContext().getString(PrefsKeys.PREFSKEY_USAGE_COLOR), isLightTheme() ? "#FF0069FF" : "#FF33B5E5"));
            } catch (Exception e) {
               usageColor = isLightTheme() ? 0xff0069ff : 0xff33b5e5;
            }
        }
        return usageColor;
    }

    /**
     * Get the user color value from preferences
     *   @return the user color, or the default depending on light theme preference
     *   <br>#FF0048FF for light theme
     *   <br>#FF539DFF for dark theme
     */
    public static int getUserColor() {
        if (userColor != null) return userColor;
        try {
            String stringColor = getPrefs().getString(lib3c_root.getAppContext().getString(PrefsKeys.PREFSKEY_USER_COLOR), null);
            if (stringColor != null) {
                int tmp = Color.parseColor(stringColor);
                if ((tmp & ~0x00FFFFFF) != 0) {
                    userColor = tmp;
                    return userColor;
                }
            }
        } catch (Exception ignored) { }

        // default color for light theme is dark blue, for dark theme light blue
        userColor = isLightTheme() ? 0xff0048ff : 0xff539dff;
        return userColor;
    }

    // Theme colours; each default is the colour its reset button restores.

    public static int getBlueColor() {
        // These read int-typed keys rather than the hex strings; the theme defaults for blue, red
        // and green match the user, system and kernel colour defaults above.
        return getPrefs().getInt("blueColor", isLightTheme() ? 0xFF0048FF : 0xFF539DFF);
    }

    public static int getRedColor() {
        return getPrefs().getInt("redColor", isLightTheme() ? 0xFFFF6262 : 0xFFFF3955);
    }

    public static int getGreenColor() {
        return getPrefs().getInt("greenColor", isLightTheme() ? 0xFF2DAD00 : 0xFF00FF00);
    }

    public static int getHighlightColor() {
        // The highlight default is the same in both themes.
        return getPrefs().getInt("highlightColor", 0xFF33B5E5);
    }
}
