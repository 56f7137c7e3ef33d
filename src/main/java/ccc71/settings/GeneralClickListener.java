/*
 * Forwards clicks on a general settings preference to
 * lib3c_general_fragment.onGeneralPreferenceClick with the stored activity.
 */
package ccc71.settings;

import android.preference.Preference;

import app.settings.SettingsActivity;

import lib3c.ui.settings.fragments.lib3c_general_fragment;

public final class GeneralClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    public GeneralClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        lib3c_general_fragment.onGeneralPreferenceClick(this.activity, preference);
        // Returning true reports the click as handled.
        return true;
    }
}
