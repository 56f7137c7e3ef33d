/*
 * Handles the widget click-action preference for the widget content screen in prefs. A click opens
 * the shortcut-creation activity with the widget's current shortcut. A picker selection saves the
 * picked value as the widget's left setting and refreshes the preview.
 */
package app.support;

import android.content.Intent;
import android.util.Log;

import androidx.preference.Preference;

import ccc71.tm.R;
import ccc71.widget2.WidgetPickerDialog;

import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

public final class ShortcutPrefClickListener implements Preference.OnPreferenceClickListener, WidgetPickerDialog.OnSelectListener
{
	public final lib3c_widget_content_prefs prefs;

	@Override
	public final void onSelect(int val)
	{
		int flags = lib3c_widget_content_prefs.DEFAULT_INDEX;
		lib3c_widget_content_prefs prefsActivity = this.prefs;
		prefsActivity.getClass();
		String sv = String.valueOf(val);
		// The value is saved as its decimal string, and the selection moved to val - 1, only when
		// it differs from the current value. For example, picking 3 selects index 2. The preview
		// refreshes either way.
		if (WidgetPrefs.getLeft(prefsActivity.context, lib3c_widget_base_prefs.widgetId) != val) {
			WidgetPrefs.setLeft(prefsActivity.context, lib3c_widget_base_prefs.widgetId, sv);
			prefsActivity.updateSelection(val - 1);
		}
		prefsActivity.refreshPreview();
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		int flags = lib3c_widget_content_prefs.DEFAULT_INDEX;
		lib3c_widget_content_prefs prefsActivity = this.prefs;
		prefsActivity.getClass();
		try {
			Intent intent = new Intent(prefsActivity.context, lib3c_shortcut_create.class);
			intent.setAction("android.intent.action.CREATE_SHORTCUT");
			intent.putExtra("no.input", true);
			intent.putExtra("ccc71.shortcut.ID", WidgetPrefs.getShortcut(prefsActivity.context, lib3c_widget_base_prefs.widgetId));
			intent.putExtra("title", R.string.prefs_title_widget_click);
			intent.putExtra("no.theming", true);
			// Any failure to start the activity is logged and swallowed.
			prefsActivity.startActivityForResult(intent, 2);
		} catch (Exception e) {
			Log.e("3c.widgets", "Error loading shortcut creation", e);
		}
		// False means the click is not reported as handled.
		return false;
	}

	public ShortcutPrefClickListener(lib3c_widget_content_prefs prefs)
	{
		this.prefs = prefs;
	}
}
