package app.support;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.ui.widgets.lib3c_switch_button;

/**
 * Handles the switch for an Xposed permission feature. Switching it on asks lib3c_controls_xposed
 * to check a minimum Xposed version for "at_permission_apps" on this activity. Switching it off is
 * refused by turning the switch back on.
 */
public final class XposedPermissionToggle extends BaseTask {
    public final Activity activity;
    public final lib3c_switch_button switchButton;

    @Override
    public final void onToggle(final boolean toggleStatus) {
        // The value 20 is passed unchanged as the minimum version to check against.
        if (toggleStatus) new lib3c_controls_xposed(this.activity, "at_permission_apps").xposed_min_version(this.activity, 20);
        else {
            // this one can not be disabled
            this.switchButton.setChecked(true);
        }
    }

    public XposedPermissionToggle(final FragmentActivity activity, final lib3c_switch_button switchButton) {
        super();
        this.activity = activity;
        this.switchButton = switchButton;
    }
}
