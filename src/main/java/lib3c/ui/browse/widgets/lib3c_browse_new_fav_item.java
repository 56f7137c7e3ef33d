/*
 * Builds a horizontal row of two buttons: a wrap-content "new" button with an optional leading
 * icon shrunk to 18dp, and a provider button that fills the rest of the width. Both report to
 * onClick, which tells them apart by reference and calls showEditDialog with an empty path and
 * favorite, or openDocumentTree with the clicked button. With no listener set, clicks are dropped.
 * setTextSize and setTextColor style only the new button.
 */
package lib3c.ui.browse.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import ccc71.prefs.AppPrefs;
import ccc71.ui2.HueIconCache;

import ccc71.tm.R;

import lib3c.ui.widgets.lib3c_button;

/**
 * Row with a "new" button and a "from provider" button. Clicks go to newListener.
 */
public class lib3c_browse_new_fav_item extends LinearLayout implements View.OnClickListener {
    /**
     * Opens the edit dialog of a favorite, blank for a new one, or picks a folder of a documents
     * provider.
     */
    public interface OnNewListener {
        void showEditDialog(String path, String fav);

        void openDocumentTree(View button);
    }
    public OnNewListener		newListener = null;
    
    public final lib3c_button newButton;
    public final lib3c_button providerButton;

    public lib3c_browse_new_fav_item(Context context) {
        // Icon 0 means the new button gets no leading drawable, so the shrinking step below is
        // skipped.
        this(context, 0);
    }

    public lib3c_browse_new_fav_item(Context context, int icon) {
        super(context);
        
        float scale = getResources().getDisplayMetrics().density;

        // set parent properties
        setOrientation(LinearLayout.HORIZONTAL);

        // set margins
        int dip = 5;
        int dpAsPixels = (int) (dip * scale);
        setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        
        // create the button for new favorites
        newButton = new lib3c_button(context);
        newButton.setText(R.string.text_new);
        // Gives the drawable bounds equal to its intrinsic size, which the resizing below starts
        // from.
        newButton.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(newButton, lparams);
        ((LayoutParams)newButton.getLayoutParams()).setMargins(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        ((LayoutParams)newButton.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        newButton.setOnClickListener(this);

        // shrink the button icon to 18dp, keeping it centered
        Drawable dwa = newButton.getCompoundDrawables()[0];
        // Null when the icon id was 0.
        if (dwa != null) {
            Rect bounds = dwa.getBounds();
            String display = String.valueOf(bounds);
            float size = 18 * scale;
            Log.d("3c.ui.browse", "Actual bounds: " + display + " size: " + (int) size);
            float diff;
            // Width and height are each trimmed by half the excess on both sides; for a 48px icon
            // at density 2.0, size is 36, diff is 6, and bounds go from 0..48 to 6..42. An icon
            // smaller than 18dp gives a negative diff and is enlarged the same way.
            diff = (bounds.width() - size) / 2.0f;
            bounds.right = (int) (bounds.right - diff);
            bounds.left = (int) (bounds.left + diff);
            diff = (bounds.height() - size) / 2.0f;
            bounds.bottom = (int) (bounds.bottom - diff);
            bounds.top = (int) (bounds.top + diff);
            Log.d("3c.ui.browse", "New bounds: " + bounds);
            dwa.setBounds(bounds);
            // Set again as the start drawable; the relative setter keeps the bounds already on the
            // drawable, so the shrunk size is what gets drawn.
            newButton.setCompoundDrawablesRelative(dwa, null, null, null);
        }
        providerButton = new lib3c_button(context);
        providerButton.setText(R.string.from_provider);
        // Weight 1 lets this button take all width the new button leaves.
        lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        this.addView(providerButton, lparams);
        ((LayoutParams) providerButton.getLayoutParams()).setMargins(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        ((LayoutParams) providerButton.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        providerButton.setOnClickListener(this);
    }

    public void setIcon(int icon) {
        Context context = this.getContext();
        if (!AppPrefs.isHueEnabled()) {
            throw new NullPointerException();
        }
        HueIconCache.setHueIcon(context, null, icon, 0);
    }

    public void setIcon(Bitmap icon) {
        SparseArray<BitmapDrawable> cache = HueIconCache.cache;
        throw new NullPointerException();
    }

    public void setOnNewListener(OnNewListener listener) {
        this.newListener = listener;
    }

    public void setTextSize(float size) {
        newButton.setTextSize(size);
    }

    public void setTextColor(int color) {
        newButton.setTextColor(color);
    }

    @Override
    public final void onClick(View v) {
        OnNewListener newListener = this.newListener;
        if (newListener == null)
            return;

        // Matched by reference to the two final fields, so no view ids are needed.
        if (v == newButton) {
            newListener.showEditDialog("", "");
        }
        else if (v == providerButton) {
            newListener.openDocumentTree(v);
        }
    }
}
