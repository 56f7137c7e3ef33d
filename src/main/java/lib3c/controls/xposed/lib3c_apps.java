/*
 * Runs when Xposed loads a package into a process and sets up config-driven hooks for it. The
 * first load records the package and registers the renice hook for ordinary apps. It then creates
 * a file observer on the Xposed config location. The observer's listener installs or removes each
 * registered hook as its config requires. The map and the current package are static, so this
 * setup runs once per process.
 */
package lib3c.controls.xposed;

import ccc71.shell.CommandRunner;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.HashMap;

public class lib3c_apps implements IXposedHookLoadPackage {
    /**
     * Keyed by config file name; onConfigChanges ignores names with no entry.
     */
    public static HashMap<String, lib3c_hook> hooks = new HashMap<>();

    public static String currentPackage = null;

    public static lib3c_config_observer configObserver = null;

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam param) {
        if (param.packageName == null)
            return;
        CommandRunner.suAvailable = false;
        XposedBridge.log("Loading package " + param.packageName + " in process " + param.processName);
        // Later package loads in the same process keep the first package's hooks and are only
        // logged.
        if (currentPackage == null) {
            currentPackage = param.packageName;
            ClassLoader classLoader = param.classLoader;
            if (!currentPackage.equals("android") && !currentPackage.equals("system")) {
                hooks.put("at_nice_apps", new lib3c_hook(param.packageName, new lib3c_app_nicer(), "at_nice_apps"));
            }
            // In the android process the renice entry may already be registered, but no observer
            // is created, so nothing gets hooked.
            if (param.processName != null && param.processName.equals("android")) {
                XposedBridge.log("Not loading package " + param.packageName + " in process " + param.processName);
                return;
            }
            // watch the per package config and hook or unhook on changes
            configObserver = new lib3c_config_observer(lib3c_xposed_helper.getXposedConfig(null, null), new ilib3c_config_interface() {
                // Installs when nothing is installed; otherwise, if rehook returns true, removes
                // and reinstalls, and the recursion ends because unhook clears unhooks first.
                private void hook(lib3c_hook hook) {
                    if (hook.unhooks == null) {
                        XposedBridge.log("Hooking: " + lib3c_apps.currentPackage + " from " + hook.config);
                        hook.unhooks = hook.callback.hook();
                    } else if (hook.callback.rehook()) {
                        unhook(hook);
                        hook(hook);
                    }
                }

                private void unhook(lib3c_hook hook) {
                    if (hook.unhooks != null) {
                        XposedBridge.log("Unhooking: " + lib3c_apps.currentPackage + " from " + hook.config);
                        for (XC_MethodHook.Unhook callback : hook.unhooks) {
                            callback.unhook();
                        }
                        // The callback's own cleanup runs after its method hooks are removed, and
                        // clearing unhooks marks the hook as not installed.
                        hook.callback.unhook();
                        hook.unhooks = null;
                    }
                }

                @Override
                public void onConfigChanges(String config) {
                    lib3c_hook hook = hooks.get(config);
                    if (lib3c_apps.currentPackage.equals("android"))
                        XposedBridge.log("Package "+lib3c_apps.currentPackage+" observer onConfigChanges (startProcessLocked) - hook = " + hook + " (" + config + ", " + hooks.size() + ")!!!");
                    if (hook != null) {
                        if (hook.callback.isRequired(hook.config, lib3c_apps.currentPackage)) {
                            hook(hook);
                        } else {
                            unhook(hook);
                        }
                    }
                }
            });
            // Applying each registered config once before watching starts sets the initial hook
            // state without waiting for a file event.
            configObserver.process(hooks.keySet().toArray(new String[]{}));
        } else {
            XposedBridge.log("Package " + param.packageName + " hook already loaded, skipping");
        }
    }
}
