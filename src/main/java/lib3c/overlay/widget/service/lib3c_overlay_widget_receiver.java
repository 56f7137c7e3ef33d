/*
 * Connects the overlay widget to the permanent service framework. It names
 * lib3c_overlay_widget_service as its service and has no cleanup work. It reports the service as
 * needed while the overlay is enabled, or, when it is disabled, while the overlay notification
 * preference is true, which defaults to false.
 */
package lib3c.overlay.widget.service;

import android.content.Context;

import app.support.OverlayWidgetSettings;

import ccc71.prefs.AppPrefs;
import ccc71.settings2.SettingsStore;

import ccc71.tm.R;

import lib3c.services.permanent_receiver;
import lib3c.services.permanent_service;

public class lib3c_overlay_widget_receiver extends permanent_receiver {
	@Override
	public final Class<? extends permanent_service> getServiceClass() {
		return lib3c_overlay_widget_service.class;
	}

	@Override
	public final void cleanup() {
	}

	@Override
	public final boolean isServiceRequired(Context context) {
		// check overlay widget
		if (!OverlayWidgetSettings.isEnabled(context)) {
			SettingsStore prefs = AppPrefs.getPrefs();
			return prefs.getBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF), false);
		}
		return true;
	}
}
