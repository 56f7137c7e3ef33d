/*
 * Dismisses the drop-down's popup when a touch lands outside it.
 */
package app.support;

import android.view.MotionEvent;
import android.view.View;

import lib3c.ui.widgets.lib3c_drop_days;

public final class DropDownTouchListener implements View.OnTouchListener {
    public final lib3c_drop_days dropDays;
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        int action = event.getAction();
        // Masking with 255 keeps only the action code. Code 4 is MotionEvent.ACTION_OUTSIDE.
        int index = action & 255;
        if (index == 4 && this.dropDays.popupWindow != null) {
            this.dropDays.popupWindow.dismiss();
        }
        // Returns false so the event is never consumed and still reaches other handlers.
        return false;
    }
    public DropDownTouchListener(lib3c_drop_days lib3c_drop_days) {
        this.dropDays = lib3c_drop_days;
    }
}
