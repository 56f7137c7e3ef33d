/*
 * Builds the notification settings screen from an XML resource, then looks up the package,
 * refresh-rate and standby-rate entries by key, fills in summaries from the values stored in
 * NotificationState and attaches handlers. Any entry missing from the screen is skipped.
 * updateRefreshRateSummary turns the refresh-rate summary into a red warning for low rates, and
 * onCreatePreferences calls it once with the stored rate.
 */
package lib3c.notifications.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.support.AdsHelper;
import app.support.NotificationState;
import app.support.ActionListener;
import app.support.PrefListener;
import app.support.PrefsActionHandler;

import ccc71.tm.R;

import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_notification_fragment extends PreferenceFragmentCompat {
    public final static int DEFAULT_VALUE = 0;

	/**
	 * Rates below 5 show the warning string tinted red. For example, 4 gets the red warning and 5
	 * gets the plain summary.
	 */
	public final void updateRefreshRateSummary(Preference lbl, int rate) {
		if (rate < 5) {
			SpannableString text = new SpannableString(getResources().getString(R.string.prefs_summary_refresh_rate_warning));
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
			// The span runs from index 0 to the full length, so the whole summary text is
			// coloured.
			text.setSpan(fcs, 0, text.length(), 0);
			lbl.setSummary(text);
		}
		else
			//noinspection DataFlowIssue
			lbl.setSummary(getResources().getString(R.string.prefs_summary_notif_refresh_rate));
	}

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		Log.d("3c.notifications", "Creating notification fragment - check for registered service update");
		// The screen is loaded first, so it exists before its entries are looked up.
		setPreferencesFromResource(R.xml.at_hcs_notification, rootKey);

		// The cast requires the host to be a lib3c_ui_settings; any other host context throws
		// ClassCastException here.
		final lib3c_ui_settings act = (lib3c_ui_settings) getContext();
		// The context is null once the fragment is detached. Setup then stops, and no listeners
		// or summaries are applied.
		if (act == null)
			return;
		PreferenceScreen cat = getPreferenceScreen();

		Preference pref = cat.findPreference(getString(R.string.PREFSKEY_NOTIF_PACKAGE));
		if (pref!=null) {
			pref.setOnPreferenceClickListener(new PrefsActionHandler(this, act, 4));
		}
		pref = cat.findPreference(getString(R.string.PREFSKEY_NOTIFICATION_REFRESH_RATE));
		if (pref!=null) {
			// The summary is filled from the stored rate before the rate control is wired, so the
			// screen opens showing the current state.
			updateRefreshRateSummary(pref, NotificationState.getRefreshRate(act));
			final ActionListener actionListener = new ActionListener(this, act, 3);
			act.setupRatePreference(cat, R.string.PREFSKEY_NOTIFICATION_REFRESH_RATE, AdsHelper.getInstance().getRateID(), actionListener);
		}
		pref = cat.findPreference(getString(R.string.PREFSKEY_NOTIFICATION_STANDBY_RATE));
		if (pref!=null) {
			int value = NotificationState.getStandbyRate(act);
			// Any positive standby rate counts as sleep on; zero or a negative value shows the off
			// summary.
			if (value > 0)
				pref.setSummary(R.string.prefs_notif_sleep_on);
			else
				pref.setSummary(R.string.prefs_notif_sleep_off);
			final PrefListener l = new PrefListener(this, pref, act, 0);
			act.setupRatePreference(cat, R.string.PREFSKEY_NOTIFICATION_STANDBY_RATE, AdsHelper.getInstance().getRateID(), l);
		}
	}
}
