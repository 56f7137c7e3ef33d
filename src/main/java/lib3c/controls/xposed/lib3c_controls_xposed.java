package lib3c.controls.xposed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import app.core.AtomicUpdater;
import app.core.ConfigReader;
import app.core.ResultCallback;
import app.support.ConfirmDialog;

import apps.PackageUtils;

import ccc71.text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib3c.lib3c_root;

public class lib3c_controls_xposed {
    /**
     * Answer to the Xposed confirmation: the waiting task gets the answer.
     */
    public static class ConfirmHandler {
        /**
         * A null task is ignored; otherwise the task is finished with the user's answer.
         */
        public static void onConfirmResult(ConfirmHandler handler, app.support.BaseTask task, boolean ok) {
            if (task != null) task.finish(ok);
        }
    }

    // Application context
    public final Context appContext;

    // The Xposed configuration
    public  final String  configPath;

    /**
     * When non-null, the first file line is treated as this header: addApp and removeApp never
     * match or copy it, writeConfig prepends it, and the success check counts one extra line for
     * it.
     */
    public String  header = null;

    // Set once Xposed was found usable
    public static boolean xposedOk = false;

    /**
     * A null config or a name without a leading "/" is resolved to a path by the helper, so
     * configPath is always what the helper or the caller gave as a path.
     */
    public lib3c_controls_xposed(Context context, String config) {
        // Get application context
        this.appContext = context.getApplicationContext();

        // Resolve config names that are not absolute paths
        if (config == null || !config.startsWith("/"))
            config = lib3c_xposed_helper.getXposedConfig(context, config);
        this.configPath = config;

        // Create file abstraction
        final File configFile = new File(config);
        configFile.getName();
    }

    /**
     * Same as the two-argument form, then sets the header used by writeConfig.
     */
    public lib3c_controls_xposed(Context context, String config, String defaultHead) {
        this(context, config);
        this.header = defaultHead;
    }

    @SuppressLint("StringFormatInvalid")
    private boolean xposed_min_version(Activity activity, int minimum_version, boolean no_log) {
        if (lib3c_xposed_helper.isXposedEnabled() < minimum_version) {
            if (!no_log || lib3c_xposed_helper.isXposedEnabled() != 0 || !(new lib3c_logcat_service()).logcatOK(activity)) {
                String msg;
                if (lib3c_xposed_helper.isXposedEnabled() == 0)
                    msg = activity.getString(ccc71.tm.R.string.text_enable_xposed_warning, activity.getString(ccc71.tm.R.string.app_name));
                else
                    msg = activity.getString(ccc71.tm.R.string.text_reboot_xposed_warning, activity.getString(ccc71.tm.R.string.app_name));
                new ConfirmDialog(activity, msg, null, false, false);
                return false;
            }
        }

        return true;
    }

    public boolean addApp(String[] packageNames) {
        return addApp(packageNames, null);
    }

