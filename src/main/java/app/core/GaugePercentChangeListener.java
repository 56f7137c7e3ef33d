package app.core;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.support.WidgetPrefs;

import lib3c.ui.settings.prefs.lib3c_seek_bar_preference;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;

/**
 * A gauge threshold changed: it is stored for the edited widget, the colour rows shown follow
 * it and the preview is drawn again.
 */
public final class GaugePercentChangeListener implements Preference.OnPreferenceChangeListener {
    public final lib3c_widget_gauge_colors_prefs prefs;
    public final int position;
    public final lib3c_seek_bar_preference preference;
    public final PreferenceScreen screen;

    public GaugePercentChangeListener(lib3c_widget_gauge_colors_prefs prefs, int position, lib3c_seek_bar_preference preference, PreferenceScreen screen) {
        this.prefs = prefs;
        this.position = position;
        this.preference = preference;
        this.screen = screen;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        WidgetPrefs.setSinglePercentColor(prefs.settingsActivity, lib3c_widget_base_prefs.widgetId, position, (Integer) newValue);
        prefs.updateColorPrefs(screen);
        prefs.refreshPreview();
        return true;
    }
}
