/*
 * Reads one colour attribute from a context's current theme, falling back to defaultColor when the
 * attribute is unset.
 */
package app.support;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;

public final class ThemeResolver {
    public static int getThemeColor(Context context, @AttrRes int attr, int defaultColor) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defaultColor);
        } finally {
            // recycle in finally releases the TypedArray even if getColor throws; the array must
            // not be used after this.
            a.recycle();
        }
    }
}
