package app.core;

import de.robv.android.xposed.XC_MethodHook;

import lib3c.controls.xposed.lib3c_app_keep_alive;

/**
 * After an activity's onStart, asks the host app to renice the hooked process.
 */
public final class KeepAliveStartHook extends XC_MethodHook {
    public final lib3c_app_keep_alive keepAlive;

    public KeepAliveStartHook(lib3c_app_keep_alive keepAlive) {
        this.keepAlive = keepAlive;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        lib3c_app_keep_alive.keepAliveHook(keepAlive, param);
    }
}
