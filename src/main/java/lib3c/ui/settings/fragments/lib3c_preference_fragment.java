package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.ui.HelpUrlProvider;

/**
 * Base of the app's settings screens: p builds the screen, r loads a screen from XML.
 */
public abstract class lib3c_preference_fragment extends PreferenceFragmentCompat implements HelpUrlProvider {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        p(rootKey, savedInstanceState);
    }

    /**
     * Builds the screen under root, the key of the sub-screen to show or null for the whole
     * screen.
     */
    public abstract void p(String root, Bundle savedInstanceState);

    /**
     * Loads the preferences of an XML resource, from root down.
     */
    public final void r(int xmlId, String root) {
        setPreferencesFromResource(xmlId, root);
    }
}
