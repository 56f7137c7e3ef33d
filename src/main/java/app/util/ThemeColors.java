package app.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Theme colour lookup.
 */
public final class ThemeColors {
    /**
     * The colour a theme attribute gives in the context's theme, or defaultColor when the theme
     * does not set it.
     */
    public static int getColor(Context context, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultColor;
        }
        if (value.resourceId != 0) {
            return context.getResources().getColorStateList(value.resourceId, context.getTheme()).getDefaultColor();
        }
        return value.data;
    }
}
