/*
 * A 42 dip square checkable image that toggles itself on click and shows a check or cross icon
 * depending on type. updateIcon loads the checked icon lazily and caches it with a darkened
 * unchecked copy. setType clears the cache, and setChecked redraws only on a real change. The
 * background comes from the theme index. The setBackgroundResource override ignores calls, so only
 * the explicit super calls change the background resource.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.ui2.DrawableUtils;
import ccc71.ui2.AppUtils;
import ccc71.prefs.AppPrefs;
import ccc71.res.DrawableRes;

public class lib3c_firewall_check_box extends AppCompatImageView implements Checkable, View.OnClickListener {
    public boolean checked = false;
    public Drawable checkedDrawable = null;
    public Drawable uncheckedDrawable = null;
    public CheckIconType type;

    public lib3c_firewall_check_box(Context context) {
        this(context, null);
    }

    public lib3c_firewall_check_box(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;

        // change background from theme
        if (!isInEditMode()) {
            int tint_index = AppUtils.getThemeIndex(context);
            if (tint_index == 0)
                super.setBackgroundResource(DrawableRes.empty);
            else if (tint_index > 0)
                super.setBackgroundResource(AppUtils.backgrounds[tint_index - 1]);
        }

        // type is still null here, so the cross icons are loaded until setType changes it.
        updateIcon(getContext(), isChecked());

        int padding = (int)(10*dp);
        setPadding(padding, padding, padding, padding);
        // The view listens to its own clicks, and each click flips the state through toggle.
        setOnClickListener(this);

        int tint_index = AppUtils.getThemeIndex(context);
        if (tint_index >= 0) {
            if (tint_index == 0)
                setBackgroundColor(Color.TRANSPARENT);
            else {
                Log.w("3c.ui", "Changing button background to " + (tint_index - 1));
                setBackgroundResource(AppUtils.backgrounds[tint_index - 1]);
                // For theme indices 13 and above, the background is multiplied by the usage color.
                if (tint_index >= 13) {
                    setSupportBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                    setSupportBackgroundTintList(ColorStateList.valueOf(AppPrefs.getUsageColor()));
                }
            }
        }
    }

    public final void updateIcon(Context context, boolean checked) {
        if (checkedDrawable == null) {
            // Edit mode counts as icon set 1 and as a dark theme.
            boolean iconTheme = (isInEditMode()) || AppPrefs.isIconThemeSet1();
            boolean light = (!isInEditMode() && AppPrefs.isLightTheme());

            // Only CHECK selects the accept icons; CROSS or a null type selects the cancel icons.
            if (type == CheckIconType.CHECK) {
                if (!iconTheme)
                    checkedDrawable = DrawableUtils.loadDrawable(context, DrawableRes.check_active);
                else if (light)
                    checkedDrawable = DrawableUtils.loadDrawable(context, DrawableRes.ic_action_accept_light);
                else
                    checkedDrawable = DrawableUtils.loadDrawable(context, DrawableRes.ic_action_accept);
            }
            else {
                if (!iconTheme)
                    checkedDrawable = DrawableUtils.loadDrawable(context, DrawableRes.exclude_active);
                else if (light)
                    checkedDrawable = DrawableUtils.loadDrawable(context, DrawableRes.navigation_cancel_light);
                else
                    checkedDrawable = DrawableUtils.loadDrawable(context, DrawableRes.navigation_cancel);
            }

            if (checkedDrawable != null) {
                // If mutate hands back the same object, a fresh copy is made from its constant
                // state so the dimming filter does not also dim the checked icon. Without a
                // constant state, both fields share one drawable.
                uncheckedDrawable = checkedDrawable.mutate();
                if (uncheckedDrawable == checkedDrawable && checkedDrawable.getConstantState() != null)
                    uncheckedDrawable = checkedDrawable.getConstantState().newDrawable(context.getResources()).mutate();

                // Light and dark themes get different multiply tints to dim the unchecked icon.
                if (light)
                    uncheckedDrawable.setColorFilter(0x40444444, PorterDuff.Mode.MULTIPLY);
                else
                    uncheckedDrawable.setColorFilter(0x80888888, PorterDuff.Mode.MULTIPLY);
            }
        }

        // The shown drawable follows the argument, not the checked field.
        setImageDrawable((checked) ? checkedDrawable : uncheckedDrawable);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measure specs are ignored and the view is always square; at density 3 it is 126 px.
        int size = (int)(42*getContext().getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }

    @Override
    public void setBackgroundResource(int resid)
    {
    }

    public void setChecked(boolean checked) {
        // Setting the same state again skips the redraw.
        if (this.checked != checked) {
            this.checked  = checked;
            updateIcon(getContext(), checked);
        }
    }

    @SuppressWarnings("unused")
    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
    }

    public void setType(CheckIconType value) {
        if (type != value) {
            type = value;
            // Callbacks are cleared so the dropped drawables no longer point at this view before
            // both are reloaded for the new type.
            checkedDrawable.setCallback(null);
            checkedDrawable = null;
            uncheckedDrawable.setCallback(null);
            uncheckedDrawable = null;
            updateIcon(getContext(), isChecked());
        }
    }

    @SuppressWarnings("unused")
    public interface OnCheckChangeListener {

    }

    public void toggle() {
        setChecked(!checked);
    }

    public enum CheckIconType
    {
        CHECK, CROSS
    }
}
