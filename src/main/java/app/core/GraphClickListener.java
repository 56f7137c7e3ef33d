package app.core;

import androidx.preference.Preference;

import app.support.WidgetPrefs;

import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.widget2.WidgetPickerDialog;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Picks the graph's main data. Data that cannot be plotted (or type 19) turns the second graph
 * off and locks its switch and its data entry.
 */
public final class GraphClickListener implements Preference.OnPreferenceClickListener, WidgetPickerDialog.OnSelectListener {
    public final lib3c_widget_content_prefs prefs;
    public final lib3c_ui_settings settings;
    public final Preference preference;
    public final lib3c_switch_preference secondary;
    public final Preference bottom;

    public GraphClickListener(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, Preference preference, lib3c_switch_preference secondary, Preference bottom) {
        this.prefs = prefs;
        this.settings = settings;
        this.preference = preference;
        this.secondary = secondary;
        this.bottom = bottom;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        WidgetPickerDialog dialog = new WidgetPickerDialog(settings, String.valueOf(preference.getTitle()), WidgetPrefs.getTopLeft(settings, lib3c_widget_base_prefs.widgetId));
        dialog.listener = this;
        dialog.show();
        return true;
    }

    @Override
    public void onSelect(int which) {
        WidgetPrefs.setTop(settings, lib3c_widget_base_prefs.widgetId, String.valueOf(which));
        preference.setSummary(WidgetPrefs.getWidgetName(settings, which));
        boolean plottable = which != 19 && at_widget_graph_2x1.isPlottableType(which);
        if (secondary != null) {
            if (!plottable) secondary.setChecked(false);
            secondary.setEnabled(plottable);
        }
        if (bottom != null) bottom.setEnabled(plottable);
        prefs.updateWidget();
    }
}
