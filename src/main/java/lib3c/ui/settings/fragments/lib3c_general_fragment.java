package lib3c.ui.settings.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import app.support.ConfirmDialog;
import app.support.DialogAction;
import ccc71.navigation.DrawerShortcuts;
import ccc71.res.LayoutIds;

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

        PreferenceScreen pref = getPreferenceScreen();
        Preference reset_nav_bar = pref.findPreference("reset_nav_bar");
        if (reset_nav_bar != null) {
            reset_nav_bar.setOnPreferenceClickListener(clicked -> {
                DrawerShortcuts.resetDrawer();
                return true;
            });
        }
        Preference reset_yes_no = pref.findPreference("reset_yes_no");
        if (reset_yes_no != null) {
            reset_yes_no.setOnPreferenceClickListener(clicked -> {
                for (DialogAction action : DialogAction.values()) {
                    ConfirmDialog.resetAskAgain(action);
                }
                return true;
            });
        }
    }
}
