package app.support;

import androidx.preference.Preference;

import ccc71.dialog.ColorPicker;
import ccc71.tm.R;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Opens the colour picker on the overlay outline colour (kind 0), with a middle button for the
 * system default (colour 0).
 */
public final class ColorClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_ui_settings settings;
    public final ColorPicker.ColorSelectionListener listener;
    public final int kind;

    public ColorClickListener(lib3c_ui_settings settings, ColorPicker.ColorSelectionListener listener, int kind) {
        this.settings = settings;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ColorPicker picker = new ColorPicker(settings, listener, OverlayWidgetSettings.getOutlineColor(settings));
        picker.show();
        picker.setMiddleButton(R.string.system_default, 0);
        return true;
    }
}
