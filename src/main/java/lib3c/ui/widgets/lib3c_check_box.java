/*
 * A tri-state check box: besides checked and unchecked it has an indeterminate flag. getState
 * reports that flag as null, and it also adds an extra drawable state that a four-entry tint list
 * colors. Once indeterminate has been shown, toggle cycles through checked, unchecked,
 * indeterminate and back to checked; before that it toggles normally. The flag is saved and
 * restored through lib3c_check_box_state. The constructors fix the text size at 70% of the theme
 * size by calling the superclass setter directly, because the override here ignores later calls.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.util.ThemeColors;
import ccc71.res.AttrIds;
import ccc71.res.DrawableRes;
import ccc71.res.Styleables;
import ccc71.settings.ThemeSettings;

import lib3c.ui.widgets.data.lib3c_check_box_state;

/**
 * checkbox / radio button / toggle button theming for lib3c
 *
 */
@SuppressWarnings("unused")
public class lib3c_check_box extends AppCompatCheckBox {
    public interface OnStateChangedListener {
    }

    /**
     * Merged into the drawable state while the box is indeterminate, so the tint list can match
     * it.
     */
    public static final int[] INDETERMINATE_STATE_SET = {AttrIds.state_indeterminate};
    public ColorFilter colorFilter;
    public boolean indeterminate;
    public boolean touchPrevented = false;

    /**
     * Set the first time indeterminate is turned on and never cleared in this class; from then on
     * toggle passes through indeterminate.
     */
    public boolean indeterminateShown;
    /**
     * Guards refreshState against re-entry and blocks it while the superclass restores state.
     */
    public transient boolean restoringState;

    @SuppressLint("PrivateResource")
    public lib3c_check_box(Context context) {
        super(context);
        super.setTextSize(ThemeSettings.getTextSize() * 0.7f);
        initAppearance(context, null);
    }

    @SuppressLint("PrivateResource")
    public lib3c_check_box(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setTextSize(ThemeSettings.getTextSize() * 0.7f);
        initAppearance(context, attrs);
    }

    @SuppressLint("PrivateResource")
    public lib3c_check_box(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setTextSize(ThemeSettings.getTextSize() * 0.7f);
        initAppearance(context, attrs);
    }

    public final void refreshState() {
        // Returns at once while restoringState is set.
        if (restoringState) {
            return;
        }

        restoringState = true;

        restoringState = false;
    }

    public final void initAppearance(Context context, AttributeSet attrs) {
        int resid = DrawableRes.btn_checkmark;

        Context ctx = getContext();
        // A ColorStateList uses the first matching row. Disabled must come first so that it wins
        // over checked, and indeterminate must come before checked; the wildcard row catches the
        // unchecked case.
        final int[][] states =
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{AttrIds.state_indeterminate}, // indeterminate
                        new int[]{android.R.attr.state_checked}, // on
                        StateSet.WILD_CARD // off
                };

        int baseColor = ThemeColors.getColor(
                ctx, AttrIds.colorControlNormal, 0xFF444444);
        int activatedColor = ThemeColors.getColor(
                ctx, AttrIds.colorControlActivated, 0xFF00FFFF);
        int indeterminateColor = ThemeColors.getColor(
                ctx, AttrIds.colorControlIndeterminate, activatedColor);
        TypedValue tv = new TypedValue();
        //noinspection deprecation
        final float disabledAlpha = ctx.getTheme().resolveAttribute(
                android.R.attr.disabledAlpha, tv, true) ? tv.getFloat() : 0.25f;
        // The disabled color is the normal color with its alpha scaled by the theme's
        // disabledAlpha, or 0.25 if that is not defined; 255 × 0.25 = 63.75, which rounds to 64.
        int dimmedColor = Color.argb(
                Math.round(Color.alpha(baseColor) * disabledAlpha),
                Color.red(baseColor), Color.green(baseColor),
                Color.blue(baseColor));

        final int[] colors =
                new int[]{
                        dimmedColor,
                        indeterminateColor,
                        activatedColor,
                        baseColor
                };
        final ColorStateList stateList = new ColorStateList(states, colors);

