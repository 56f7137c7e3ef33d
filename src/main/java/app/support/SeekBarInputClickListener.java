/*
 * Dialog button handler that parses the text field as an integer and sets the seek bar to it, kept
 * within the bar's minValue to maxValue range.
 */
package app.support;

import android.content.DialogInterface;
import android.widget.EditText;

import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.ui.widgets.lib3c_seek_value_bar;

public final class SeekBarInputClickListener implements DialogInterface.OnClickListener {
	public final EditText input;
	public final lib3c_seek_value_bar seekBar;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		EditText input = this.input;
		lib3c_seek_value_bar seek = seekBar;
		try {
			int value = Integer.parseInt(input.getText().toString());
			// clamp to the seek bar range
			int max = seek.maxValue;
			// Example with range 10 to 100: 150 becomes 100, 5 becomes 10 and 42 stays 42. Text
			// such as "abc" leaves the bar unchanged.
			if (value <= max) {
				int min = seek.minValue;
				if (value < min) {
					value = min;
				}
			} else {
				value = max;
			}
			seek.setValue(value);
		} catch (NumberFormatException e) {
			// invalid input is ignored
		}
	}

	/**
	 * Constructor
	 * @param seekBar the seek bar to change
	 */
	public SeekBarInputClickListener(lib3c_seek_value_bar seekBar, lib3c_edit_text input) {
		this.seekBar = seekBar;
		this.input = input;
	}
}
