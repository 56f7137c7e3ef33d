/*
 * Static helpers that pass epicenter bounds and the clip-to-screen flag straight to the given
 * PopupWindow's own setters.
 */
package app.core;

import android.graphics.Rect;
import android.widget.PopupWindow;

public abstract class PopupCompat {

    public static void setEpicenterBoundsCompat(PopupWindow popup, Rect bounds) {
        popup.setEpicenterBounds(bounds);
    }

    public static void setClippedToScreenCompat(PopupWindow popup, boolean clippedToScreen) {
        popup.setIsClippedToScreen(clippedToScreen);
    }
}
