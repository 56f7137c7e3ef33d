package app.core;

import androidx.preference.Preference;

import app.support.WidgetPrefs;

import ccc71.widget2.WidgetPickerDialog;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Picks the data one place of the edited widget shows. Mode: 0 center (2x1), 1 top, 2 bottom,
 * 3 center (1x1, stored one higher), 14 gauge, 15 single center (stored one higher), 16 top
 * right, 17 bottom right, 18 top left, 19 bottom left.
 */
public final class GaugeClickListener implements Preference.OnPreferenceClickListener, WidgetPickerDialog.OnSelectListener {
    public final lib3c_widget_content_prefs prefs;
    public final lib3c_ui_settings settings;
    public final Preference preference;
    public final int mode;

    public GaugeClickListener(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, Preference preference, int mode) {
        this.prefs = prefs;
        this.settings = settings;
        this.preference = preference;
        this.mode = mode;
    }

    /** Modes whose stored value is the data type plus one. */
    public final boolean storedPlusOne() {
        return mode == 3 || mode == 15;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        int id = lib3c_widget_base_prefs.widgetId;
        int current;
        switch (mode) {
            case 1: current = WidgetPrefs.getTop(settings, id); break;
            case 2: current = WidgetPrefs.getBottom(settings, id); break;
            case 14: current = WidgetPrefs.getGaugeCenter(settings, id); break;
            case 15: current = WidgetPrefs.getGauge(settings, id); break;
            case 16: current = WidgetPrefs.getTopRight(settings, id); break;
            case 17: current = WidgetPrefs.getBottomRight(settings, id); break;
            case 18: current = WidgetPrefs.getTopLeft(settings, id); break;
            case 19: current = WidgetPrefs.getBottomLeft(settings, id); break;
            default: current = WidgetPrefs.getCenter(settings, id);
        }
        WidgetPickerDialog dialog = new WidgetPickerDialog(settings, String.valueOf(preference.getTitle()), storedPlusOne() ? current - 1 : current);
        dialog.listener = this;
        dialog.show();
        return true;
    }

    @Override
    public void onSelect(int which) {
        int id = lib3c_widget_base_prefs.widgetId;
        String value = String.valueOf(storedPlusOne() ? which + 1 : which);
        switch (mode) {
            case 1: case 18: WidgetPrefs.setTop(settings, id, value); break;
            case 2: case 19: WidgetPrefs.setBottom(settings, id, value); break;
            case 14: WidgetPrefs.setGaugeCenter(settings, id, value); break;
            case 15: WidgetPrefs.setGauge(settings, id, value); break;
            case 16: WidgetPrefs.setTopRight(settings, id, value); break;
            case 17: WidgetPrefs.setBottomRight(settings, id, value); break;
            default: WidgetPrefs.setCenter(settings, id, value);
        }
        preference.setSummary(WidgetPrefs.getWidgetName(settings, which));
        prefs.updateWidget();
    }
}