    @SuppressLint("SdCardPath")
    public boolean addApp(String[] packageNames, String label) {
        // Update file
        // Read current contents
        String[] oldList = ConfigReader.readLines(configPath);

        // Whatever happens we should add all names
        List<String> newList = new ArrayList<>(oldList.length + 1 + packageNames.length);
        for (String packageName : packageNames) {
            String newName;
            if (label != null) {
                // The "name:" prefix is only used for matching; the label itself is appended after
                // the search.
                newName = StringUtils.concat(packageName, ":");
            } else {
                newName = packageName;
            }

            // Check for duplicates
            boolean found = false;
            // With a label, only the first old line that starts with "name:" or equals the bare
            // name is dropped, so the new labelled line replaces it; found stays false and the new
            // line is always added. Example: old lines [HDR, "a:x", "b"] with a header, and
            // addApp(["a"], "y"), gives "HDR\na:y\nb".
            if (label != null) {
                for (int i = (header == null ? 0 : 1); i < oldList.length; ++i) {
                    String name = oldList[i];
                    if (name != null && (name.startsWith(newName) || name.equals(packageName))) {
                        oldList[i] = null;
                        break;
                    }
                }
            } else {
                // Look for duplicate of new name
                for (int i = (header == null ? 0 : 1); i < oldList.length; ++i) {
                    String name = oldList[i];
                    if (name != null && name.equals(newName)) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                if (label != null)
                    newName += label;

                // Not found - add!
                newList.add(newName);
            }
        }
        // Now add all names that were not handled
        for (int i = (header == null ? 0 : 1); i < oldList.length; ++i) {
            if (oldList[i] != null)
                newList.add(oldList[i]);
        }

        // Write out new list
        return writeConfig(newList.toArray(new String[0]));
    }

    public void checkXposedOK(Activity activity, ResultCallback callback) {
        checkXposedOK(activity, callback, false, false);
    }

    /**
     * noRootCheck is passed as the task's requireConfig flag and noEnabledCheck as its checkLog
     * flag. Once xposedOk is true, the callback gets true at once and no task runs.
     */
    public void checkXposedOK(Activity activity, ResultCallback callback, boolean noRootCheck, boolean noEnabledCheck) {
        if (xposedOk) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        new XposedCheckTask(this, noRootCheck, activity, noEnabledCheck, callback).executeUI();
    }

    /**
     * Setting the checkLog flag lets a readable logcat alone make the callback result true.
     */
    public void checkXposedOrLogOK(Activity activity, ResultCallback callback) {
        checkXposedOK(activity, callback, false, true);
    }

    /**
     * With will_add, any line starting with "name:" matches, which covers labelled entries;
     * otherwise only an exact line matches. The header line is searched too. Example: for the line
     * "com.a:foo", will_add true matches but false does not.
     */
    public boolean isControlled(String packageName, boolean will_add) {
        // Read current contents
        String[] oldList = ConfigReader.readLines(configPath);

        // Check whether it's already there depending if we will add
        String newName = packageName;
        if (will_add)
            newName = StringUtils.concat(newName, ":");

        // Look for it
        for (String name : oldList) {
            if (name != null) {
                if (will_add) {
                    if (name.startsWith(newName)) return true;
                } else {
                    if (name.equals(newName)) return true;
                }
            }
        }

        // No
        return false;
    }

    @SuppressLint("SdCardPath")
    public boolean removeApp(String[] packageNames) {
        // Update file
        AtomicUpdater info = AtomicUpdater.of(configPath);
        // Unlike addApp, every matching line is cleared here, not only the first. A missing file
        // writes nothing and returns true after the logcat service state is refreshed.
        if (info.fileExists()) {
            String[] oldList = ConfigReader.readLines(info.getPath());

            // The header line is written again by writeConfig
            if (header != null) oldList[0] = null;

            // Whatever happens we should remove all names
            int startChar = 0;
            if (header != null) startChar = 1;
            for (String packageName : packageNames) {
                String newName = StringUtils.concat(packageName, ":");

                // Check for duplicates
                for (int i = startChar; i < oldList.length; ++i) {
                    String name = oldList[i];
                    if (name != null) {
                        if (name.startsWith(newName) || name.equals(packageName)) {
                            oldList[i] = null;
                        }
                    }
                }
            }

            // Write out new list
            return writeConfig(oldList);
        } else {
            // No config file: update log service state
            lib3c_logcat_receiver.updateServiceEnableState(appContext);

            // Everything went well...
            return true;
        }
    }

    /**
     * Null and empty entries are dropped, and only the kept entries are counted in itemCount.
     */
    public boolean writeConfig(String[] newList) {
        StringBuilder confData = new StringBuilder();

        int itemCount = 0;
        for (String s : newList) {
            if (s != null && s.length() != 0) {
                confData.append(s).append("\n");
                itemCount += 1;
            }
        }
        // The header is inserted after counting, so itemCount excludes it and the success check
        // adds it back. Example: two entries plus a header must read back as 3 lines.
        if (header != null) confData.insert(0, header + "\n");

        // The content is empty only when no entries remain and header is null; in that case the
        // file and its backup are deleted instead of written.
        if (confData.length() != 0) {
            // Get package uid
            int uid = appContext.getApplicationInfo().uid;

            // Create the config directory if missing
            AtomicUpdater config = AtomicUpdater.of(configPath);
            AtomicUpdater target = config.getParent();
            // A missing parent directory is created with mode 755 and owned by the app uid.
            if (!target.fileExists()) {
                String master = target.getPath();
                lib3c_root.mkdir(master);
                lib3c_root.chmod(lib3c_root.rooted, false, "755", master);
                lib3c_root.chown(lib3c_root.rooted, false, String.valueOf(uid), String.valueOf(uid), master);
            }

            // Delete the existing file first
            if (lib3c_root.exists(configPath, lib3c_root.rooted))
                lib3c_root.delete(configPath);

            // Create new config file
            lib3c_root.writeFile(confData.toString(), configPath, true);
            lib3c_root.chmod(lib3c_root.rooted, false, "644", configPath);
            lib3c_root.chown(lib3c_root.rooted, false, String.valueOf(uid), String.valueOf(uid), configPath);

            if (lib3c_root.rooted)
                lib3c_root.restoreContext(configPath);

            // Create backup
            lib3c_root.mkdir("/data/local/tmp/xposed");
            lib3c_root.copy(configPath, "/data/local/tmp/xposed/" + AtomicUpdater.of(configPath).getName());
        } else {
            lib3c_root.delete(configPath);

            // Delete backup
            lib3c_root.delete("/data/local/tmp/xposed/" + AtomicUpdater.of(configPath).getName());
        }

        // Test for no errors
        boolean success = ConfigReader.readLines(configPath).length == itemCount + (header == null ? 0 : 1);

        // If we did it, update log service state
        if (success) {
            lib3c_logcat_receiver.updateServiceEnableState(appContext);
        }

        return success;
    }

    /**
     * With no_log false, a version below the minimum always shows the dialog and returns false.
     */
    public boolean xposed_min_version(Activity activity, int minimum_version) {
        return xposed_min_version(activity, minimum_version, false);
    }

    /**
     * The result is discarded; this call only shows the dialog when it applies.
     */
    public void xposed_min_version_no_log(Activity activity, int minimum_version) {
        xposed_min_version(activity, minimum_version, true);
    }

    /**
     * True when any of the four listed manager packages is found for this app context.
     */
    public boolean xposed_public_installed() {
        return PackageUtils.findApplicationInfo(appContext, "de.robv.android.xposed.installer") != null ||
               PackageUtils.findApplicationInfo(appContext, "pro.burgerz.wsm.manager") != null ||
               PackageUtils.findApplicationInfo(appContext, "com.solohsu.android.edxp.manager") != null ||
               PackageUtils.findApplicationInfo(appContext, "org.meowcat.edxposed.manager") != null;
    }

}
