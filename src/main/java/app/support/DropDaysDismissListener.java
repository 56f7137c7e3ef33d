/*
 * Clears the popup reference of the drop-days widget when its popup window is dismissed.
 */
package app.support;

import android.widget.PopupWindow;

import lib3c.ui.widgets.lib3c_drop_days;

public final class DropDaysDismissListener implements PopupWindow.OnDismissListener {
    public final lib3c_drop_days dropDays;
    
    public DropDaysDismissListener(lib3c_drop_days d) {
        dropDays = d;
    }
    
    @Override
    public final void onDismiss() {
        dropDays.popup = null;
    }
}
