/*
 * Builds a horizontal row of a 42dp icon followed by a single-line label, which the edit, tree and
 * preview rows extend. Only the Activity constructor creates the two children; the Context
 * constructors leave icon and text null, so every setter needs a row built the first way. Icons go
 * through HueIconCache when hue is enabled and are set as plain resources otherwise, and
 * default_text_color keeps the label's starting color so setDefaultTextColor can undo
 * setTextColor.
 */
package lib3c.ui.browse.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.prefs.AppPrefs;
import app.support.CacheManager;
import ccc71.ui2.HueIconCache;

import ccc71.tm.R;

import lib3c.ui.widgets.lib3c_text_view;

public class lib3c_browse_item extends LinearLayout {
    public AppCompatImageView icon;
    public lib3c_text_view text;
    /**
     * Captured once in the Activity constructor; stays zero for rows built with the other
     * constructors.
     */
    public int default_text_color;

    public lib3c_browse_item(Activity activity, int iconId, String labelId) {
        super(activity);

        float scale = getResources().getDisplayMetrics().density;

        // set parent properties
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // create the icon view
        icon = new AppCompatImageView(activity);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With hue enabled, HueIconCache sets the image. Otherwise the plain resource is used.
        if (AppPrefs.isHueEnabled()) HueIconCache.setHueIcon(activity, icon, iconId, 0);
        else icon.setImageResource(iconId);

        // set padding
        int dip = 5;
        // 5dp in pixels, truncated; density 1.5 gives 7px.
        int dpAsPixels = (int) (dip * scale);
        icon.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

        // Square icon box of 42dp; at density 2.0 that is 84px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        LayoutParams lparams = new LinearLayout.LayoutParams(size, size);
        this.addView(icon, lparams);
        ((LayoutParams)icon.getLayoutParams()).gravity = Gravity.CENTER;

        // create new text field
        text = new lib3c_text_view(activity);
        text.setSingleLine();
        // Long names are cut in the middle, so both the start and the end, such as an extension,
        // stay visible.
        text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        text.setText(labelId);
        text.setGravity(Gravity.CENTER_VERTICAL);

        lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(text, lparams);

        // Taken before any setTextColor call can run, so it holds the view's initial default
        // color.
        default_text_color = text.getTextColors().getDefaultColor();
    }

    public lib3c_browse_item(Context context) {
        super(context);
    }

    public lib3c_browse_item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int icon) {
        Context context = this.getContext();
        // Same choice as the constructor: the hue cache when enabled, otherwise the plain
        // resource.
        if (AppPrefs.isHueEnabled()) HueIconCache.setHueIcon(context, this.icon, icon, 0);
        else this.icon.setImageResource(icon);
    }

    public void setIcon(Bitmap icon) {
        AppCompatImageView iv = this.icon;
        SparseArray<BitmapDrawable> cache = HueIconCache.cache;
        // Clears the tag_hue tag before showing the bitmap, which is set directly and never passes
        // through HueIconCache.
        iv.setTag(R.id.tag_hue, null);
        iv.setImageBitmap(icon);
    }

    public void setFileName(String name) {
        text.setText(name);
    }

    public void setDefaultTextColor() {
        text.setTextColor(default_text_color);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setTextSize(float size) {
        text.setTextSize(size);
    }

    public void setTextItalic(boolean italic) {
        // Italic styling is applied to the label view through CacheManager.
        CacheManager.applyItalic(text, italic);
    }
}
