/*
 * A text view that paints a faint translucent gray background while focused and a transparent one
 * otherwise.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class lib3c_focusable_text_view extends lib3c_text_view {
    public lib3c_focusable_text_view(Context context) {
        super(context);
    }

    public lib3c_focusable_text_view(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public lib3c_focusable_text_view(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Each focus change replaces the background, so any background set elsewhere is lost on
        // the next change.
        if (focused) {
            setBackgroundColor(0x20202020);
        }
        else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
