package app.core;

import lib3c.ui.widgets.lib3c_switch_button;

/**
 * Callback fired when a lib3c_switch_button changes checked state.
 */
public interface SwitchChangeListener {
    /**
     * Called when checked state has changed.
     *
     * @param view Switch Button View whose state has changed.
     * @param isChecked The new state of the switch.
     */
    void onCheckedChanged2(lib3c_switch_button view, boolean isChecked);
}
