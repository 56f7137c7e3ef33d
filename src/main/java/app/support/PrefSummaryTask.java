/*
 * Applies a widget's new bottom-content choice off the main thread, then refreshes the settings
 * screen. The background step removes the widget's database entry, saves the new name, asks the
 * widget host service to redraw it, and applies the mode. The UI step reads the stored value back
 * to set the preference summary, then updates the preferences.
 */
package app.support;

import android.os.RemoteException;

import androidx.preference.Preference;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

final public class PrefSummaryTask extends AsyncWorkTask {

    public final lib3c_ui_settings settings;
    public final lib3c_widget_content_prefs contentPrefs;
    public final String name;
    public final int mode;
    public final Preference preference;

    public PrefSummaryTask(lib3c_widget_content_prefs contentPrefs, lib3c_ui_settings activity, String name, int mode, Preference preference) {
        this.contentPrefs = contentPrefs;
        this.settings = activity;
        this.name = name;
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        WidgetDatabase database = new WidgetDatabase(settings);
        database.removeWidget(lib3c_widget_base_prefs.widgetId);
        database.close();
        WidgetPrefs.setBottom(settings, lib3c_widget_base_prefs.widgetId, name);

        WidgetHostHelper helper = WidgetHostHelper.connect(settings);
        // If the connection fails or has no service, the refresh is skipped; a RemoteException is
        // ignored; disconnect still runs with whatever connect returned.
        if (helper != null && helper.service != null) {
            try {
                helper.service.refreshWidget(lib3c_widget_base_prefs.widgetId);
            } catch (RemoteException e) {
                // ignored
            }
        }
        WidgetHostHelper.disconnect(settings, helper);

        contentPrefs.applyMode(mode);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        // The summary is read back from storage rather than taken from name, so it shows what was
        // actually saved.
        String label = WidgetPrefs.getWidgetName(settings, WidgetPrefs.getBottom(settings, lib3c_widget_base_prefs.widgetId));
        preference.setSummary(label);
        contentPrefs.updatePreferences();
    }
}
