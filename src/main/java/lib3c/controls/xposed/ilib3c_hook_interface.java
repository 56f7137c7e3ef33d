package lib3c.controls.xposed;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.util.Set;

/**
 * Base class for an XPosed hook handler
 */
public abstract class ilib3c_hook_interface {
	/**
	 * Call this method to actually attach the hooks.
	 * @return a list of Unhook handlers
	 */
	public abstract Set<XC_MethodHook.Unhook> hook();

	/**
	 * Call this method to detach the hooks.
	 */
	public abstract void unhook();

	/**
	 * isRequired is called whenever the hook is notified of changes, returns true if the
	 * config for that hook exists and is not empty.
	 * If this method returns true, we will attempt to hook or rehook... You should override this method
	 * and add more conditions as required
	 * @param configName the name of the configuration
	 * @param packageName the package of the hooked app
	 * @return true if required
	 */
	public boolean isRequired(String configName, String packageName) {
		// By default a hook is required when this package's config for it has at least one entry.
		// This check runs at app creation and on every change notification. A true result leads to
		// hook or rehook, and false leads to unhook.
		boolean required = lib3c_xposed_provider.readConfig(packageName, configName).length != 0;
		XposedBridge.log("Hook "  + getClass().getSimpleName() + " is required: " + required);
		return required;
	}

	/**
	 * If rehook returns true, we will remove the hook and re-apply it. It will be called whenever
	 * the configuration file changes. It should however only return true if a parameter important to
	 * the hook changed.
	 * Note: if a configuration file is changed when hooks where attached, they must be removed or
	 * calling the hook multiple times will produce strange results.
	 */
	public abstract boolean rehook();

	/**
	 * Called with the hooked app's context before its hooks are attached.
	 * @param context the hooked app's context
	 */
	public void appCreate(Context context) {
	}
}
