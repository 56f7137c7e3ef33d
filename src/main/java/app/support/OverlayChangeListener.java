package app.support;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Change listener of the overlay settings; kind 0 refresh rate, 1 vertical position, 2 enable,
 * 3 fullscreen, 4 top. The overlay is restarted with the new value.
 */
public final class OverlayChangeListener implements Preference.OnPreferenceChangeListener {
    public final overlay_widget_prefs prefs;
    public final lib3c_ui_settings settings;
    public final int kind;

    public OverlayChangeListener(overlay_widget_prefs prefs, lib3c_ui_settings settings, int kind) {
        this.prefs = prefs;
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (kind == 2) {
            // Written now, so that the restart below already sees the new state.
            SharedPreferences.Editor editor = AppPrefs.getEditor();
            editor.putBoolean(settings.getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), (Boolean) newValue);
            AppPrefs.applyEdits(editor);
        }
        overlay_widget_prefs.postOverlayRefresh(settings);
        return true;
    }
}
