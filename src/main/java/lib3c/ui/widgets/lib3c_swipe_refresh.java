/*
 * Colors the refresh spinner from the app preferences. The usage color alternates with black on a
 * light theme or white otherwise, over the usage color masked to half alpha, with darker outline
 * shadows on Android P and later. Nothing is themed in the layout editor.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ccc71.prefs.AppPrefs;

public class lib3c_swipe_refresh extends SwipeRefreshLayout {

    public lib3c_swipe_refresh(@NonNull Context context) {
        this(context, null);
    }

    public lib3c_swipe_refresh(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            boolean lightTheme = AppPrefs.isLightTheme();
            int usageColor = AppPrefs.getUsageColor();
            setColorSchemeColors(usageColor, lightTheme ? 0xFF000000 : 0xFFFFFFFF,
                    usageColor);
            setProgressBackgroundColorSchemeColor(usageColor & 0x80FFFFFF);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineAmbientShadowColor(0x80000000);
                setOutlineSpotShadowColor(0x40000000);
            }
        }
    }
}
