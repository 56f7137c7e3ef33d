package app.core;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;

import app.resourceids.WidgetPrefs;

import ccc71.dialog.ColorPicker;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_colors_prefs;

/**
 * A widget colour preference: the picked colour is stored for the edited widget under the
 * holder's index (0 estimate real-time, 1 estimate average, 2 text, 3 charge, 4 discharge,
 * 5 graph, 6 second graph, 7 estimate current) and the summary is drawn in it.
 */
public final class PreferenceHolder implements ColorPicker.ColorSelectionListener {
    public final lib3c_widget_colors_prefs prefs;
    public final Preference preference;
    public final int index;

    public PreferenceHolder(lib3c_widget_colors_prefs prefs, Preference preference, int index) {
        this.prefs = prefs;
        this.preference = preference;
        this.index = index;
    }

    @Override
    public void onColorChanged(int color) {
        lib3c_ui_settings settings = prefs.settings;
        int widgetId = lib3c_widget_base_prefs.widgetId;
        switch (index) {
            case 0: WidgetPrefs.setWidgetEstRtColor(settings, widgetId, color); break;
            case 1: WidgetPrefs.setWidgetEstAvgColor(settings, widgetId, color); break;
            case 2: WidgetPrefs.setWidgetTextColor(settings, widgetId, color); break;
            case 3: WidgetPrefs.setWidgetChargeColor(settings, widgetId, color); break;
            case 4: WidgetPrefs.setWidgetDischargeColor(settings, widgetId, color); break;
            case 5: WidgetPrefs.setWidgetGraphColor(settings, widgetId, color); break;
            case 6: WidgetPrefs.setWidgetGraph2Color(settings, widgetId, color); break;
            default: WidgetPrefs.setWidgetEstCurColor(settings, widgetId, color); break;
        }
        CharSequence summary = preference.getSummary();
        if (summary != null) {
            // 0 (the "dual" choice) is drawn as opaque white, as when the screen is built
            SpannableString text = new SpannableString(summary.toString());
            text.setSpan(new ForegroundColorSpan(color != 0 ? color : -1), 0, text.length(), 0);
            preference.setSummary(text);
        }
        prefs.refreshPreview();
    }
}
