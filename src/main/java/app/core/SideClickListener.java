package app.core;

import androidx.preference.Preference;

import app.support.WidgetPrefs;

import ccc71.widget2.WidgetPickerDialog;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Picks the data of the widget's left (0) or right (1) side.
 */
public final class SideClickListener implements Preference.OnPreferenceClickListener, WidgetPickerDialog.OnSelectListener {
    public final lib3c_widget_content_prefs prefs;
    public final Preference preference;
    public final int side;

    public SideClickListener(lib3c_widget_content_prefs prefs, Preference preference, int side) {
        this.prefs = prefs;
        this.preference = preference;
        this.side = side;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        int id = lib3c_widget_base_prefs.widgetId;
        WidgetPickerDialog dialog = new WidgetPickerDialog(prefs.settings, String.valueOf(preference.getTitle()), side == 0 ? WidgetPrefs.getLeft(prefs.settings, id) : WidgetPrefs.getRight(prefs.settings, id));
        dialog.listener = this;
        dialog.show();
        return true;
    }

    @Override
    public void onSelect(int which) {
        int id = lib3c_widget_base_prefs.widgetId;
        if (side == 0) WidgetPrefs.setLeft(prefs.settings, id, String.valueOf(which));
        else WidgetPrefs.setRight(prefs.settings, id, String.valueOf(which));
        preference.setSummary(WidgetPrefs.getWidgetName(prefs.settings, which));
        prefs.updateWidget();
    }
}
