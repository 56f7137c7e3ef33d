package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import app.util.CommonUtils;
import ccc71.dialog.ChoiceDialog;
import ccc71.prefs.AppPrefs;
import ccc71.res.DrawableRes;
import app.resourceids.ViewIds;
import ccc71.resources.StringIds;
import ccc71.res.Styleables;
import app.core.BackgroundTask;
import ccc71.ui2.AppUtils;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class lib3c_seek_value_bar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public TextView valueLabel;
    public SeekBar seekBar;
    public Button valueButton;
    public AppCompatImageView minusButton = null;
    public AppCompatImageView plusButton = null;

    public int min = 0;
    public int max = 100;
    public String unit = "ms";
    public int step = 25;
    public WeakReference<Activity> dialogContext;

    public boolean useLightIcons;
    public OnValueChangedListener onValueChangedListener;
    public OnValueChangedBackgroundListener backgroundListener;
    public OnValueChangingListener onValueChangingListener;

    public int value;
    public boolean isUpdating;
    public int pendingValue;

    public int defaultValue;

    // constructor how we'll create the object
    public lib3c_seek_value_bar(Context context) {
        this(context, null);
    }

    public lib3c_seek_value_bar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // check attributes
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.lib3c_seek_value_bar, 0, 0);

            String tmp = (String) a.getText(Styleables.lib3c_seek_value_bar_unit);
            if (tmp != null) {
                unit = tmp;
            }

            min = a.getInt(Styleables.lib3c_seek_value_bar_min, 0);
            max = a.getInt(Styleables.lib3c_seek_value_bar_max, 100);
            // When XML attributes are given, step defaults to 100, not the field's 25.
            step = a.getInt(Styleables.lib3c_seek_value_bar_step, 100);

            a.recycle();
        }

        // Setup light or dark icons
        //noinspection ConstantConditions
        useLightIcons = !isInEditMode() && AppPrefs.isLightTheme();

        // Setup layout for the composite view
        setOrientation(LinearLayout.HORIZONTAL);

        // Add label view to display value
        valueLabel = new lib3c_text_view(context);
        // The label starts hidden, so the value button shows the value.
        valueLabel.setVisibility(GONE);
        valueLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // These label margins are raw pixels, unlike the density-scaled button margins.
        params.setMargins(5, 0, 2, 0);

        // Add minus button to decrement value
        addView(valueLabel, params);
        minusButton = new AppCompatImageView(context);
        minusButton.setId(ViewIds.button_minus);
        minusButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (useLightIcons)
            minusButton.setImageResource(DrawableRes.holo_minus_light);
        else
            minusButton.setImageResource(DrawableRes.holo_minus);
        minusButton.setOnClickListener(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 5dp converted to pixels, so a density of 2.0 gives 10 px on every side.
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        buttonParams.setMargins(margin, margin, margin, margin);
        buttonParams.gravity = Gravity.CENTER;
        addView(minusButton, buttonParams);

        // Add the seek bar
        seekBar = new lib3c_seek_bar(context);
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setKeyProgressIncrement(step);
        seekBar.setOnSeekBarChangeListener(this);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(4, 0, 4, 0);
        params.gravity = Gravity.CENTER;
        addView(seekBar, params);

        // Add plus button to increment value
        plusButton = new AppCompatImageView(context);
        plusButton.setId(ViewIds.button_plus);
        plusButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (useLightIcons)
            plusButton.setImageResource(DrawableRes.holo_plus_light);
        else
            plusButton.setImageResource(DrawableRes.holo_plus);
        plusButton.setOnClickListener(this);
        // The plus and minus buttons share one LayoutParams object, so changing it affects both.
        addView(plusButton, buttonParams);

        // Add value button to input value
        valueButton = new lib3c_button(context);
        valueButton.setGravity(Gravity.CENTER);
        valueButton.setOnClickListener(this);
        // onClick tells this button apart only by its id not matching the reset, plus or minus
        // ids.
        valueButton.setId(0);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(valueButton, params);

        //noinspection ConstantConditions
        if (isInEditMode())
            setValue((max+min) / 2);
    }

    /**
     * Sets the context to use for value input dialog
     *
     * @param activity the context
     */
    public void setDialogContext(Activity activity) {
        // Replaces the reference only when none is held or its activity was collected, so a live
        // earlier activity is kept.
        if ((dialogContext == null) || (dialogContext.get() == null))
            dialogContext = new WeakReference<>(activity);
    }

    /**
     * Listener for when value is changed (like after user has chosen a value)
     */
    public interface OnValueChangedListener {
        void onValueChanged(lib3c_seek_value_bar valueBar, int value, String unit);
    }

    public void setOnValueChanged(OnValueChangedListener listener) {
        onValueChangedListener = listener;
    }

    /**
     * Listener for when value is changed and handling takes a while, so it should be done in background
     */
    public interface OnValueChangedBackgroundListener {
    }

    public void setOnValueChangedBackground(OnValueChangedBackgroundListener listener) {
    }

    public static void prepareBackground(lib3c_seek_value_bar object) {
        OnValueChangedBackgroundListener listener = object.backgroundListener;
    }

    /**
     * With a changed listener, the value is set in onPostExecute after the background work, and
     * the listener's update() follows setValue. Without one, the value is set at once and nothing
     * is notified.
     */
    public final void applyValue(final int newValue) {
        // If we have a value changed listener,
        if (onValueChangedListener != null) {
            // Hand over to background task
            new BackgroundTask<Void, Void, Void>() {
                public int value;

                @Override
                public Void doInBackground(Void... params) {
                    // We're in background thread now
                    prepareBackground(lib3c_seek_value_bar.this);

                    // Save new value
                    value = newValue;

                    // No UI return
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // Set flag to let value update now
                    isUpdating = false;

                    // Check if prepareBackground has changed the value again
                    if (value != newValue) {
                        // Yes, set that value instead
                        setValue(value);

                    } else {
                        // No, set new value
                        setValue(newValue);
                    }

                    // Notify listeners of value change
                    if (getOnValueChangedListener(lib3c_seek_value_bar.this) != null)
                        getOnValueChangedListener(lib3c_seek_value_bar.this).onValueChanged(lib3c_seek_value_bar.this, value, unit);
                }
            }.execute();

        } else {
            // Just set new value now
            setValue(newValue);
        }
    }

    public static OnValueChangedListener getOnValueChangedListener(
            lib3c_seek_value_bar object) {
        return object.onValueChangedListener;
    }

    /**
     * Listener for when value is currently changing
     */
    public interface OnValueChangingListener {
        void onValueChanging(lib3c_seek_value_bar valueBar, int value, String unit);
    }

    public void setOnValueChanging(OnValueChangingListener listener) {
        onValueChangingListener = listener;
    }

    /**
     * @return the current value
     */
    public int getValue() {
        return value;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        // Clicked somewhere...
        int newValue = value;
        int viewId = v.getId();

        // Reset sets the value here and again through applyValue at the end, which also notifies
        // the listener.
        if (viewId == ViewIds.button_reset) {
            newValue = defaultValue;
            setValue(newValue);

        } else if (viewId == ViewIds.button_plus) {
            // Clicked plus, we should increment the value
            newValue += step;
            // Clamped to max, so value 90 with step 25 and max 100 gives 100.
            if (newValue > max)
                newValue = max;

        } else if (viewId == ViewIds.button_minus) {
            // Clicked minus, we should decrement the value
            newValue -= step;
            // Clamped to min, so value 10 with step 25 and min 0 gives 0.
            if (newValue < min)
                newValue = min;

        } else if (dialogContext != null) {
            // Clicked value display, we should allow custom user input
            Activity activity = dialogContext.get();
            if (activity != null) {
                final EditText editText = new lib3c_edit_text(activity);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setText(String.valueOf(value));

                ChoiceDialog alert = CommonUtils.createChoiceDialog(activity);
                alert.setMessage(StringIds.text_select_value);
                alert.setCancelable(true);
                alert.setView(editText);
                alert.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        // Empty text or a number too large for an int throws
                        // NumberFormatException, which is ignored and leaves the value unchanged.
                        int value = Integer.parseInt(editText.getText().toString());
                        // Typed values are clamped to min..max the same way as the buttons.
                        if (value > max)
                            value = max;
                        else if (value < min)
                            value = min;
                        applyValue(value);
                    } catch (NumberFormatException ignored) {
                    }

                });
                alert.setNegativeButton(android.R.string.cancel, null);
                alert.show(true);
                // Styling is applied after show, once the edit text is inside the dialog.
                AppUtils.applyStyle(getContext(), editText);
            }
            // Return here so the value is applied only from the dialog's OK button.
            return;
        }

        applyValue(newValue);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser) {
        // Only user drags count. The setProgress calls in setValue report fromUser false, so they
        // don't loop back here.
        if (fromUser) {
            // This equals progress * step, so progress 2 with step 25 and min 10 gives value 60.
            int newProgress = Math.round((float) (progress * step) / step) * step;

            int newValue = min + newProgress;
            // Kept until onStopTrackingTouch applies it. During the drag, only the display and the
            // changing listener update.
            pendingValue = newValue;

            setValue(newValue);

            if (onValueChangingListener != null)
                onValueChangingListener.onValueChanging(this, newValue, unit);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        pendingValue = value;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar2) {
        applyValue(pendingValue);
    }

    /**
     * Sets the unit of measurement (ms default)
     *
     * @param unit the unit
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Sets the step value. SeekBar will only allow values divisible by this.
     *
     * @param step the step value
     */
    public void setStep(int step) {
        // Zero is ignored because step divides in setValue and setValueRange.
        if (step != 0)
            this.step = step;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Children are set one by one because enabling a layout does not enable its children.
        minusButton.setEnabled(enabled);
        plusButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        valueButton.setEnabled(enabled);
    }

    /**
     * set the value to display for the seekbar
     *
     * @param value the value to set (use setUnit() to define unit)
     */
    @SuppressLint("SetTextI18n")
    public void setValue(int value) {
        this.value = value;
        valueButton.setText(String.valueOf(this.value) + unit);
        valueLabel.setText(String.valueOf(this.value) + unit);
        // When min and max are both 0, the seek bar is left alone. A value below min changes only
        // the text. Integer division floors, so value 60 with min 0 and step 25 shows progress 2.
        if ((min != 0) || (max != 0)) {
            if (this.value >= min) {
                seekBar.setMax((max - min) / step);
                seekBar.setProgress((this.value - min) / step);
            }
        }
    }

    /**
     * @param value the value or text to set (use setUnit() to define unit)
     */
    public void setValue(String value) {
        // Changes only the text; the stored value and the seek bar keep their state.
        valueButton.setText(value);
        valueLabel.setText(value);
    }

    /**
     * Sets the minimum and maximum values that can be selected
     *
     * @param min the minimum value
     * @param max the maximum value
     */
    public void setValueRange(int min, int max) {
        this.min = min;
        this.max = max;
        if ((this.min != 0) || (this.max != 0)) {
            seekBar.setMax((this.max - this.min) / step);
            seekBar.setProgress((value - this.min) / step);
        }
    }

    /**
     * Sets the default value, and enables the reset button
     *
     * @param defaultValue the default value
     */
    public void setDefaultValue(int defaultValue) {
        // The reset button is the only AppCompatImageButton child and is always added last. A
        // second call returns early and keeps the first default value.
        final int count = getChildCount();
        if (count != 0) {
            // check if we have not already set a default value
            View lastChild = getChildAt(count - 1);
            if (lastChild instanceof AppCompatImageButton)
                // we already have a default value
                return;
        }

        this.defaultValue = defaultValue;
        // Add reset button on the right
        AppCompatImageButton resetButton = new AppCompatImageButton(getContext());
        if (useLightIcons)
            resetButton.setImageResource(DrawableRes.content_undo_light);
        else
            resetButton.setImageResource(DrawableRes.content_undo);
        resetButton.setOnClickListener(this);
        resetButton.setId(ViewIds.button_reset);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(resetButton, params);
        // Restyles the whole row so the new button matches the others.
        AppUtils.applyStyle(getContext(), this);
    }
}
