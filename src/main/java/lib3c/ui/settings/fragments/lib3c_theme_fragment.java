package lib3c.ui.settings.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import app.settings.SettingsActivity;
import ccc71.ids.StringIds;
import ccc71.res.LayoutIds;

/**
 * Theme settings: light or dark theme, font size and icon theme. Each change resets the theme.
 */
public class lib3c_theme_fragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(LayoutIds.at_hcs_theme);

        SettingsActivity activity = (SettingsActivity) getActivity();
        if (activity != null) {
            PreferenceScreen pref = getPreferenceScreen();
            for (int key : new int[]{StringIds.PREFSKEY_LIGHT_THEME, StringIds.PREFSKEY_FONT_SIZE, StringIds.PREFSKEY_ICON_THEME}) {
                Preference theme = pref.findPreference(getString(key));
                if (theme != null) theme.setOnPreferenceChangeListener(activity.themeChangeListener);
            }
        }
    }
}
