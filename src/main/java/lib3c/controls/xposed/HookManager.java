package lib3c.controls.xposed;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.util.HashMap;

/**
 * Reacts to config change notifications by attaching or detaching a single hook, using the
 * handler's isRequired() and rehook() decisions.
 */
public final class HookManager implements lib3c_xposed_provider.lib3c_xposed_callback {
	public HookManager(HookStarter hookStarter) {
	}

	/**
	 * Attaches only when no Unhook set is held. An attached hook is reattached only if rehook()
	 * asks for it, so the same methods are never hooked twice.
	 */
	private void hook(lib3c_hook hook) {
    	if (hook.unhooks == null) {
			XposedBridge.log("Hooking: " + lib3c_apps.hostPackage + " from " + hook.configName);
			hook.unhooks = hook.handler.hook();
    	} else if (hook.handler.rehook()) {
			// Detaching first clears unhooks, so the recursive call takes the first branch and
			// attaches exactly once.
			this.unhook(hook);
			this.hook(hook);
    	}
	}
	
	private void unhook(lib3c_hook hook) {
		if (hook.unhooks != null) {
			XposedBridge.log("Unhooking: " + lib3c_apps.hostPackage + " from " + hook.configName);
			for (XC_MethodHook.Unhook unhook : hook.unhooks) {
				unhook.unhook();
			}
			hook.handler.unhook();
			hook.unhooks = null;
		}
	}
	
	@Override
	public void notifyChanges(String config) {
		HashMap<String, lib3c_hook> hooks = lib3c_apps.hooksByName;
		// config is a file name from the config directory. Names that match no hook are logged and
		// ignored.
		lib3c_hook hook = hooks.get(config);
		XposedBridge.log("Package " + lib3c_apps.hostPackage + " xposed notification - hook = " + hook
												 + " (" + config + ", " + hooks.size() + ")!!!");
		if (hook != null) {
			if (hook.handler.isRequired(hook.configName, lib3c_apps.hostPackage)) {
				this.hook(hook);
			}
			else {
				this.unhook(hook);
			}
		}
	}
}
