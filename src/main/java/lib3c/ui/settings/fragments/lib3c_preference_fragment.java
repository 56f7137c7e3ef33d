package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.ui.HelpUrlProvider;

/**
 * Base of the app's settings screens: createPreferences builds the screen.
 */
public abstract class lib3c_preference_fragment extends PreferenceFragmentCompat implements HelpUrlProvider {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        createPreferences(rootKey, savedInstanceState);
    }

    /**
     * Builds the screen under root, the key of the sub-screen to show or null for the whole
     * screen.
     */
    public abstract void createPreferences(String root, Bundle savedInstanceState);
}
