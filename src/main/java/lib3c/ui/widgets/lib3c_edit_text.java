/*
 * An edit text that handles the Back key before the input method sees it, sending it to an
 * attached activity or dialog. It also recolors every background it is given with the usage color
 * from preferences.
 */
package lib3c.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import ccc71.prefs.AppPrefs;

public class lib3c_edit_text extends AppCompatEditText {
    public @Nullable Dialog dialog;
    public @Nullable Activity activity;
    public ColorFilter filter;

    public lib3c_edit_text(@NonNull Context context) {
        super(context);
    }

    public lib3c_edit_text(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // An attached activity takes precedence over a dialog. Both down and up events are
        // consumed, but the action runs only on up, so one press acts once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (activity != null) {
                if (event.getAction() == KeyEvent.ACTION_UP) activity.onBackPressed();
                return true;
            }
            else if (dialog != null) {
                if (event.getAction() == KeyEvent.ACTION_UP) dialog.dismiss();
                return true;
            }
        }
        // With neither attached, Back follows the default path, where the input method can close
        // the keyboard first.
        return super.dispatchKeyEventPreIme(event);
    }

    public void setActivityBackButton(@Nullable Activity activity) {
        this.activity = activity;
    }

    public void setDialogDismissButton(@Nullable Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Override to force all background resources to the usage color
     * @param background the new background to apply to the view
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        try {
            if (!isInEditMode()) {
                if (filter == null) {
                    // The matrix ignores the source RGB and outputs the usage color's channels as
                    // constants while keeping the source alpha. For 0xFF3366, every pixel becomes
                    // red 255, green 51, blue 102 at its own alpha. The filter is built once and
                    // then reused.
                    int mult = AppPrefs.getUsageColor();
                    float red = (((mult & 0xff0000) >> 16));
                    float green = (((mult & 0xff00) >> 8));
                    float blue = ((mult & 0xff));
                    float[] colorMatrix = {
                            0, 0, 0, 0, red,
                            0, 0, 0, 0, green,
                            0, 0, 0, 0, blue,
                            0, 0, 0, 1, 0};
                    filter = new ColorMatrixColorFilter(colorMatrix);
                }
                background.setColorFilter(filter);
            }
        } catch (Exception ignored) { }
        super.setBackgroundDrawable(background);
    }
}
