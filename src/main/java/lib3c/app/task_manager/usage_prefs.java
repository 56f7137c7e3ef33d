/*
 * Shows the usage monitoring settings page, loading its entries from the usage preference layout
 * under the given root key with no further changes.
 */
package lib3c.app.task_manager;

import android.os.Bundle;

import ccc71.tm.R;

import lib3c.ui.settings.fragments.lib3c_preference_fragment;

public class usage_prefs extends lib3c_preference_fragment {

    @Override
    public String getHelpUrl() {
        return "https://help.example/wp/?page_id=327";
    }

    @Override
    public void createPreferences(String root, Bundle savedInstanceState) {
        setPreferencesFromResource(R.xml.at_hcs_monitoring_usage, root);
    }
}
