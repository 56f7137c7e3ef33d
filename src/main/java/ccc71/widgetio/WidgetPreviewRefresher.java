/*
 * Saves a given widget's settings off the UI thread, then rebuilds the preference screen and the
 * preview. The background step saves the toggles and makes the given id the shared current widget
 * id. It then saves the widget prefs and stores the id in the settings intent. The UI step reads
 * that shared id again to label the refresh-rate list.
 */
package ccc71.widgetio;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceScreen;
import android.util.Log;

import app.resourceids.ResourceIds2;
import app.resourceids.WidgetPrefs;
import app.core.BackgroundTask;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public class WidgetPreviewRefresher extends BackgroundTask<Void, Void, Void> {
	public final int widgetId;
	public final PreferenceScreen screen;
	public final lib3c_widget_prefs prefs;

	public WidgetPreviewRefresher(lib3c_widget_prefs prefs, int widgetId, PreferenceScreen screen) {
		this.prefs = prefs;
		this.widgetId = widgetId;
		this.screen = screen;
	}

	@Override
	public Void doInBackground(Void... params)
	{
		prefs.saveToggles();
		// Set before saveWidgetPrefs runs; onPostExecute reads this same static field for the cell
		// count.
		lib3c_widget_base_prefs.widgetId = widgetId;
		prefs.saveWidgetPrefs();
		if (prefs.settings.getIntent() != null) {
			prefs.settings.getIntent().putExtra("ccc71.at.current_widget_id", lib3c_widget_base_prefs.widgetId);
		}

		return null;
	}

	@Override
	public void onPostExecute(Void dummy)
	{
		// put the widget's cell count in the refresh rate title
		ListPreference lprefs = (ListPreference)screen.findPreference(prefs.getString(ResourceIds2.PREFSKEY_WIDGET_GFX_REFRESH_RATE));
		if (lprefs != null) {
			int cellCount = WidgetPrefs.getWidgetCellCount(prefs.settings, lib3c_widget_base_prefs.widgetId);
			// A cell count of 4, for example, gives a title ending in " (4x1)".
			lprefs.setTitle(prefs.getString(ResourceIds2.prefs_title_widget_gfx_refresh_rate) + " (" + cellCount + "x1)");
			prefs.updateRefreshRateLabels(lprefs, cellCount);
		}
		
		prefs.hideWidgetActions(screen);
		prefs.refreshPreferences(screen);
		prefs.bindWidgetIds(screen);

		Log.w("3c.widgets", "Attempt to refresh widget preview");

		prefs.refreshPreview();
	}
}