        Drawable bd = ContextCompat.getDrawable(getContext(), resid);
        // The drawable is wrapped so that tinting works through DrawableCompat. On releases where
        // the setButtonDrawable override sets a tint, the tint list set after it here replaces
        // that tint.
        bd = DrawableCompat.wrap(bd);
        setButtonDrawable(bd);
        DrawableCompat.setTintList(bd, stateList);

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.lib3c_check_box);
        try {
            // The XML indeterminate attribute starts the box in that state and also sets
            // indeterminateShown, so the box joins the three-step toggle cycle.
            if (ta.getBoolean(Styleables.lib3c_check_box_indeterminate, false)) {
                setIndeterminate(true);
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * null means indeterminate; otherwise the value is the checked state.
     */
    public Boolean getState() {
        if (indeterminate) {
            return null;
        }

        return isChecked();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because mergeDrawableStates writes into the free space of
        // the returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (getState() == null) {
            CheckBox.mergeDrawableStates(drawableState, INDETERMINATE_STATE_SET);
        }

        return drawableState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the state object written by onSaveInstanceState; any other Parcelable type fails
        // the cast.
        lib3c_check_box_state ss = (lib3c_check_box_state) state;

        // The superclass restore calls setChecked, which clears indeterminate and would call
        // refreshState; the flag makes refreshState return early during that call.
        restoringState = true;
        super.onRestoreInstanceState(ss.getSuperState());
        restoringState = false;

        // Applied after the superclass restore, because that setChecked call would otherwise clear
        // it.
        indeterminate = ss.indeterminate;
        refreshDrawableState();

        if (indeterminate || isChecked()) {
            refreshState();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        lib3c_check_box_state ss = new lib3c_check_box_state(superState);
        ss.indeterminate = indeterminate;
        return ss;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // While touch is prevented, the event is reported as unhandled and never reaches the
        // superclass, so a tap cannot toggle the box.
        return !touchPrevented && super.onTouchEvent(event);
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        // Before Lollipop the drawable is recolored with a color matrix, which is built once and
        // cached in colorFilter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (colorFilter == null) {
                int color = 0xFF33B5E5;

                // In the layout editor the fixed default color is kept instead of the theme
                // accent.
                if (!isInEditMode()) {
                    color = ThemeSettings.getAccentColor();
                }

                // The matrix rows zero the red, green and blue inputs and add the accent channels
                // as offsets, while the alpha row keeps the original alpha. Every pixel therefore
                // takes the accent color with its own transparency; for 0xFF33B5E5 the offsets are
                // 51, 181 and 229.
                float[] matrix = {0, 0, 0, 0, (color & 0xff0000) >> 16, 0, 0, 0,
                        0, (color & 0xff00) >> 8, 0, 0, 0, 0, (color & 0xff), 0,
                        0, 0, 1.0f, 0};

                colorFilter = new ColorMatrixColorFilter(matrix);
            }
            d.setColorFilter(colorFilter);
        } else {
            int color = 0xFF33B5E5;
            if (!isInEditMode()) {
                color = ThemeSettings.getAccentColor();
            }
            // Disabled boxes are tinted grey 0xFF888888, and the other entry uses the accent
            // color.
            d.setTintList(new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled}, // disabled
                            new int[]{0}, // enabled
                    },
                    new int[]{
                            0xff888888,
                            color // enabled
                    }
            ));
        }
        super.setButtonDrawable(d);
    }

    @Override
    public void setChecked(boolean checked) {
        // Both values are read before super.setChecked, because that call changes isChecked and
        // the old indeterminate flag is still needed afterwards.
        final boolean changed = isChecked() != checked;

        final boolean cleared = indeterminate;

        super.setChecked(checked);

        // Any explicit check or uncheck ends the indeterminate state.
        if (indeterminate) {
            indeterminate = false;
            refreshDrawableState();
        }

        // refreshState also runs when the box leaves indeterminate while isChecked stays the same.
        if (cleared || changed) {
            refreshState();
        }
    }

    public void setIndeterminate(boolean value) {
        // Setting the current value again does nothing; turning indeterminate off here leaves
        // isChecked as it was.
        if (indeterminate != value) {
            indeterminate = value;
            if (value) {
                indeterminateShown = true;
            }
            refreshDrawableState();
            refreshState();
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
    }

    @SuppressWarnings("SameParameterValue")
    public void setPreventTouch(boolean prevent) {
        this.touchPrevented = prevent;
    }

    @Override
    public void setTextSize(float unit) {
        // text size is set once in the constructors
    }

    @Override
    public void toggle() {
        // Indeterminate goes to checked, and unchecked goes to indeterminate once that state has
        // been shown; anything else toggles normally.
        if (indeterminate) {
            setChecked(true);
        } else if (indeterminateShown && !isChecked()) {
            setIndeterminate(true);
        } else {
            super.toggle();
        }
    }
}
