package lib3c.ui.settings.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import app.settings.SettingsActivity;
import ccc71.navigation.DrawerShortcuts;
import ccc71.res.LayoutIds;
import ccc71.settings.GeneralClickListener;
import ccc71.settings.ResetPermissionsTask;

/**
 * General settings: temperature unit, and resets of the navigation bar and of the remembered
 * answers.
 */
public class lib3c_general_fragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(LayoutIds.at_hcs_general);

        SettingsActivity activity = (SettingsActivity) getActivity();
        PreferenceScreen pref = getPreferenceScreen();
        Preference reset_nav_bar = pref.findPreference("reset_nav_bar");
        if (reset_nav_bar != null) {
            reset_nav_bar.setOnPreferenceClickListener(new GeneralClickListener(activity));
        }
        Preference reset_yes_no = pref.findPreference("reset_yes_no");
        if (reset_yes_no != null) {
            reset_yes_no.setOnPreferenceClickListener(clicked -> {
                new ResetPermissionsTask(this, activity).execute();
                return true;
            });
        }
    }

    /**
     * Puts the navigation bar's shortcuts back to their defaults.
     */
    public static void onGeneralPreferenceClick(SettingsActivity activity, Preference preference) {
        DrawerShortcuts.resetDrawer();
    }
}
