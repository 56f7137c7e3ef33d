/*
 * Extends the icon-and-label row with two 42dp image buttons, edit then delete, placed after the
 * label, which gets weight 1 so it takes the width the buttons leave. Both buttons send clicks to
 * onClick, which tells them apart by view id and hands the whole row, not the button, to
 * editListener or deleteListener if one is set. Check events are accepted but dropped:
 * setOnCheckListener stores nothing, onCheckedChanged is empty, and setChecked acts only if a
 * child with the check box id exists.
 */
package lib3c.ui.browse.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.prefs.AppPrefs;

import ccc71.tm.R;

import lib3c.ui.widgets.lib3c_check_box;

public class lib3c_browse_edit_item extends lib3c_browse_item implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Declares no methods; setOnCheckListener accepts one of these and discards it.
     */
    public interface CheckListener {
    }
    /**
     * Told of a click on the edit button, with this row, whose tag the adapter set.
     */
    public interface OnEditListener {
        void onEdit(View view);
    }
    /**
     * Told of a click on the delete button, with this row, whose tag the adapter set.
     */
    public interface OnDeleteListener {
        void onDelete(View view);
    }
    public OnEditListener editListener = null;
    public OnDeleteListener deleteListener = null;

    public lib3c_browse_edit_item(Activity activity, int icon, String text) {
        super(activity, icon, text);

        // make text occupy all horizontal space
        LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With weight 1 the label ends up with the row width minus the fixed-size icon and the two
        // buttons, so the buttons stay visible at the right.
        lparams.weight = 1;
        this.text.setLayoutParams(lparams);

        // added edit button
        int dip = 5;
        float scale = getResources().getDisplayMetrics().density;
        // 5dp of padding in pixels, truncated by the cast; for example density 2.0 gives 10px.
        int dpAsPixels = (int) (dip * scale);
        // 42dp squared, the same size as the base row's icon; at density 3.0 this is 126px.
        int imgSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        // Both buttons are added with this same LayoutParams, so they share one size.
        LayoutParams limg = new LayoutParams(imgSize, imgSize);
        AppCompatImageView img_edit = new AppCompatImageView(activity);
        img_edit.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img_edit.setContentDescription(activity.getString(R.string.menu_edit));
        // Icon theme set 1 picks the light or dark edit drawable by theme; any other icon theme
        // uses the marker drawable.
        if (AppPrefs.isIconThemeSet1()) {
            if (AppPrefs.isLightTheme())
                img_edit.setImageResource(R.drawable.ic_action_edit_light);
            else
                img_edit.setImageResource(R.drawable.ic_action_edit);
        }
        else
            img_edit.setImageResource(R.drawable.marker);
        img_edit.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        this.addView(img_edit, limg);
        // onClick matches on this id, so it must differ from the delete button's id.
        img_edit.setId(R.id.cb_browser_edit);
        img_edit.setOnClickListener(this);

        // added delete button
        AppCompatImageView img_delete = new AppCompatImageView(activity);
        img_delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img_delete.setContentDescription(activity.getString(R.string.text_delete));
        // Same theme choice as the edit button, falling back to exclude_active outside icon theme
        // set 1.
        if (AppPrefs.isIconThemeSet1()) {
            if (AppPrefs.isLightTheme())
                img_delete.setImageResource(R.drawable.navigation_cancel_light);
            else
                img_delete.setImageResource(R.drawable.navigation_cancel);
        }
        else
            img_delete.setImageResource(R.drawable.exclude_active);
        img_delete.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        this.addView(img_delete, limg);
        img_delete.setId(R.id.cb_browser_delete);
        img_delete.setOnClickListener(this);

    }

    public void setOnCheckListener(CheckListener listener) {
        // check listener is ignored
    }

    public void setOnEditListener(OnEditListener listener) {
        this.editListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * These two constructors skip the base row's setup and the buttons, so no click ever reaches
     * onClick and the listeners are never called.
     */
    public lib3c_browse_edit_item(Context context) {
        super(context);
    }

    public lib3c_browse_edit_item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onClick(View v) {
        // The listeners read the row position back from this row's tag.
        if (v.getId() == R.id.cb_browser_edit) {
            // Read once into a local, so the null test and the call use the same listener.
            OnEditListener editListener = this.editListener;
            if (editListener != null) {
                editListener.onEdit(this);
            }
        }
        else if (v.getId() == R.id.cb_browser_delete) {
            OnDeleteListener deleteListener = this.deleteListener;
            if (deleteListener != null) {
                deleteListener.onDelete(this);
            }
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Looks the check box up by id on every call; when no child has that id the call does nothing.
     */
    public void setChecked(boolean checked) {
        lib3c_check_box check = findViewById(R.id.cb_browser_check);
        if (check != null)
            check.setChecked(checked);
    }
}
