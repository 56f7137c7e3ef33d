package app.core;

import android.content.Intent;
import android.util.Log;

import androidx.preference.Preference;

import app.support.WidgetPrefs;

import ccc71.tm.R;

import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Mode 0: the percent switch changed. Mode 2: picks the shortcut a tap on the widget's label runs
 * (result 4).
 */
public final class ShortcutClickListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final lib3c_widget_content_prefs prefs;
    public final int mode;

    public ShortcutClickListener(lib3c_widget_content_prefs prefs, int mode) {
        this.prefs = prefs;
        this.mode = mode;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        WidgetPrefs.setPercent(prefs.context, lib3c_widget_base_prefs.widgetId, (Boolean) newValue);
        prefs.updateWidget();
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        int id = lib3c_widget_base_prefs.widgetId;
        try {
            Intent intent = new Intent(prefs.context, lib3c_shortcut_create.class);
            intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
            intent.putExtra("no.input", true);
            intent.putExtra("ccc71.shortcut.ID", WidgetPrefs.getLabelShortcut(prefs.context, id));
            intent.putExtra("title", R.string.prefs_title_widget_click);
            intent.putExtra("no.theming", true);
            prefs.startActivityForResult(intent, 4);
        } catch (Exception e) {
            Log.e("3c.widgets", "Error loading shortcut creation", e);
        }
        return true;
    }
}
