/*
 * A horizontal control for choosing an integer voltage. It holds a value button, a minus button, a
 * column with a label over a seek bar, and a plus button. Dragging the seek bar moves baseVoltage,
 * and clicking plus or minus moves voltage; both routes go through setMV, which updates the button
 * text, the seek bar and the title. setMVRange maps the range onto the seek bar, where progress is
 * voltage minus minVoltage. When lib3c_core.canControl is false, the controls are disabled or
 * hidden.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import app.support.WidgetShareListener;
import app.support.AlertDialogBuilder;
import app.support.AppPrefs;
import app.support.CacheManager;
import app.support.FormatUtils;

import ccc71.tm.R;

import lib3c.lib3c_core;

public class lib3c_voltage_bar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
	public interface OnVoltageChangedListener {
	}

	public int minVoltage;
	public int maxVoltage;
	public int voltage;
	/**
	 * Amount added or removed by plus, minus and key presses, and the grid that dragged positions
	 * snap to: 25 by default, or 12500 after setMicroV(true).
	 */
	public int step = 25;
	/**
	 * Static, so every instance shares it; setMicroV on any bar changes it for all of them, and
	 * onProgressChanged caps each drag change at 1000 of these units.
	 */
	public static int voltageUnit = 25;
	public int referenceVoltage;
	public int titleRes;
	public final AppCompatButton valueButton;

	public final AppCompatImageView minusButton;
	public final AppCompatImageView plusButton;
	public final lib3c_seek_bar seekBar;
	/**
	 * The value that dragging moves; only onProgressChanged changes it, so setMV and the plus and
	 * minus buttons leave it as it was.
	 */
	public int baseVoltage;
	/**
	 * Needed to build the entry dialog; while it is null, clicks on the value button do nothing.
	 */
	public Activity activity;
	public final lib3c_label label;
	
	public lib3c_voltage_bar(Context context)
	{
		this(context, null);
	}
	
	public lib3c_voltage_bar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		boolean theme = AppPrefs.isLightTheme();

		setOrientation(HORIZONTAL);

		LinearLayout values = new LinearLayout(context);
		values.setOrientation(VERTICAL);
		
		label = new lib3c_label(context);
		label.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		values.addView(label, params);

		LinearLayout progress = new LinearLayout(context);
		progress.setOrientation(HORIZONTAL);

		minusButton = new AppCompatImageView(context);
		minusButton.setId(R.id.button_minus);
		minusButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (theme)
			minusButton.setImageResource(R.drawable.holo_minus_light);
		else 
			minusButton.setImageResource(R.drawable.holo_minus);
		minusButton.setOnClickListener(this);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Converts 5 dp to pixels; at density 2.0 this gives a 10 px margin on each side of both
		// buttons.
		int pad = (int) (5f * (getResources().getDisplayMetrics().density));
		buttonParams.setMargins(pad, pad, pad, pad);
		buttonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		
		seekBar = new lib3c_seek_bar(context);
		if (!lib3c_core.canControl) {
			seekBar.setEnabled(false);
		}
		seekBar.setPadding(0, 0, 0, 0);
		seekBar.setKeyProgressIncrement(step);
		seekBar.setOnSeekBarChangeListener(this);
		
		params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(4, 0, 4, 0);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		progress.addView(seekBar, params);

		plusButton = new AppCompatImageView(context);
		plusButton.setId(R.id.button_plus);
		plusButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (theme)
			plusButton.setImageResource(R.drawable.holo_plus_light);
		else 
			plusButton.setImageResource(R.drawable.holo_plus);
		plusButton.setOnClickListener(this);

		// add progress layout to screen
		params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 10);
		values.addView(progress, params);
		
		//set alternate value button
		valueButton = new AppCompatButton(context);
		valueButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		valueButton.setOnClickListener(this);
		// Gives the button an id that matches neither plus case nor minus case, so onClick sends
		// its clicks to the default branch.
		valueButton.setId(0);
		
		if (!lib3c_core.canControl) {
			plusButton.setVisibility(View.GONE);
			minusButton.setVisibility(View.GONE);
			seekBar.setEnabled(false);
			valueButton.setEnabled(false);
		}
		
		params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		// Child order across the row: value button, minus, the label and seek bar column (weight 1
		// takes the remaining width), then plus.
		addView(valueButton, params);
		addView(minusButton, buttonParams);
		addView(values, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		addView(plusButton, buttonParams);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		// When the touch ends, the last snapped baseVoltage is applied again so the text and seek
		// bar settle on it.
		setMV(baseVoltage);
	}
	
	/**
	 * A LinearLayout does not pass setEnabled on to its children, so each one is set here;
	 * enabling does not bring back the plus and minus buttons that the constructor hid.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		label.setEnabled(enabled);
		minusButton.setEnabled(enabled);
		plusButton.setEnabled(enabled);
		seekBar.setEnabled(enabled);
		valueButton.setEnabled(enabled);
	}
	
	public void setTextSize(float size)
	{
		label.setTextSize(size);
	}
	
	public void setActivityContext(Activity context)
	{
		activity = context;
	}

	@SuppressLint("SetTextI18n")
	public void setTitle(int titleRes, int refVoltage, int curVoltage)
	{
		// A zero reference shows only the title and leaves the stored reference and title
		// unchanged.
		if (refVoltage != 0) {
			this.referenceVoltage = refVoltage;
			this.titleRes = titleRes;
			if (curVoltage == 0 || curVoltage == refVoltage) {
				label.setText(FormatUtils.getString(titleRes) + " (" + FormatUtils.formatVoltage(referenceVoltage) + ")");
			}
			else {
				// With reference 1000 and current 950, delta is -50, so the label reads the title,
				// then 1000 - 50 in formatVoltage form.
				int delta = curVoltage - refVoltage;
				if (delta < 0) {
					label.setText(FormatUtils.getString(titleRes) + " (" + FormatUtils.formatVoltage(referenceVoltage) + " - " + FormatUtils.formatVoltage(-delta) + ")");
				}
				else {
					label.setText(FormatUtils.getString(titleRes) + " (" + FormatUtils.formatVoltage(referenceVoltage) + " + " + FormatUtils.formatVoltage(delta) + ")");
				}
			}
		}
		else {
			label.setText(FormatUtils.getString(titleRes));
		}
	}
	
	/**
	 * Passes 0 as the current voltage, so the label shows just the reference.
	 */
	public void setTitle(int titleRes, int refVoltage)
	{
		setTitle(titleRes, refVoltage, 0);
	}
	
	public int getVoltage()
	{
		return voltage;
	}
	
	public void setMVRange(int minVoltage, int maxVoltage)
	{
		this.minVoltage = minVoltage;
		this.maxVoltage = maxVoltage;
		// This needs both bounds nonzero and the current value at or above the minimum.
		// Otherwise the seek bar keeps its old max and progress.
		if (this.minVoltage != 0 && this.maxVoltage != 0 && this.voltage >= minVoltage) {
			// With min 700, max 1400 and voltage 900, the bar gets max 700 and progress 200.
			seekBar.setMax(this.maxVoltage - this.minVoltage);
			seekBar.setProgress(this.voltage - this.minVoltage);
		}
	}
	
	/**
	 * Switches between the fine step of 12500 and the coarse step of 25.
	 */
	public void setMicroV(boolean microV)
	{
		if (microV) {
			step = 12500;
		}
		else {
			step = 25;
		}
		// This also rewrites the shared static unit and the seek bar's key increment.
		voltageUnit = step;
		seekBar.setKeyProgressIncrement(step);
	}

	public void setMulti(int voltage, int []voltages)
	{
		valueButton.setText(join(voltage, voltages));
	}
	
	/**
	 * Treats voltage as an index into voltages and skips entry 0. With voltages {x, 800, 900,
	 * 1000} and voltage 2 it gives "800 [900] 1000 " in formatted form, with a trailing space.
	 */
	private String join(int voltage, int []voltages)
	{
		StringBuilder str = new StringBuilder();
		for (int i = 1; i < voltages.length; i++) {
			if (i == voltage)
				str.append("[").append(FormatUtils.formatVoltage(voltages[i])).append("] ");
			else
				str.append(FormatUtils.formatVoltage(voltages[i])).append(" ");
		}
		return str.toString();
	}

	/**
	 * Stores the value without clamping to the range; a value below minVoltage updates the text
	 * but leaves the seek bar where it was.
	 */
	public void setMV(int voltage)
	{
		this.voltage = voltage;

		// Update text
		if (valueButton != null) {
			valueButton.setText(FormatUtils.formatVoltage(voltage));
		}

		// check range and update seekbar
		if (minVoltage != 0 && maxVoltage != 0 && this.voltage >= minVoltage) {
			seekBar.setMax(this.maxVoltage - this.minVoltage);
			// Progress is set only when it differs, which avoids redundant progress updates; the
			// resulting non-user callback does nothing in onProgressChanged.
			if (seekBar.getProgress() != this.voltage - this.minVoltage) {
				seekBar.setProgress(this.voltage - this.minVoltage);		
			}
		}
		// Redraws the title so it shows the offset from the reference.
		if (referenceVoltage != 0)
			setTitle(titleRes, referenceVoltage, voltage);
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only touch-driven changes are handled; progress set by code comes back with fromUser
		// false and is ignored.
		if (fromUser) {
			// Snaps the raw position to the nearest multiple of step. With step 25, a raw 110
			// gives round(110 / 25) = 4, so 100.
			progress = Math.round(progress / (float) step) * step;
			// The change is measured from baseVoltage, not voltage. With min 700, snapped progress
			// 200 and base 850, delta is 900 - 850 = 50.
			int delta = (minVoltage + progress) - baseVoltage;
			
			// Take care of too big changes
			if (Math.abs(delta) > voltageUnit * 1000) {
				if (delta < 0)
					delta = -voltageUnit * 1000;
				else
					delta = voltageUnit * 1000;
			}
			
			// New value
			baseVoltage += delta;
			setMV(baseVoltage);
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public final void onClick(View v)
	{
		int newVoltage = voltage;
		boolean increment = false;
		switch (v.getId()) {
			// Plus only sets the flag and falls into the minus case, which applies the step in the
			// chosen direction.
			case R.id.button_plus: {
				increment = true;
				// fall through!
			}
			case R.id.button_minus: {
				if (!increment) {
					newVoltage -= step;
				}
				else {
					newVoltage += step;
				}
				// No range check is done here, so repeated clicks can go past minVoltage or
				// maxVoltage.
				setMV(newVoltage);
				break;
			}
			default: {
				if (activity != null) {
					lib3c_edit_text edit_text = new lib3c_edit_text(activity);
					edit_text.setInputType(InputType.TYPE_CLASS_NUMBER);
					// The field starts at the current voltage, not baseVoltage.
					edit_text.setText(String.valueOf(newVoltage));
					
					AlertDialogBuilder adb = new AlertDialogBuilder(activity);
					adb.setTitle(R.string.text_select_voltage);
					adb.setCancelable(true);
					adb.setView(edit_text);
					// The OK handler is given this widget and the edit field; cancel simply closes
					// the dialog.
					adb.setPositiveButton(android.R.string.ok, new WidgetShareListener(this, edit_text, 0));
					adb.setNegativeButton(android.R.string.cancel, null);
					adb.show(true);
					
					// Shows the soft keyboard for the field once the dialog is up.
					CacheManager.showKeyboard(getContext(), edit_text);
				}
				break;
			}
		}
	}

	public void setOnVoltageChanged(OnVoltageChangedListener listener)
	{
	}
}
