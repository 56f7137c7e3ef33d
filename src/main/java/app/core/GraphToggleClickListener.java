package app.core;

import androidx.preference.Preference;

import app.support.WidgetPrefs;

import ccc71.widget2.WidgetPickerDialog;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Picks the data of the second graph; picking one turns the second graph on.
 */
public final class GraphToggleClickListener implements Preference.OnPreferenceClickListener, WidgetPickerDialog.OnSelectListener {
    public final lib3c_widget_content_prefs prefs;
    public final lib3c_ui_settings settings;
    public final Preference preference;
    public final lib3c_switch_preference secondary;

    public GraphToggleClickListener(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, Preference preference, lib3c_switch_preference secondary) {
        this.prefs = prefs;
        this.settings = settings;
        this.preference = preference;
        this.secondary = secondary;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        int current = WidgetPrefs.getBottomLeft(settings, lib3c_widget_base_prefs.widgetId);
        // values below -1 mark a switched-off graph
        if (current < -1) current = -2 - current;
        WidgetPickerDialog dialog = new WidgetPickerDialog(settings, String.valueOf(preference.getTitle()), current);
        dialog.listener = this;
        dialog.show();
        return true;
    }

    @Override
    public void onSelect(int which) {
        WidgetPrefs.setBottom(settings, lib3c_widget_base_prefs.widgetId, String.valueOf(which));
        preference.setSummary(WidgetPrefs.getWidgetName(settings, which));
        if (secondary != null) secondary.setChecked(which >= -1);
        prefs.updateWidget();
    }
}
