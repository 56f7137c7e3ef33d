/*
 * Opens a ColorPickerDialog when a widget color preference is clicked. The dialog starts from the
 * stored color of the widget in lib3c_widget_base_prefs.widgetId and reports the choice to target.
 * The index fixed at construction picks which WidgetPrefs getter supplies that starting color.
 */
package app.support;

import androidx.preference.Preference;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_colors_prefs;

public final class WidgetColorsClickListener implements Preference.OnPreferenceClickListener {

    public final int index;

    public final lib3c_widget_colors_prefs prefs;

    public final ColorPickerDialog.ColorSelectionListener target;


    public WidgetColorsClickListener(lib3c_widget_colors_prefs prefs, ColorPickerDialog.ColorSelectionListener target, int index) {
        this.index = index;
        this.prefs = prefs;
        this.target = target;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // 0, 1, 2 and 3 map to getEstRtColor, getEstCurColor, getEstAvgColor and getTextColor. Any
        // other index, such as 4 or -1, falls through to getChargeColor below.
        switch (this.index) {
            case 0:
                new ColorPickerDialog(this.prefs.settingsActivity, this.target, WidgetPrefs.getEstRtColor(this.prefs.settingsActivity, lib3c_widget_base_prefs.widgetId)).show();
                return true;
            case 1:
                new ColorPickerDialog(this.prefs.settingsActivity, this.target, WidgetPrefs.getEstCurColor(this.prefs.settingsActivity, lib3c_widget_base_prefs.widgetId)).show();
                return true;
            case 2:
                new ColorPickerDialog(this.prefs.settingsActivity, this.target, WidgetPrefs.getEstAvgColor(this.prefs.settingsActivity, lib3c_widget_base_prefs.widgetId)).show();
                return true;
            case 3:
                new ColorPickerDialog(this.prefs.settingsActivity, this.target, WidgetPrefs.getTextColor(this.prefs.settingsActivity, lib3c_widget_base_prefs.widgetId)).show();
                return true;
        }
        new ColorPickerDialog(this.prefs.settingsActivity, this.target, WidgetPrefs.getChargeColor(this.prefs.settingsActivity, lib3c_widget_base_prefs.widgetId)).show();
        // Every path returns true, so the click always counts as handled.
        return true;
    }
}
