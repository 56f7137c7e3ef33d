package lib3c.controls.xposed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.core.KeepAliveStartHook;
import app.core.KeepAliveStopHook;

import ccc71.text.StringUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.util.Set;

/**
 * This class asks the host app to renice the hooked app's process when the app is created and
 * from its activities' onStart and onStop hooks.
 */
public class lib3c_app_keep_alive extends ilib3c_hook_interface {
    /**
     * keepAliveHook sends the renice broadcast for the object of a hooked call
     *
     * @param method_hook_param the XPosed param object
     */
    public static void keepAliveHook(lib3c_app_keep_alive lib3c_app_keep_alive, XC_MethodHook.MethodHookParam method_hook_param) {
        // Static entry point that the onStart and onStop hook objects created in hook() call back
        // into.
        lib3c_app_keep_alive.keepAlive(method_hook_param);
    }

    /**
     * keepAlive sends the renice broadcast for the current process
     *
     * @param context the current application Context
     */
    private void keepAlive(Context context) {
        // Ask the host app to renice this process
        Intent intent = new Intent("lib3c.renice.package");
        // The explicit class name makes the broadcast go only to the receiver inside the ccc71.tm
        // package.
        intent.setClassName("ccc71.tm", lib3c_xposed_receiver.class.getName());
        intent.setAction("lib3c.renice.package");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // highPriority is only ever set to true, by isRequired. Once a matching entry has been
        // seen, it stays true.
        intent.putExtra("lib3c.priority", highPriority);
        // This is the pid of the hooked app, because the code runs inside its process.
        intent.putExtra("ccc71.at.pid", android.os.Process.myPid());
        XposedBridge.log("Sending renice broadcast for package pid " + android.os.Process.myPid() + " prio " + highPriority);
        context.sendBroadcast(intent);
    }

    private void keepAlive(XC_MethodHook.MethodHookParam method_hook_param) {
        Context context = null;
        // Hooked onStart and onStop calls carry an Activity. Any other object is cast to
        // Application.
        if (method_hook_param.thisObject instanceof Activity)
            context = ((Activity) method_hook_param.thisObject).getApplicationContext();
        else
            context = ((Application) method_hook_param.thisObject).getApplicationContext();
        keepAlive(context);
    }

    public boolean highPriority;

    @Override
    public void appCreate(Context context) {
        keepAlive(context);
    }

    @Override
    public Set<XC_MethodHook.Unhook> hook() {
        // hookAllMethods covers every onStart overload. The onStop unhooks are added to the same
        // set, so both detach together.
        Set<XC_MethodHook.Unhook> unhooks = XposedBridge.hookAllMethods(
                Activity.class, "onStart", new KeepAliveStartHook(this)
        );
        unhooks.addAll(XposedBridge.hookAllMethods(
                Activity.class, "onStop", new KeepAliveStopHook(this)
        ));
        return unhooks;
    }

    @Override
    public boolean isRequired(String configName, String packageName) {
        // Required only when the config has an entry for this package
        String[] packages = lib3c_xposed_provider.readConfig(packageName, configName);
        for (String package_name : packages) {
            // This is a prefix match. An entry "a.b" matches packages "a.b", "a.b.c" and "a.bc".
            if (packageName.startsWith(package_name)) {
                XposedBridge.log(StringUtils.concat("Keep-alive package ", packageName));
                highPriority = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean rehook() {
        // Config changes never reattach these hooks. They are only detached when no longer
        // required.
        return false;
    }

    @Override
    public void unhook() {
    }
}
