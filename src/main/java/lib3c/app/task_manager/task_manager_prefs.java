/*
 * Builds the task manager display settings page. It loads the layout and ties the font size and
 * spacing entries to the advanced-theme rate preference, using the settings activity's shared
 * listener. It also wires the reset-exclusion entry to its own listener and removes the
 * kill-method entry.
 */
package lib3c.app.task_manager;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.SettingsPreferenceListener;
import app.support.AdsHelper;

import ccc71.tm.R;

import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public class task_manager_prefs extends lib3c_preference_fragment {

    @Override
    public String getHelpUrl() {
        return "https://help.example/wp/?page_id=327";
    }

    @Override
    public void createPreferences(String root, Bundle savedInstanceState) {
        setPreferencesFromResource(R.xml.at_hcs_monitoring, root);
        lib3c_ui_settings settings = (lib3c_ui_settings) getContext();
        // Without the settings activity as context, the layout is loaded but left unadjusted.
        if (settings == null) return;
        PreferenceScreen ps = getPreferenceScreen();
        
        SettingsPreferenceListener preferenceChangeListener = settings.preferenceListener;

        settings.setupRatePreference(ps, R.string.PREFSKEY_TM_FONT_SIZE, AdsHelper.getInstance().getAdvancedThemeID(), preferenceChangeListener);
        settings.setupRatePreference(ps, R.string.PREFSKEY_TM_SPACING, AdsHelper.getInstance().getAdvancedThemeID(), preferenceChangeListener);

        Preference pref = ps.findPreference(getResources().getText(R.string.PREFSKEY_RESET_EXCLUSION));
        // If the reset-exclusion entry is absent from the layout, no click handling is added.
        if (pref != null) {
            pref.setOnPreferenceClickListener(new SettingsPreferenceListener(this, settings, 20));
        }
        
        pref = ps.findPreference(settings.getResources().getText(R.string.PREFSKEY_KILL_METHOD));
        settings.removePreference(ps, R.string.PREFSKEY_KILL_METHOD, pref);
    }
}
