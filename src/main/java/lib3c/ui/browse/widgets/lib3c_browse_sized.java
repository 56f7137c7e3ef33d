/*
 * Row view for a browse list that shows an icon, a file name, a size and a progress bar. No
 * constructor here assigns the public view fields, so they must be set before any setter below is
 * called.
 */
package lib3c.ui.browse.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.util.FormatUtils;

/**
 * A class for miscellaneous views, that just have an icon, a text and a size
 */
public class lib3c_browse_sized extends LinearLayout {
    public LinearLayout sizeContainer;
    public AppCompatImageView iconView;
    public TextView fileNameView;
    public TextView sizeView;
    public ProgressBar progressBar;

    public lib3c_browse_sized(Context context) {
        super(context);
    }

    public lib3c_browse_sized(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        sizeContainer.setBackgroundColor(color);
        iconView.setBackgroundColor(color);
    }

    public void setFileName(String fileName) {
        fileNameView.setText(fileName);
    }

    public void setProgress(long max, long value) {
        // Scales both values down by 32 until max fits an int, keeping their ratio; for example,
        // max 2^33 becomes 2^28.
        while (max > Integer.MAX_VALUE) {
            max /= 32;
            value /= 32;
        }
        progressBar.setMax((int)max);
        progressBar.setProgress((int)value);
    }

    public void setSize(long size) {
        // -2 hides the container's second child and clears the text, -1 shows "..." instead of a
        // size, and any other value is formatted.
        if (size == -2) {
            sizeContainer.getChildAt(1).setVisibility(GONE);
            sizeView.setText("");
        }
        else if (size == -1) {
            sizeContainer.getChildAt(1).setVisibility(VISIBLE);
            sizeView.setText("...");
        } else {
            sizeContainer.getChildAt(1).setVisibility(VISIBLE);
            sizeView.setText(FormatUtils.formatSize(size));
        }
    }
}
