/*
 * Builds the auto-kill settings page inside the settings activity and starts the auto-kill service
 * each time the page pauses. createPreferences loads the layout and removes the kill-method entry.
 * On unrooted devices it also removes the screen-off entries. It then ties the low-memory,
 * screen-off and delay entries to rate preferences with their listeners. The screen-on switch and
 * the configuration link get their own handlers.
 */
package lib3c.app.task_manager;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.AppUtils2;
import app.core.TaskDispatcher;
import app.support.AdsHelper;
import app.support.CompositeListener;

import ccc71.tm.R;

import lib3c.lib3c_root;
import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public class auto_kill_prefs extends lib3c_preference_fragment {

    @Override
    public String getHelpUrl() {
        return "https://help.example/wp/?page_id=328";
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity context = getActivity();
        // The service start happens on every pause, whether or not any setting was changed.
        Intent intent = new Intent(context, auto_kill_service.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils2.startService(context, intent, false);
    }
    
    @Override
    public void createPreferences(String root, Bundle savedInstanceState) {
        setPreferencesFromResource(R.xml.at_hcs_tweaks_autokill, root);
        
        // The context must be the settings activity. Without one, the layout is loaded but none of
        // its entries are adjusted.
        lib3c_ui_settings settings = (lib3c_ui_settings) getContext();
        if (settings == null) return;

        PreferenceScreen ps = getPreferenceScreen();
        Preference pref = ps.findPreference(settings.getResources().getText(R.string.PREFSKEY_AUTOKILL_METHOD));
        settings.removePreference(ps, R.string.PREFSKEY_AUTOKILL_METHOD, pref);
        
        boolean rooted = lib3c_root.isRooted();

        // Without root, the screen-off switch and its delay entry are both removed.
        if (!rooted) {
            settings.removePreference(ps, R.string.PREFSKEY_AUTOKILL_SCREENOFF, null);
            settings.removePreference(ps, R.string.PREFSKEY_AUTOKILL_OFFDELAY, null);
        }

        settings.setupRatePreference(ps, R.string.PREFSKEY_AUTOKILL_LOWMEMORY, AdsHelper.getInstance().getAutoKillID(), new CompositeListener(this, 0));
        String id = AdsHelper.getInstance().getAutoKillID();

        Preference lKillDelay = ps.findPreference(settings.getResources().getText(R.string.PREFSKEY_AUTOKILL_OFFDELAY));
        // The delay entry keeps its own existing change listener, or none if the entry
        // is absent.
        settings.setupRatePreference(ps, R.string.PREFSKEY_AUTOKILL_OFFDELAY, id, lKillDelay == null ? null : lKillDelay.getOnPreferenceChangeListener());
        
        // The low-memory, screen-off and screen-on entries each get a CompositeListener on this
        // fragment, with its own index: 0, 1 and 2.
        settings.setupRatePreference(ps, R.string.PREFSKEY_AUTOKILL_SCREENOFF, AdsHelper.getInstance().getAutoKillID(), new CompositeListener(this, 1));
        Preference ms3 = ps.findPreference(getResources().getText(R.string.PREFSKEY_AUTOKILL_SCREENON));
        // Unlike the other entries, the screen-on entry is used without a null check, so the
        // layout must contain it.
        ms3.setOnPreferenceChangeListener(new CompositeListener(this, 2));
        
        pref = ps.findPreference(getResources().getText(R.string.PREFSKEY_CONFIG_AK));
        // If the configuration entry is absent, no click handler is added.
        if (pref != null) {
            pref.setOnPreferenceClickListener(new TaskDispatcher(8, this, settings));
        }
    }
}
