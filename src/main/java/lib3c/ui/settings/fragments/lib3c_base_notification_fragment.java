/*
 * Runs the notification-shortcut preference on a settings screen. The preference shows a create
 * state or a remove state depending on whether a shortcut ID is stored, and the
 * hidden-notification preference stays enabled only while an ID exists. Creating a shortcut starts
 * an external activity with request code 10. Its result arrives in onActivityResult, which saves
 * the returned ID and toggles the shortcut service off the UI thread, then switches the preference
 * to its remove state. Removing happens inside the click handler, which resets the texts and then
 * runs a ShortcutRefreshTask.
 */
package lib3c.ui.settings.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;

import androidx.annotation.Nullable;

import app.settings.SettingsActivity;
import app.util.CommonUtils;
import ccc71.billing.BillingManager;
import app.core.BackgroundTask;
import ccc71.dialog.PermissionChecks;
import ccc71.prefs.AppPrefs;
import ccc71.res.AttrIds;
import ccc71.res.LayoutIds;
import ccc71.ids.StringIds;
import ccc71.settings.NotificationChangeListener;
import ccc71.settings.ShortcutRefreshTask;
import ccc71.ui2.AppUtils;

import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.shortcuts.lib3c_shortcut_create;

public class lib3c_base_notification_fragment extends PreferenceFragment {
    /**
     * Set in onCreate when the layout contains the shortcut preference, and read later by the
     * result callback to relabel it. It stays null if the layout lacks that preference.
     */
    public Preference shortcutPreference;

    /**
     * Ignores both the preference and the new value, toggles the shortcut service for the
     * activity, and always returns true.
     */
    public static boolean updateShortcutService(SettingsActivity activity, Preference preference, Object newValue) {
        lib3c_shortcut_service.toggleShortcut(activity);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent leaves the stored shortcut and the UI untouched.
        if (data == null) return;

        // Falls back to -1 when the extra is absent. Elsewhere in this class, -1 means that no
        // shortcut is stored.
        final int id = data.getIntExtra("ccc71.shortcut.ID", -1);
        AppUtils.processIntent(data);

        // 10 matches the request code used when the click handler below starts shortcut creation.
        if (requestCode == 10) {
            new BackgroundTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    // Saving the ID and toggling the service both run off the UI thread. The
                    // preference changes wait for onPostExecute.
                    AppPrefs.setNotificationShortcut(getActivity(), id);
                    lib3c_shortcut_service.toggleShortcut(getActivity());
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // The fragment may have been detached while the task ran, and then there is
                    // nothing to update.
                    if (getActivity() == null) return;
                    if (shortcutPreference != null) {
                        // We now have a shortcut, update text
                        shortcutPreference.setTitle(StringIds.prefs_shortcut_notif_remove);
                        shortcutPreference.setSummary(StringIds.prefs_shortcut_notif_remove_summary);
                        shortcutPreference.setIcon(AppUtils.getAttrResource(getActivity(), AttrIds.prefs_kill));
                    }
                    PreferenceScreen preferenceScreen = getPreferenceScreen();
                    // Enabling the hidden-notification option follows the rule set in onCreate: it
                    // is active only while a shortcut ID is stored.
                    Preference pref = preferenceScreen.findPreference(getString(StringIds.PREFSKEY_NOTIF_HIDDEN));
                    if (pref != null) pref.setEnabled(true);
                }

            }.executeUI();
        }
    }

    @Override
    public void onCreate(
            @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(LayoutIds.at_hcs_notification);

        final SettingsActivity activity = (SettingsActivity) getActivity();

        PreferenceScreen preferenceScreen = getPreferenceScreen();

        // This one in-app ID gates both locked preferences and the permission check done on click.
        String shortCutId = BillingManager.getInAppIds().getShortcutID();

        // lock alerts preferences
        activity.lockPreference(preferenceScreen, StringIds.PREFSKEY_NOTIF_HIDDEN, shortCutId, new NotificationChangeListener(activity));

        shortcutPreference = preferenceScreen.findPreference(getString(StringIds.PREFSKEY_NOTIFICATION_SHORTCUT));
        if (shortcutPreference != null) {
            // -1 means no shortcut, so the preference offers creation and the hidden-notification
            // option is disabled. Any other value offers removal and enables that option.
            int id = AppPrefs.getNotificationShortcut(activity);
            // If preference exists:
            if (id == -1) {
                shortcutPreference.setTitle(StringIds.prefs_shortcut_notif);
                shortcutPreference.setSummary(StringIds.prefs_notifs_summary);
                shortcutPreference.setIcon(AppUtils.getAttrResource(activity, AttrIds.prefs_apps));
                Preference pref = preferenceScreen.findPreference(getString(StringIds.PREFSKEY_NOTIF_HIDDEN));
                if (pref != null) pref.setEnabled(false);
            } else {
                shortcutPreference.setTitle(StringIds.prefs_shortcut_notif_remove);
                shortcutPreference.setSummary(StringIds.prefs_shortcut_notif_remove_summary);
                shortcutPreference.setIcon(AppUtils.getAttrResource(activity, AttrIds.prefs_kill));
                Preference pref = preferenceScreen.findPreference(getString(StringIds.PREFSKEY_NOTIF_HIDDEN));
                if (pref != null) pref.setEnabled(true);
            }
            activity.lockPreference(preferenceScreen, StringIds.PREFSKEY_NOTIFICATION_SHORTCUT, shortCutId);

            shortcutPreference.setOnPreferenceClickListener(clicked -> {
                // The stored ID is read again on every click instead of reusing the value from
                // onCreate. This way the handler sees an ID saved since then by onActivityResult.
                int id1 = AppPrefs.getNotificationShortcut(activity);
                if (id1 == -1) {
                    // When the in-app check fails, returning true marks the click as handled
                    // without starting creation.
                    if (!PermissionChecks.checkInApp(activity, shortCutId)) {
                        return true;
                    }
                    //no id, we will create new one
                    try {
                        Intent intent = new Intent(activity, lib3c_shortcut_create.class);
                        intent.setAction("ccc71.at.get.notif.shortcut");
                        intent.putExtra("no.input", true);
                        // The result comes back through onActivityResult with request code 10.
                        startActivityForResult(intent, 10);
                    } catch (Exception e) {
                        // If the activity cannot be started, the error is only logged and the
                        // preference keeps its create state.
                        Log.e("3c.ui", "Error loading shortcut creation", e);
                    }
                } else {
                    // Already exists, remove it
                    Preference pref = preferenceScreen.findPreference(getString(StringIds.PREFSKEY_NOTIF_HIDDEN));
                    if (pref != null) pref.setEnabled(false);
                    shortcutPreference.setTitle(StringIds.prefs_shortcut_notif);
                    clicked.setSummary(StringIds.prefs_notifs_summary);
                    clicked.setIcon(AppUtils.getAttrResource(activity, AttrIds.prefs_apps));
                    // The texts are reset before the ShortcutRefreshTask is started, and the
                    // removal message is shown at once without waiting for the task.
                    new ShortcutRefreshTask(this, activity).executeUI();
                    CommonUtils.showMessage(activity, activity.getString(StringIds.text_notif_removed), false);
                }
                // Returning false leaves the click unhandled, so the default Preference handling
                // still follows.
                return false;
            });
        }
    }
}
