package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import ccc71.prefs.AppPrefs;

/**
 * Horizontal progress bar drawn in the usage color.
 */
public class lib3c_progress_bar extends ProgressBar {

    public lib3c_progress_bar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        if (!isInEditMode()) {
            setProgressTintList(ColorStateList.valueOf(AppPrefs.getUsageColor()));
        }
    }
}
