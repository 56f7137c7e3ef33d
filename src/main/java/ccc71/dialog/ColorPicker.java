/*
 * Colour-picker dialog that keeps a wheel, a gradient, an alpha strip and four 0–255 seek bars in
 * step around one current colour. Each picker's change callback pushes the new colour into the
 * other two pickers and, through setColor, into the bars. Bar changes flow the other way through
 * updateColorFromBars, which rebuilds an ARGB int and reseeds all three pickers. OK, a selection
 * on the wheel, and the middle button report a colour and close the dialog; cancel just closes it.
 * setColor uses the bars, so it needs onCreate to have run first.
 */
package ccc71.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import ccc71.ids.ResourceIds;
import ccc71.res.LayoutIds;

import lib3c.ui.widgets.lib3c_color_alpha;
import lib3c.ui.widgets.lib3c_color_gradient;
import lib3c.ui.widgets.lib3c_color_view;
import lib3c.ui.widgets.lib3c_seek_value_bar;

/**
 * Custom dialog that displays a wheel color picker
 */
public class ColorPicker extends BaseDialog implements View.OnClickListener, lib3c_seek_value_bar.OnValueChangedListener, lib3c_seek_value_bar.OnValueChangingListener {
	/**
	 * Receives the chosen colour. It may be null, in which case every choice only closes the
	 * dialog.
	 */
	public ColorSelectionListener listener = null;
	/**
	 * initialColor seeds the pickers and the cancel swatch. color is the current working value
	 * shown in the OK swatch.
	 */
	public int initialColor = 0, color = 0; 
	/**
	 * Null until setMiddleButton is given a non-zero text id. After that, the middle button
	 * reports this colour instead of the current one.
	 */
	public Integer middleColor = null;
	
	public lib3c_color_view colorWheel = null;
	public lib3c_color_gradient colorGradient = null;
	public lib3c_color_alpha colorAlpha = null;
	public lib3c_seek_value_bar red, green, blue, alpha;
	
	/**
	 * Color selection listener
	 */
	public interface ColorSelectionListener {
		/**
		 * Color selection callback
		 * @param newColor the selected color
		 */
		void onColorChanged(int newColor);
	}
	
	/**
	 * Color selection listener
	 */
	public interface ColorSelectedListener {
		/**
		 * Color selection callback
		 * @param newColor the selected color
		 */
		void onColorSelected(int newColor);
	}
	
	/**
	 * Create a color dialog
	 * @param _hostContext the host activity
	 * @param _listener the listened to notify upon selection changes
	 * @param _initialColor the initial color value
	 */
	public ColorPicker(Activity _hostContext, ColorSelectionListener _listener, int _initialColor) {
		super(_hostContext);
		listener = _listener;
		initialColor = _initialColor;
	}
	
	/**
	 * Set the middle button text and color
	 * @param textId the text ID
	 * @param _middleColor the middle button color
	 */
	public ColorPicker setMiddleButton(int textId, int _middleColor) {
		// A text id of 0 leaves the button hidden and middleColor unchanged. Before the content
		// exists, the views are not found, but the colour is still recorded.
		if (textId != 0) {
			View middleColorButton = findViewById(ResourceIds.color_middle);
			if (middleColorButton != null) {
				middleColorButton.setVisibility(View.VISIBLE);
				middleColorButton.setBackgroundColor(_middleColor);
				Button middleButton = findViewById(ResourceIds.button_middle);
				middleButton.setVisibility(View.VISIBLE);
				middleButton.setText(textId);
			}
			middleColor = _middleColor;
		}
		return this;
	}
	
	// set current color picker values
	public final void setColor(int newColor, boolean all) {
		// Skips the update when the colour is unchanged, unless all forces a refresh.
		if (color != newColor || all) {
			color = newColor;
			red.setValue(Color.red(color));
			green.setValue(Color.green(color));
			blue.setValue(Color.blue(color));
			alpha.setValue(Color.alpha(color));
			// The OK swatch always shows the current colour.
			findViewById(ResourceIds.color_ok).setBackgroundColor(color);
		}
	}
	
