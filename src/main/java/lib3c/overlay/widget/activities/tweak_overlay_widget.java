/*
 * Runs without any visible UI for a launched intent. The action "lib3c.overlay.toggle" flips the
 * stored overlay-enabled flag and asks the overlay receiver to update its service. A missing or
 * different action does nothing, and the activity finishes in every case.
 */
package lib3c.overlay.widget.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import app.support.OverlayWidgetSettings;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;

public class tweak_overlay_widget extends Activity {
	@SuppressLint("InlinedApi")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("3c.overlay", "Received intent action " + getIntent().getAction());
		// show no decoration window
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String action = getIntent().getAction();
		if (action != null) {
			// check lib3c actions
			if (action.equals("lib3c.overlay.toggle")) {
				boolean enabled = !OverlayWidgetSettings.isEnabled(this);
				SharedPreferences.Editor prefEdit = AppPrefs.getEditor();
				prefEdit.putBoolean(getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), enabled);
				// commit writes synchronously, so the flipped value is stored before updateService
				// runs.
				prefEdit.commit();
				lib3c_overlay_widget_receiver listener = new lib3c_overlay_widget_receiver();
				listener.updateService(this);
			}

		}

		// Reached on every path, so the activity never stays on screen.
		finish();
	}
}
