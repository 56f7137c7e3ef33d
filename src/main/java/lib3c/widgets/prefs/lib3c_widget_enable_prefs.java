/*
 * Builds the widget-enable settings page, where each switch stands for one app widget provider
 * class and shows whether the package manager has that component enabled. createPreferences loads
 * the XML screen and passes every switch to setupWidgetSwitch with the provider's class name and a
 * checkServer flag. Flagged switches show as off unless the widgets purchase is recorded. When a
 * widgets ID exists, they also get a GraphChangeListener chained in front of their ActionListener.
 * Unflagged switches (single, 1x1 data, 1x1 toggle) only reflect component state and keep the
 * plain ActionListener.
 */
package lib3c.widgets.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.GraphChangeListener;

import app.support.ActionListener;
import app.support.AdsHelper;

import ccc71.billing.BillingManager;

import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.widgets.at_widget_data_2x1;
import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.at.widgets.at_widget_graph_3x1;
import ccc71.at.widgets.at_widget_graph_4x1;
import ccc71.at.widgets.at_widget_graph_4x2;
import ccc71.at.widgets.at_widget_graph_5x1;
import ccc71.at.widgets.at_widget_graph_5x2;
import ccc71.at.widgets.at_widget_single;
import ccc71.tm.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;

public class lib3c_widget_enable_prefs extends lib3c_widget_base_prefs {
    /**
     * Same value as PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, the state of a component whose
     * setting was never changed, so an untouched widget shows as enabled.
     */
    public static final int STATE_UNSET = 0;

    @Override
    public final void createPreferences(String rootKey, Bundle savedInstanceState) {
        setPreferencesFromResource(R.xml.at_hcs_widgets_enable, rootKey);

        // getContext returns null while the fragment is detached; in that case the XML switches
        // keep their defaults and get no listeners.
        lib3c_ui_settings settingsActivity = (lib3c_ui_settings) getContext();
        if (settingsActivity == null)
            return;

        PreferenceGroup screen = getPreferenceScreen();
        // findPreference returns null for a key missing from this XML, and setupWidgetSwitch
        // ignores a null switch, so a removed entry needs no change here.
        lib3c_switch_preference prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_SINGLE));
        setupWidgetSwitch(prefs, at_widget_single.class.getName(), false);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_DATA_1x1));
        setupWidgetSwitch(prefs, at_widget_data_1x1.class.getName(), false);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_TOGGLE_1x1));
        // ComponentName takes the class name as a plain string, so this provider is named by a
        // literal instead of a class reference.
        setupWidgetSwitch(prefs, "ccc71.at.widgets.at_widget_toggle_1x1", false);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_SUMMARY));
        // From here on checkServer is true, so each of these switches depends on the widgets
        // purchase.
        setupWidgetSwitch(prefs, "ccc71.at.widgets.at_widget_summary_4x4", true);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_DATA_2x1));
        setupWidgetSwitch(prefs, at_widget_data_2x1.class.getName(), true);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_2x1));
        setupWidgetSwitch(prefs, at_widget_graph_2x1.class.getName(), true);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_3x1));
        setupWidgetSwitch(prefs, at_widget_graph_3x1.class.getName(), true);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_4x1));
        setupWidgetSwitch(prefs, at_widget_graph_4x1.class.getName(), true);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_4x2));
        setupWidgetSwitch(prefs, at_widget_graph_4x2.class.getName(), true);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_5x1));
        setupWidgetSwitch(prefs, at_widget_graph_5x1.class.getName(), true);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_5x2));
        setupWidgetSwitch(prefs, at_widget_graph_5x2.class.getName(), true);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_TOGGLE_1x4));
        setupWidgetSwitch(prefs, "ccc71.at.widgets.at_widget_toggle_1x4", true);

        prefs = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_TOGGLE_4x1));
        setupWidgetSwitch(prefs, "ccc71.at.widgets.at_widget_toggle_4x1", true);
    }

    /**
     * Sets the checked state, trims the title and installs listeners, in that order. The order
     * matters because the checkServer block reads back the listener set just before it.
     */
    public final void setupWidgetSwitch(lib3c_switch_preference prefs, String widgetClassName, boolean checkServer) {
        if (prefs == null) return;

        Context context = prefs.getContext();

        // Short-circuit: unflagged switches never query billing. Flagged switches that are not
        // purchased skip the package manager and are forced off in the else branch.
        if (!checkServer || BillingManager.isPurchased(context, AdsHelper.getInstance().getWidgetsID())) {
            ComponentName myComponentName = new ComponentName(context, widgetClassName);
            PackageManager pm = context.getPackageManager();
            int lResult = pm.getComponentEnabledSetting(myComponentName);
            // Checked for DEFAULT (0) or ENABLED (1), unchecked for DISABLED (2) or any other
            // state.
            prefs.setChecked(lResult == STATE_UNSET || lResult == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        }
        else prefs.setChecked(false);

        // Strip the app name prefix from the title
        String title = prefs.getTitle().toString();
        // Example: if the app name is "Foo" and the title is "Foo Graph 4x1", substring(3 + 1)
        // drops the name and one separator character, leaving "Graph 4x1".
        String appName = getString(R.string.app_name);
        if (title.startsWith(appName)) {
            prefs.setTitle(title.substring(appName.length() + 1));
        }
        else if (title.startsWith("3C ")) {
            // Fallback for titles carrying the fixed prefix literal instead, trimming exactly its
            // three characters.
            prefs.setTitle(title.substring(3));
        }

        // Set for every switch, so an unflagged switch ends up with only this listener.
        prefs.setOnPreferenceChangeListener(new ActionListener(context, widgetClassName, 2));

        // The shown code never re-reads purchase state here, so an unpurchased flagged switch is
        // still registered and wrapped whenever a widgets ID exists.
        if (checkServer) {
            lib3c_ui_settings settingsActivity = (lib3c_ui_settings) getContext();
            String widgetsID = AdsHelper.getInstance().getWidgetsID();
            // keep the listener set above so the new one can chain to it
            Preference.OnPreferenceChangeListener previousListener = prefs.getOnPreferenceChangeListener();
            // Without a widgets ID the switch keeps only the ActionListener and is not
            // registered as a feature preference.
            if (widgetsID != null) {
                // Registers the switch with the hosting settings activity under the widgets ID,
                // tying it to that feature.
                settingsActivity.registerFeaturePreference(prefs, widgetsID);
                // Replaces the listener on the switch; the ActionListener is reached only through
                // previousListener passed to the wrapper.
                prefs.setOnPreferenceChangeListener(new GraphChangeListener(15, settingsActivity, widgetsID, previousListener));
            }
        }
    }
}
