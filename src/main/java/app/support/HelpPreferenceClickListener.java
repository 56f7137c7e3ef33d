/*
 * Handles clicks on the help settings entries, and mode picks the page that opens. Mode 0 opens a
 * store page, and any other mode opens the policy URL. The listener returns false in every mode.
 */
package app.support;

import androidx.preference.Preference;

import ccc71.tm.R;

import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class HelpPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_ui_settings settings;
    public final lib3c_help_fragment fragment;
    public final int mode;
    
    public HelpPreferenceClickListener(lib3c_help_fragment h, lib3c_ui_settings s, int i) {
        mode = i;
        fragment = h;
        settings = s;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        
        switch (mode) {
            case 0:
                String url;
                
                // When ads are present, the store link points at the paid URL resource. Otherwise
                // it uses this app's own package name.
                if (AdsHelper.hasAds(fragment.getActivity())) {
                    url = fragment.getString(R.string.text_store_url) + fragment.getString(R.string.text_paid_url);
                } else {
                    url = fragment.getString(R.string.text_store_url) + settings.getPackageName();
                }
                CacheManager.openUrl(fragment.getActivity(), url);
                break;
            default:
                CacheManager.openUrl(settings, fragment.getString(R.string.policy_url));
                break;
        }
        // False is returned in every mode, even though the click was handled here.
        return false;
    }
}
