/*
 * Styles a platform Switch from the app preferences outside the layout editor. The thumb is tinted
 * with the usage color on Android M and later, and the text size is 70% of the preferred font
 * size.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Switch;

import ccc71.prefs.AppPrefs;

@SuppressWarnings("unused")
public class lib3c_switch extends Switch {

    public lib3c_switch(Context context) {
        this(context, null);
    }

    public lib3c_switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                setThumbTintList(ColorStateList.valueOf(AppPrefs.getUsageColor()));
            setTextSize(AppPrefs.getFontSize() * 0.7f);

            int paddingHorizontal = 0;
            if (attrs != null) {
                // Reads android:padding as an integer with a default of 0, then adds 15 dp on the
                // top and bottom. With no attribute at density 2, this gives 0 px horizontally and
                // 30 px vertically.
                paddingHorizontal = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "padding", 0);
            }
            int paddingVertical = paddingHorizontal + (int) (15 * getContext().getResources().getDisplayMetrics().density);
            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        }
    }
}
