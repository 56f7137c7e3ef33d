/*
 * Xposed entry point that runs when the app's own package loads and hooks
 * lib3c_xposed_helper.isXposedEnabled. The before-hook sets the result to 23, so the real method,
 * which returns 0, is skipped. The app's code then sees a nonzero value, and the logcat service
 * treats the module as active.
 */
package lib3c.controls.xposed;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * An xposed class to instruct lib3c that Xposed is running
 */
public class lib3c_xposed_enabled implements IXposedHookLoadPackage {

    @Override
    public void handleLoadPackage(final XC_LoadPackage.LoadPackageParam lpparam) {
        if (lpparam.packageName.equals("ccc71.tm")) {
            // if this works, then we're enabled
            Object enabled = XposedHelpers.findAndHookMethod("lib3c.controls.xposed.lib3c_xposed_helper", lpparam.classLoader, "isXposedEnabled", new XC_MethodHook() {
                @Override
                public void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
                    // Say it's enabled
                    XposedBridge.log("Xposed enabled in package " + lpparam.packageName + " vs ccc71.tm version 23");
                    // Setting a result in a before-hook skips the original method, so every caller
                    // gets 23.
                    param.setResult(23);
                }
            });

            if (enabled == null) {
                XposedBridge.log("Xposed not enabled in package " + lpparam.packageName + " vs ccc71.tm version 23");
            }
        }
    }
}