	// update text values based on field value
	public final void updateColorFromBars() {
		try {
			int _red = red.getValue();
			int _green = green.getValue();
			int _blue = blue.getValue();
			int _alpha = alpha.getValue();
			if (Color.alpha(color) == 0)
				color |= 0xff000000;
			// Packs the channels as ARGB. For example, alpha 255, red 16, green 32 and blue 48
			// give 0xFF102030. The bars are limited to 0–255 in onCreate, so the shifted values do
			// not overlap.
			int newColor = (_alpha << 24) + (_red << 16) + (_green << 8) + _blue;
			colorGradient.setInitialColor(newColor);
			colorWheel.setInitialColor(newColor);
			colorAlpha.setInitialColor(newColor);
			setColor(newColor, false);
		} catch (Exception e) {	
		}
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		
		// OK and a tap on the wheel both report the current colour and close. A tap on the
		// gradient does nothing, so the dialog stays open.
		if (viewId == ResourceIds.button_ok) {
			if (listener != null) {
				listener.onColorChanged(color);
			}
			dismiss();
			
		} else if (viewId == ResourceIds.button_cancel) {
			dismiss();
			
		} else if (viewId == ResourceIds.color_wheel) {
			if (listener != null) {
				listener.onColorChanged(color);
			}
			dismiss();
			
		} else if (viewId == ResourceIds.color_gradient) {
			// keep open
			
		} else if (viewId == ResourceIds.button_middle) {
			// The middle button closes the dialog even when no middle colour is set or there is no
			// listener.
			if (middleColor != null && listener != null) {
				listener.onColorChanged(middleColor);
			}
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Callbacks
		ColorSelectedListener colorSelectedListener = new ColorSelectedListener() {
			@Override
			public void onColorSelected(int newColor) {
				if (listener != null)
					listener.onColorChanged(newColor);
				dismiss();
			}
		};
		// Each updater feeds the other two pickers, not the one that fired, and then the bars.
		// setColor's equality check stops repeats of the same colour from resetting the bars.
		ColorSelectionListener wheelColorListener = new ColorSelectionListener() {
		     @Override public void onColorChanged(int newColor) {
		    	 colorGradient.setInitialColor(newColor);
		    	 colorAlpha.setInitialColor(newColor);
		    	 setColor(newColor, false);
		     }
		};
		ColorSelectionListener gradientColorListener = new ColorSelectionListener() {
		     @Override public void onColorChanged(int newColor) {
		    	 colorWheel.setInitialColor(newColor);
		    	 colorAlpha.setInitialColor(newColor);
		    	 setColor(newColor, false);
		     }
		};
		ColorSelectionListener alphaColorListener = new ColorSelectionListener() {
		     @Override public void onColorChanged(int newColor) {
		    	 colorWheel.setInitialColor(newColor);
		    	 colorGradient.setInitialColor(newColor);
		    	 setColor(newColor, false);
		     }
		};
		
		// The content must be set before any of the lookups below. BaseDialog's setContentView
		// also applies the theme and padding here.
		setContentView(LayoutIds.color_dialog);

		// force wrap content width on the parent of the dialog's parent
		ViewParent parent = findViewById(ResourceIds.color_dialog).getParent().getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup.LayoutParams lp = ((ViewGroup) parent).getLayoutParams();
			if (lp != null) {
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
		
		colorWheel = (lib3c_color_view) findViewById(ResourceIds.color_wheel);
		colorGradient = (lib3c_color_gradient) findViewById(ResourceIds.color_gradient);
		colorAlpha = (lib3c_color_alpha) findViewById(ResourceIds.color_alpha);
		red = (lib3c_seek_value_bar) findViewById(ResourceIds.color_red);
		green = (lib3c_seek_value_bar) findViewById(ResourceIds.color_green);
		blue = (lib3c_seek_value_bar) findViewById(ResourceIds.color_blue);
		alpha = (lib3c_seek_value_bar) findViewById(ResourceIds.color_a);
		
		red.setDialogContext(activity);
		green.setDialogContext(activity);
		blue.setDialogContext(activity);
		alpha.setDialogContext(activity);

		// Each bar edits one 8-bit channel: no unit, range 0 to 255, step 1.
		red.setUnit("");
		red.setValueRange(0, 255);
		red.setStep(1);
		green.setUnit("");
		green.setValueRange(0, 255);
		green.setStep(1);
		blue.setUnit("");
		blue.setValueRange(0, 255);
		blue.setStep(1);
		alpha.setUnit("");
		alpha.setValueRange(0, 255);
		alpha.setStep(1);
		
		colorWheel.setOnColorSelectedListener(colorSelectedListener);
		colorWheel.setOnColorChangeUpdater(wheelColorListener);
		colorGradient.setOnColorChangeUpdater(gradientColorListener);
		colorAlpha.setOnColorChangeUpdater(alphaColorListener);
		colorGradient.setInitialColor(initialColor);
		colorWheel.setInitialColor(initialColor);
		colorAlpha.setInitialColor(initialColor);
		
		findViewById(ResourceIds.color_cancel).setBackgroundColor(initialColor);
		findViewById(ResourceIds.button_cancel).setOnClickListener(this);
		findViewById(ResourceIds.button_ok).setOnClickListener(this);
		findViewById(ResourceIds.button_middle).setOnClickListener(this);

		// Both final and in-progress bar changes rebuild the colour, so the pickers follow a bar
		// while it is being dragged.
		red.setOnValueChanged(this);
		green.setOnValueChanged(this);
		blue.setOnValueChanged(this);
		alpha.setOnValueChanged(this);
		red.setOnValueChanging(this);
		green.setOnValueChanging(this);
		blue.setOnValueChanging(this);
		alpha.setOnValueChanging(this);
		
		setTitle("Pick a Color");
		// all=true makes the bars and OK swatch match the initial colour even when color already
		// equals it. For example, an initial colour of 0 matches the field's default of 0.
		setColor(initialColor, true);
	}

	@Override
	public void onValueChanged(lib3c_seek_value_bar valueBar, int value, String unit) {
		updateColorFromBars();
	}

	@Override
	public void onValueChanging(lib3c_seek_value_bar valueBar, int value, String unit) {
		updateColorFromBars();		
	}

}
