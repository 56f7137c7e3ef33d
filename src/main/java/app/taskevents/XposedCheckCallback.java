/*
 * Handles the result of the Xposed check started when a permission switch is turned off. When the
 * check reports active, it runs a minimum-version check of 17 for the "at_permission_apps"
 * controls; otherwise it sets the switch back to checked, the allowed state.
 */
package app.taskevents;

import android.app.Activity;

import app.core.PermissionsFragment;

import ccc71.util.BaseStateListener;
import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.ui.widgets.lib3c_switch_button;

public class XposedCheckCallback extends BaseStateListener {
    public final Activity activity;
    public final lib3c_switch_button sb;

    public XposedCheckCallback(PermissionsFragment permissionsFragment, Activity activity, lib3c_switch_button sb) {
        this.activity = activity;
        this.sb = sb;
    }

    @Override
    public void onStateChanged(boolean actived) {
        if (actived) {
            lib3c_controls_xposed xposed_controls = new lib3c_controls_xposed(activity, "at_permission_apps");
            xposed_controls.xposed_min_version(activity, 17);
        } else sb.setChecked(true);
    }

}
