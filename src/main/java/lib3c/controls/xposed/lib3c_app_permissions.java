/*
 * Hook that does nothing: it lists no permissions, installs no hooks and is never required, so a
 * config check never leads to hook() being called.
 */
package lib3c.controls.xposed;

import de.robv.android.xposed.XC_MethodHook;

import java.util.HashMap;
import java.util.Set;

public class lib3c_app_permissions extends ilib3c_hook_interface {
    public lib3c_app_permissions() {
        new HashMap<>();
    }

    public String[] getPermissions() {
        return new String[] {};
    }

    @Override
    public Set<XC_MethodHook.Unhook> hook() {
        return null;
    }

    @Override
    public void unhook() {
    }

    @Override
    public boolean rehook() {
        return false;
    }

    @Override
    public boolean isRequired(String configName, String packageName) {
        return false;
    }
}
