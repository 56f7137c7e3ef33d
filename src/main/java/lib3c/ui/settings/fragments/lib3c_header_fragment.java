/*
 * Builds the settings header screen from a header resource chosen by the app helper plus the
 * standard headers. It then attaches click listeners to the "translate" and "inapp" entries when
 * they exist.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.support.CompositeListener;
import app.support.ListenerAdapter;

import ccc71.tm.R;
import ccc71.ui2.AppUtils;

public class lib3c_header_fragment extends PreferenceFragmentCompat {
    public final static int DEFAULT_STATE = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The set call replaces any existing hierarchy and the add call appends after it, so this
        // order puts the helper's headers first.
        setPreferencesFromResource(AppUtils.getHelper().getHeaderId(), rootKey);
        addPreferencesFromResource(R.xml.lib3c_standard_headers);

        // Translate
        Preference obj = findPreference("translate");
        // findPreference returns null when neither resource defines the key, so a listener is
        // attached only to entries that exist.
        if (obj != null) {
            obj.setOnPreferenceClickListener(new CompositeListener(this, 11));
        }

        // In App Purchases
        obj = findPreference("inapp");
        if (obj != null) {
            obj.setOnPreferenceClickListener(new ListenerAdapter(this, 13));
        }
    }

}
