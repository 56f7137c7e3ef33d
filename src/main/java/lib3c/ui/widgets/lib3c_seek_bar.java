package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import ccc71.prefs.AppPrefs;

/**
 * Seek bar drawn in the usage color.
 */
public class lib3c_seek_bar extends AppCompatSeekBar {

    public lib3c_seek_bar(Context context) {
        this(context, null);
    }

    public lib3c_seek_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            ColorStateList tint = ColorStateList.valueOf(AppPrefs.getUsageColor());
            setProgressTintList(tint);
            setThumbTintList(tint);
        }
    }
}
