package lib3c.controls.xposed;

import de.robv.android.xposed.XC_MethodHook;

import java.util.Set;

/**
 * Details of a single hook
 */
public class lib3c_hook {
    /** The callback interface to call on hooked method */
    public ilib3c_hook_interface callback;
    /** The Xposed config for this hook */
    public String config;
    /** The Unhook handles of the hooked methods */
    public Set<XC_MethodHook.Unhook> unhooks;

    /**
     * Resolves the Xposed config for the given package and property
     */
    public lib3c_hook(String packageName, ilib3c_hook_interface callback, String configProperty) {
        this.callback = callback;
        // Resolved once here, without a context, from the property.
        this.config = lib3c_xposed_helper.getXposedConfig(null, configProperty);
    }
}
