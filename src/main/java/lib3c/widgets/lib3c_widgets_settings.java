/*
 * Entry activity for widget settings: it resolves which widget ID to edit from the static
 * lib3c_widget_base_prefs.widgetId and the launching intent, and switches configure mode on for a
 * host configure request. It then forwards the intent to the settings activity when that is a
 * different class. The resolved ID is written back into the intent on pause and returned to the
 * widget host from the menu item or from request 11021.
 */
package lib3c.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import app.core.Prefs;
import ccc71.ui2.AppUtils;

import ccc71.tm.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public class lib3c_widgets_settings extends lib3c_ui_settings {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Class<?> preferences = AppUtils.getHelper().getSettingsActivity();
		Intent data = getIntent();
		if (data == null || preferences == null) {
			Log.e("3c.widgets", "lib3c_widgets_settings cannot start settings " + data + " / " + preferences);
			return;
		}

		// The widget ID is static and outlives this activity, so the intent extra is only read
		// when no widget is selected yet (-1).
		if (lib3c_widget_base_prefs.widgetId == -1) {
			lib3c_widget_base_prefs.widgetId = data.getIntExtra("ccc71.at.current_widget_id", -1);
		}
    	// ID -200 is added to the known widget list even though the widget manager may not know
    	// it.
    	if (lib3c_widget_base_prefs.widgetId == -200 && !lib3c_widget_base.widgetIds.contains(-200))
    		lib3c_widget_base.widgetIds.add(-200);

		// The host's widget ID extra wins; without it the ID resolved above is kept.
		lib3c_widget_base_prefs.widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lib3c_widget_base_prefs.widgetId);
		if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(data.getAction()) &&
				lib3c_widget_base_prefs.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			// RESULT_OK is set up front, because a configure activity that finishes with
			// RESULT_CANCELED makes the host drop the new widget.
			lib3c_ui_settings.configureMode = true;
			data.putExtra(":android:show_fragment", lib3c_widget_prefs.class.getName());
			Intent result = new Intent();
			result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lib3c_widget_base_prefs.widgetId);
			setResult(RESULT_OK, result);
		} else {
			lib3c_ui_settings.configureMode = false;
		}

		// forward to the settings activity when it is another class
		if (preferences != getClass()) {
			data.setClass(this, preferences);
			// remove NEW_TASK to load the widgets new fragment
			data.setFlags(data.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
			data.putExtra("ccc71.at.current_widget_id", lib3c_widget_base_prefs.widgetId);
			data.putExtra(":android:show_fragment", lib3c_widget_prefs.class.getName());
			try {
				startActivity(data);
				// In configure mode the result is already set, so this activity closes and the
				// forwarded settings screen takes over.
				if (lib3c_ui_settings.configureMode)
					finish();
			} catch (Exception e) {
				Log.e("3c.widgets", "lib3c_widgets_settings failed to start settings for widget " + lib3c_widget_base_prefs.widgetId, e);
			}
		}
    	// With no ID, the first stored widget is picked. A known host ID is registered and saved,
    	// and any other ID except -200 is reset to -1.
    	if (lib3c_widget_base_prefs.widgetId == -1) {
			lib3c_widget_base.loadWidgetIds(this);
			if (lib3c_widget_base.widgetIds.size()>=1) {
				lib3c_widget_base_prefs.widgetId = lib3c_widget_base.widgetIds.get(0);
				data.putExtra("ccc71.at.current_widget_id", lib3c_widget_base_prefs.widgetId);
			}
		} else if (AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetInfo(lib3c_widget_base_prefs.widgetId)!= null) {
			// this is an existing widget ID
			if (!lib3c_widget_base.widgetIds.contains(lib3c_widget_base_prefs.widgetId))
				lib3c_widget_base.widgetIds.add(lib3c_widget_base_prefs.widgetId);
			Prefs.getEditor().commit();
		} else if (lib3c_widget_base_prefs.widgetId != -200) {
			lib3c_widget_base_prefs.widgetId = -1;
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// The extra menu only shows while configuring a valid widget.
		if (!lib3c_ui_settings.configureMode || lib3c_widget_base_prefs.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
			return super.onCreateOptionsMenu(menu);
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.at_new_item, menu);
		return true;
	}

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getItemId() == R.id.menu_new) {
    		Intent intent = new Intent();
    		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lib3c_widget_base_prefs.widgetId));
    		setResult(RESULT_OK, intent);
    		finish();
    		return true;
    	}
    	return super.onOptionsItemSelected(item);
    }

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	// Passes the result code of request 11021 on to the host with the widget ID, then closes.
    	if (requestCode == 11021) {
    		Intent intent = new Intent();
    		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lib3c_widget_base_prefs.widgetId));
    		setResult(resultCode, intent);
    		finish();
    	}
    }

	@Override
	public final void onPause() {
		Intent data = getIntent();
		if (data != null) {
			// Saving the ID into the intent lets a later onCreate recover it once the static value
			// is back at -1.
			data.putExtra("ccc71.at.current_widget_id", lib3c_widget_base_prefs.widgetId);
		}
	    super.onPause();
	}
}
