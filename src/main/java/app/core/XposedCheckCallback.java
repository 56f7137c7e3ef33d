package app.core;

import android.app.Activity;

import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.ui.widgets.lib3c_switch_button;

/**
 * Answer of the Xposed check made when a permission is blocked: without the module the switch goes
 * back to allowed, with it the module must be at least version 17.
 */
public final class XposedCheckCallback implements ResultCallback {
    public final Activity activity;
    public final lib3c_switch_button button;

    public XposedCheckCallback(Activity activity, lib3c_switch_button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onResult(boolean active) {
        if (active) {
            new lib3c_controls_xposed(activity, "at_permission_apps").xposed_min_version(activity, 17);
        } else {
            button.setChecked(true);
        }
    }
}
