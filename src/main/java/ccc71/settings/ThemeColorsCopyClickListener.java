/*
 * Opens lib3c_theme_colors_fragment.showKernelColorDialog for the clicked preference, passing the
 * stored color listener on.
 */
package ccc71.settings;

import android.preference.Preference;

import app.settings.SettingsActivity;
import ccc71.dialog.ColorPicker;

import lib3c.ui.settings.fragments.lib3c_theme_colors_fragment;

public final class ThemeColorsCopyClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;
    private final ColorPicker.ColorSelectionListener colorItem;

    public ThemeColorsCopyClickListener(SettingsActivity settingsActivity, ColorPicker.ColorSelectionListener colorItem) {
        this.activity = settingsActivity;
        this.colorItem = colorItem;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        lib3c_theme_colors_fragment.showKernelColorDialog(this.activity, this.colorItem, preference);
        // Returning true marks the click handled.
        return true;
    }
}
