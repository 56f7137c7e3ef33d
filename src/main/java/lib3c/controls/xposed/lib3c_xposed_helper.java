package lib3c.controls.xposed;

import android.app.AndroidAppHelper;
import android.content.Context;
import android.util.Log;

import app.core.AtomicUpdater;
import app.core.ConfigReader;
import app.core.ShellCommand;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ccc71.text.StringUtils;

import lib3c.lib3c_root;

/**
 * Helper class for Xposed module hooked methods.
 */
public class lib3c_xposed_helper {
    /**
     * When set, getSystemContext returns this without any lookup.
     */
    public static Context cachedContext = null;

    /**
     * Unhooked this returns 0. The Xposed module makes it return 23, so any nonzero value means
     * the module is active.
     */
    public static int isXposedEnabled() {
        // hooked by lib3c_xposed_enabled to return the module version
        return 0;
    }

    /* *** Configuration *** */

    /**
     * The package of the app that owns the module, where hooked apps send their broadcasts.
     */
    public static String getPackageName() {
        return "ccc71.tm";
    }

    /**
     * The lines of a config file; none when it is missing or unreadable.
     */
    public static String[] readConfig(File file) {
        return ConfigReader.readLines(file.getPath());
    }

    /**
     * Get the full modules config file name for the given prefix.
     *
     * @param prefix The prefix.
     * @return The full config file name
     */
    public static String getXposedConfig(Context context, String prefix) {
        if (context != null) {
            // Example: prefix "at_nice_apps" gives "<dataDir>/xposed/at_nice_apps"; a null prefix
            // gives the xposed folder itself.
            String file = context.getApplicationInfo().dataDir + "/xposed" + (prefix == null ? "" : "/" + prefix);

            File f = new File(file);
            File dir = f.getParentFile();
            // The folder is created once with mode 755 so other processes can list and enter it. A
            // plain shell chmod is the fallback when the root chmod fails.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
                if (!lib3c_root.chmod(lib3c_root.hasRoot, false, "755", dir.getPath()))
                    // if root doesn't work, try a plain shell
                    new ShellCommand("chmod 755 " + dir.getPath()).run();
            }
            return file;
        } else {
            // Without a context, the folder is in the data folder that the system gives this app,
            // where the app writes it; the fixed path when the system can't be asked.
            try {
                return StringUtils.concat(getSystemContext(null).getPackageManager().getApplicationInfo(getPackageName(), 0).dataDir, "/xposed", prefix == null ? "" : "/" + prefix);
            } catch (Exception e) {
                return StringUtils.concat("/data/data/ccc71.tm/xposed", prefix == null ? "" : "/" + prefix);
            }
        }
    }

    /**
     * Get specific application config or null.
     * <p>
     * Application configs are one line per app.
     *
     * @param context The context to query for.
     * @return The single line entry if found, <c>null</c> otherwise.
     */
    public static String getXposedAppConfig(Context context, String config, String appId) {
        String key = appId;

        // get config data
        String configFile = getXposedConfig(context, config);
        String[] value = ConfigReader.readLines(configFile);

        // find the entry
        key += ":";
        for (String value1 : value) {
            if (value1.startsWith(key))
                return value1;
            if (value1.equals(appId))
                return value1;
        }

        return null;
    }

    /**
     * Add a config entry for an application, 1 entry per app.
     * <p>
     * Application configs are one line per app.
     *
     * @param context   The context to query for.
     * @param key       A partial match of the entry (prefix).
     * @param value     the actual full entry (if set to null, remove the configuration).
     * @param ifEntries Only add if the entries already exist.
     */
    public static void addXposedAppConfig(Context context, String config, String key, String value, boolean ifEntries) {
        // get config data
        String configFile = getXposedConfig(context, config);
        String[] entries = ConfigReader.readLines(configFile);

        // With ifEntries set, an empty or missing config is left untouched.
        if (!ifEntries || entries.length != 0) {

            ArrayList<String> lines = new ArrayList();
            Collections.addAll(lines, entries);

            // remove the existing entry for this key
            boolean modified = false;
            String prefix = key + ":";
            // Only the first matching line is removed. The break is required because removing from
            // the list during a for-each would throw on the next step.
            for (String line : lines) {
                if (line.startsWith(prefix) || line.equals(key)) {
                    lines.remove(line);
                    modified = true;
                    break;
                }
            }
            // A null value or the literal text "null" only deletes the entry.
            if (value != null && !value.equals("null")) {
                // add entry
                lines.add(value);
                modified = true;
            }

            if (modified) {
                String buffer = "";
                for (String line : lines)
                    buffer += line + "\n";
                // Drops the trailing newline. Example: ["a:1","b:2"] is written as "a:1\nb:2".
                if (buffer.length() != 0)
                    buffer = buffer.substring(0, buffer.length() - 1);

                // make the file world readable and write the new content
                lib3c_root.chmod(false, true, "644", configFile);
                lib3c_root.fixOwner(configFile);
                lib3c_root.writeFile(buffer, configFile, false);
                // modify owner and mode to public world readable
                lib3c_root.chmod(false, true, "644", configFile);
                lib3c_root.fixOwner(configFile);
                // copy the file into the public xposed folder
                lib3c_root.mkdirs("/data/local/tmp/xposed");
                AtomicUpdater f = AtomicUpdater.of(configFile);
                String copy = "/data/local/tmp/xposed/" + f.getName();
                lib3c_root.copyFile(configFile, copy);
            }
        }
    }

    /**
     * Get the system context used for C/S communications.
     *
     * @param lpparam The load package parameters, null once loading is finished.
     * @return The context or null.
     */
    public static Context getSystemContext(XC_LoadPackage.LoadPackageParam lpparam) {
        if (cachedContext != null)
            return cachedContext;

        try {
            Context context = AndroidAppHelper.currentApplication();
            // Used when no application exists yet. ActivityThread is looked up through lpparam's
            // class loader to get the system context; without lpparam the result stays null.
            if (context == null && lpparam != null) {
                Class<?> activityThreadClass = XposedHelpers.findClass("android.app.ActivityThread", lpparam.classLoader);
                Object activityThread = XposedHelpers.callStaticMethod(activityThreadClass, "currentActivityThread");
                context = (Context) XposedHelpers.callMethod(activityThread, "getSystemContext");
            }
            XposedBridge.log("Got package context " + context);
            return context;
        } catch (Exception e) {
            // Failures are logged and the method returns null.
            Log.e("3c.xposed", "Failed to get system context " + e.getMessage());
        }

        return null;
    }

    /**
     * Report and log the fact that we're blocking something.
     *
     * @param message   The message.
     * @param mi        The method that is blocked.
     */
    public static void logXposedBlockedPermission(String message, XC_MethodHook.MethodHookParam mi) {
        XposedBridge.log("Blocked " + message + " permission - " + mi.method.getName());
    }

    /**
     * Hook all methods of a given name in the form className.methodName.
     * Also catch the case when classes are just not there, and ignore the error.
     *
     * @param className  the full qualified class name.
     * @param methodName the full qualified method name.
     * @param callback   the callback to replace.
     */
    public static Set<XC_MethodHook.Unhook> hookAllMethods(String className, String methodName, XC_MethodHook callback) {
        // A missing class or any hook error returns an empty set, so callers can addAll without
        // checks. Class.forName resolves through this class's own loader.
        try {
            Class<?> clazz = Class.forName(className);
            return XposedBridge.hookAllMethods(clazz, methodName, callback);
        } catch (Throwable t) {
            return new HashSet();
        }
    }

    /**
     * Add hooks of a given name in the form className.methodName.
     *
     * @param list       The list to add the hooks into.
     * @param className  the full qualified class name.
     * @param methodName the full qualified method name.
     * @param callback   the callback to replace.
     */
    public static void attachHookAllMethods(Set<XC_MethodHook.Unhook> list, String className, String methodName, XC_MethodHook callback) {
        list.addAll(hookAllMethods(className, methodName, callback));
    }

    /**
     * Attach and track a hook of a given name in the form className.methodName.
     *
     * @param list       the list of unhooks, to add this unhook to.
     * @param clazz      the class to hook.
     * @param methodName the full qualified method name.
     * @param callback   the callback to replace.
     */
    public static void attachHookAllMethods(Set<XC_MethodHook.Unhook> list, Class<?> clazz, String methodName, XC_MethodHook callback) {
        // Unlike the by-name variant, errors from hooking are not caught here.
        list.addAll(XposedBridge.hookAllMethods(clazz, methodName, callback));
    }
}
