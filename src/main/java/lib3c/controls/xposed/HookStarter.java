package lib3c.controls.xposed;

import android.annotation.SuppressLint;
import android.content.Context;

import app.core.Formatter;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.util.Date;
import java.util.Set;

public final class HookStarter extends XC_MethodHook {
	public HookStarter(lib3c_apps hooks) {
	}

	/**
	 * param.thisObject is cast to Context, so this must hook a method of a Context subclass. Any
	 * failure, including a bad cast, is only logged.
	 */
	@Override
	@SuppressLint("InlinedApi")
	public void afterHookedMethod(MethodHookParam param) {
		try {
			lib3c_xposed_helper.context = (Context) param.thisObject;
			Date before = new Date();
			Set<String> hookNames = lib3c_apps.hooksByName.keySet();
			// Iterating a copy of the keys keeps the loop independent of the live map view.
			String[] hookNameArray = hookNames.toArray(new String[0]);
			for (String config : hookNameArray) {
				lib3c_hook hook = lib3c_apps.hooksByName.get(config);
				if (hook != null && hook.handler.isRequired(hook.configName, lib3c_apps.hostPackage)) {
					// appCreate runs only for hooks not yet attached, once before their first
					// attach.
					if (hook.unhooks == null) {
						hook.handler.appCreate(lib3c_xposed_helper.context);
						hook.unhooks = hook.handler.hook();
					}
				}
			}
			// Config change notifications are registered only after the initial hooks are in
			// place.
			lib3c_xposed_provider.getNotified(lib3c_apps.hostPackage, null, new HookManager(this));
			Date after = new Date();
			XposedBridge.log("Time to apply hook " + Formatter.formatDuration(after.getTime() - before.getTime()));
		} catch (Exception e) {
			XposedBridge.log("Failed to hook " + param.thisObject);
		}
	}
}
