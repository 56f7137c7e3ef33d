/*
 * Asks the module's receiver to renice the current app process. isRequired finds the package in a
 * config file and stores its priority. The installed hooks then broadcast that stored priority
 * with the process id after Application.onCreate and after each Activity onStart and onStop.
 */
package lib3c.controls.xposed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.io.File;
import java.util.Set;

public class lib3c_app_nicer extends ilib3c_hook_interface {
    /**
     * Only checkPackageNice sets this, and each broadcast reads it, so a later config match
     * changes the value sent without rehooking.
     */
    public int priority;

    /**
     * Returns on the first line that starts with the package name, all colons turned into slashes,
     * followed by a colon; for example com.foo:remote looks for com.foo/remote:, and the line
     * com.foo/remote:-5 sets priority to -5.
     */
    private boolean checkPackageNice(File file, String packageName) {
        String[] lines = lib3c_xposed_helper.readConfig(file);
        String propPackage = packageName.replace(":", "/") + ":";
        for (String line : lines) {
            if (line.startsWith(propPackage)) {
                String val = line.substring(propPackage.length());
                XposedBridge.log("Renice package " + packageName + " to " + val);
                // A value that is not an integer throws NumberFormatException here instead of
                // returning false.
                this.priority = Integer.parseInt(val);
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void renice(XC_MethodHook.MethodHookParam methodHookParam) {
        Context context;
        // Only Activity and Application hooks call this, so the cast in the else branch holds for
        // them.
        if (methodHookParam.thisObject instanceof Activity)
            context = ((Activity)methodHookParam.thisObject).getApplicationContext();
        else
            context = ((Application)methodHookParam.thisObject).getApplicationContext();
        Intent intent = new Intent("lib3c.renice.package");
        // The explicit class name routes the broadcast to lib3c_xposed_receiver in the package the
        // helper reports.
        intent.setClassName(lib3c_xposed_helper.getPackageName(), lib3c_xposed_receiver.class.getName());
        intent.setAction("lib3c.renice.package");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("lib3c.priority", this.priority);
        intent.putExtra("ccc71.at.pid", Process.myPid());
        XposedBridge.log("Sending renice broadcast for package pid " + Process.myPid() + " prio " + this.priority);
        context.sendBroadcast(intent);
    }

    @Override
    public Set<XC_MethodHook.Unhook> hook() {
        // The Unhook handles from all three hooks go into the one returned set, so the caller can
        // remove them together.
        final Set<XC_MethodHook.Unhook> unhooks = XposedBridge.hookAllMethods(Application.class, "onCreate", new XC_MethodHook() {
            @SuppressLint("InlinedApi")
            @Override
            public void afterHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
                lib3c_app_nicer.this.renice(methodHookParam);
            }
        });
        unhooks.addAll(XposedBridge.hookAllMethods(Activity.class, "onStart", new XC_MethodHook() {
            @SuppressLint("InlinedApi")
            @Override
            public void afterHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
                lib3c_app_nicer.this.renice(methodHookParam);
            }
        }));
        unhooks.addAll(XposedBridge.hookAllMethods(Activity.class, "onStop", new XC_MethodHook() {
            @SuppressLint("InlinedApi")
            @Override
            public void afterHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
                lib3c_app_nicer.this.renice(methodHookParam);
            }
        }));
        return unhooks;
    }

    @Override
    public void unhook() {
    }

    /**
     * Returning false leaves installed hooks in place when a config change still requires them;
     * only priority is refreshed.
     */
    @Override
    public boolean rehook() {
        return false;
    }

    @Override
    public boolean isRequired(String configName, String packageName) {
        // A missing config file means the hook is not required, and checkPackageNice is skipped.
        File file = new File(configName);
        return file.exists() && checkPackageNice(file, packageName);
    }
}
