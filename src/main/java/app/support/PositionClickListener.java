package app.support;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;
import ccc71.widget2.WidgetPickerDialog;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Picks the widget data shown at one overlay position; kind 0 top right, 1 top center, 2 top
 * left, 3 bottom left, 4 bottom right, 5 bottom center.
 */
public final class PositionClickListener implements Preference.OnPreferenceClickListener, WidgetPickerDialog.OnSelectListener {
    public static final int[] KEYS = {
            R.string.PREFSKEY_OVERLAY_WIDGET_TOP_RIGHT, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_CENTER,
            R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_LEFT,
            R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_RIGHT, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_CENTER
    };

    public final overlay_widget_prefs prefs;
    public final lib3c_ui_settings settings;
    public final Preference pref;
    public final int kind;

    public PositionClickListener(overlay_widget_prefs prefs, lib3c_ui_settings settings, Preference pref, int kind) {
        this.prefs = prefs;
        this.settings = settings;
        this.pref = pref;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        int current;
        try {
            current = Integer.parseInt(AppPrefs.getPrefs().getString(settings.getString(KEYS[kind]), "0"));
        } catch (NumberFormatException e) {
            current = 0;
        }
        WidgetPickerDialog dialog = new WidgetPickerDialog(settings, String.valueOf(pref.getTitle()), current).withNothingButton();
        dialog.listener = this;
        dialog.show();
        return true;
    }

    @Override
    public void onSelect(int which) {
        // Stored as a string, as OverlayWidgetSettings reads it; 0 or less shows nothing there.
        SharedPreferences.Editor editor = AppPrefs.getEditor();
        editor.putString(settings.getString(KEYS[kind]), String.valueOf(which));
        AppPrefs.applyEdits(editor);
        pref.setSummary(WidgetPrefs.getWidgetName(settings, which));
        overlay_widget_prefs.postOverlayRefresh(settings);
    }
}
