package app.core;

import androidx.preference.Preference;

import app.support.WidgetPrefs;

import ccc71.tm.R;
import ccc71.widget2.WidgetPickerDialog;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Picks the data of the second gauge; "nothing" (-1) leaves one gauge, whose entry then takes the
 * center title.
 */
public final class GaugeCenterClickListener implements Preference.OnPreferenceClickListener, WidgetPickerDialog.OnSelectListener {
    public final lib3c_widget_content_prefs prefs;
    public final lib3c_ui_settings settings;
    public final Preference preference;
    public final Preference firstGauge;

    public GaugeCenterClickListener(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, Preference preference, Preference firstGauge) {
        this.prefs = prefs;
        this.settings = settings;
        this.preference = preference;
        this.firstGauge = firstGauge;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        WidgetPickerDialog dialog = new WidgetPickerDialog(settings, String.valueOf(preference.getTitle()), WidgetPrefs.getGaugeCenter2(settings, lib3c_widget_base_prefs.widgetId)).withNothingButton();
        dialog.listener = this;
        dialog.show();
        return true;
    }

    @Override
    public void onSelect(int which) {
        WidgetPrefs.setGaugeCenter2(settings, lib3c_widget_base_prefs.widgetId, String.valueOf(which));
        preference.setSummary(WidgetPrefs.getWidgetName(settings, which));
        if (firstGauge != null) {
            firstGauge.setTitle(which == -1 ? R.string.prefs_title_widget_2x1_center : R.string.prefs_title_widget_top);
        }
        prefs.updateWidget();
    }
}
