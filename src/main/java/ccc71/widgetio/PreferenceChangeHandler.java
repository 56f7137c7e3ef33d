/*
 * Passes each preference change, with the stored context and key, to
 * lib3c_widget_enable_prefs.setComponentEnabled.
 */
package ccc71.widgetio;

import android.content.Context;
import android.preference.Preference;

import lib3c.widgets.prefs.lib3c_widget_enable_prefs;

public final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
	private final Context context;
	private final String key;


	public PreferenceChangeHandler(Context c, String key) {
		super();
		this.context = c;
		this.key = key;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object value) {
		lib3c_widget_enable_prefs.setComponentEnabled(context, key, preference, value);
		// Returning true lets the preference keep the new value.
		return true;
	}
}
