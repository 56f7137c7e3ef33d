/*
 * Serves as one shared callback object for several settings screens: the integer type picks the
 * branch each listener method takes, and owner and target are cast to whatever that branch
 * expects, so a handler must be built with a type matching the objects passed in or a
 * ClassCastException follows. onConfirm ignores type and always treats owner as a widget export
 * task. Preference-change type 2 chains into onResult type 0 by handing a new type-0 handler to a
 * confirmation dialog. Branches open system settings, share choosers, store pages or dialogs, or
 * delegate to other classes.
 */
package app.support;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import ccc71.tm.R;
import ccc71.widget2.WidgetPickerDialog;

import lib3c.app.task_manager.task_manager_prefs;
import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.service.auto_kill.lib3c_force_stop_service;
import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;
import lib3c.widgets.prefs.lib3c_widget_look_prefs;

public final class PrefsActionHandler implements ConfirmDialog.ConfirmListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, ZipArchiver.Listener {

    /**
     * Selects the branch: onResult handles 0, 1, 3 and treats every other value as the store-page
     * case; onPreferenceChange handles 2 and otherwise the widget-label case; onPreferenceClick
     * handles 4, 5, 6 and otherwise the widget-picker case.
     */
    public final int type;
    /**
     * First context object, cast per branch to a fragment, preferences screen, export task,
     * activity or confirm handler depending on type.
     */
    public final Object owner;
    public final Object target;

    public PrefsActionHandler(Object owner, Object target, int type) {
        super();
        this.type = type;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onConfirm(boolean ok) {
        WidgetExportTask task = (WidgetExportTask) owner;
        lib3c_ui_settings context = (lib3c_ui_settings) target;

        // A confirmed export shares the zip through a chooser with request code 8; a declined one
        // only shows the text_widget_saved_ko toast.
        if (ok) {
            Uri uri = task.zipFile.getUri();
            Intent share = new Intent(Intent.ACTION_SEND);
            // Without a Uri the MIME type falls back to text/plain, while EXTRA_STREAM is still
            // set, to null.
            if (uri != null) {
                share.setType("application/zip");
            } else {
                share.setType("text/plain");
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, task.prefs.getString(R.string.text_share_using,
                    task.prefs.getString(R.string.app_name)));
            task.prefs.startActivityForResult(Intent.createChooser(share,
                                                                         task.prefs.getString(R.string.text_share_with)), 8);
        } else {
            app.core.FileUtils.showToast(context, R.string.text_widget_saved_ko);
        }
    }

    @Override
    public void onResult(boolean shouldShow) {
        switch (type) {
            // Type 0: true opens the system accessibility settings from the fragment with request
            // code 0; false opens an external help page instead.
            case 0: {
                // auto_kill_prefs or task_manager_prefs
                Fragment prefs = (Fragment) owner;
                lib3c_ui_settings settings = (lib3c_ui_settings) target;
                if (shouldShow) {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    // Starting the settings screen throws where no activity can handle it; that
                    // becomes a not-available dialog instead of a crash.
                    try {
                        prefs.startActivityForResult(intent, 0);
                    } catch (Exception e) {
                        new ConfirmDialog(settings, R.string.text_not_available, null);
                    }
                } else {
                    ccc71.ui2.AppUtils.openLink(settings, "https://vendor.example/android/?q=node/2633");
                }
                break;
            }
            // Type 1 works like type 0 but does nothing when shouldShow is false.
            case 1: {
                // the process monitor
                Fragment fragment = (Fragment) owner;
                Activity activity = (Activity) target;
                if (shouldShow) {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    try {
                        fragment.startActivityForResult(intent, 0);
                    } catch (Exception e) {
                        new ConfirmDialog(activity, R.string.text_not_available, null);
                    }
                }
                break;
            }
            // Type 3 passes the owner, the task and the answer to the confirm handler's static
            // method.
            case 3:
                lib3c_controls_xposed.ConfirmHandler.onConfirmResult((lib3c_controls_xposed.ConfirmHandler) owner, (BaseTask) target, shouldShow);
                break;
            // Any other type: true opens the store page whose URL is the text_store_url string
            // with PackNames.appPackage appended; the task, if given, is finished with false
            // either way.
            default: {
                Activity activity = (Activity) owner;
                BaseTask task = (BaseTask) target;
                if (shouldShow) {
                    ccc71.ui2.AppUtils.openLink(activity, activity.getString(R.string.text_store_url) + PackNames.appPackage);
                }
                if (task != null) {
                    task.finish(false);
                }
                break;
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (type) {
            // Type 2 guards enabling an option that needs the force-stop accessibility service;
            // turning it off, or turning it on while the service is already enabled, is accepted.
            case 2:
                task_manager_prefs prefs = (task_manager_prefs) owner;
                lib3c_ui_settings context = (lib3c_ui_settings) target;

                if (!lib3c_force_stop_service.isAccessibilityServiceEnabled(context)) {
                    if ((Boolean) newValue) {
                        if (ConfirmDialog.isSavedNo(DialogAction.GRANT_FORCE_STOP)) {
                            new ConfirmDialog(context, DialogAction.GRANT_FORCE_STOP, prefs.getString(R.string.text_grant_accessibility_service, prefs.getString(R.string.text_accessibility_description)), new PrefsActionHandler(prefs, context, 0), true, true).handled = true;
                        }
                        // Returning false rejects the switch to true while the service is off, so
                        // the preference keeps its old value; a dialog carrying a type-0 handler,
                        // whose onResult branch opens the accessibility settings, appears only
                        // when isSavedNo reports true.
                        return false;
                    }
                }
                return true;
            // Otherwise newValue is the chosen widget label as a numeric string, stored for the
            // current widget id.
            default:
                ListPreference listPreference = (ListPreference) target;
                lib3c_widget_look_prefs look_prefs = (lib3c_widget_look_prefs) owner;

                String label = (String) newValue;
                Log.i("app.widgets", "New widget label: " + label);
                // Integer.parseInt throws NumberFormatException on non-numeric input, before
                // anything is stored.
                WidgetPrefs.setLabel(look_prefs.context, lib3c_widget_base_prefs.widgetId, Integer.parseInt(label));
                // Example: "0" shows the label-on summary, "1" or any other number the label-off
                // one; the preview is refreshed afterwards.
                if (Integer.parseInt(label) == 0)
                    listPreference.setSummary(R.string.prefs_widget_label_on);
                else
                    listPreference.setSummary(R.string.prefs_widget_label_off);
                look_prefs.refreshPreview();
                return true;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (type) {
            // Type 4 opens the notification packs screen and reports the click as handled.
            case 4:
                lib3c_notification_fragment notification_fragment
                        = (lib3c_notification_fragment) owner;
                lib3c_ui_settings context = (lib3c_ui_settings) target;

                notification_fragment.startActivity(new Intent(context, lib3c_notification_packs.class));
                return true;
            // Type 5 opens the settings page of the "general" notification channel for this
            // package.
            case 5:
                lib3c_base_notification_fragment
                        base_notification_fragment
                        = (lib3c_base_notification_fragment) owner;
                context = (lib3c_ui_settings) target;

                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                // The channel is created first so the channel id passed below refers to an
                // existing channel.
                NotificationChannelHelper.createChannels(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), "general");
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "general");
                try {
                    Log.e("app.ui", "Opening notification settings");
                    base_notification_fragment.startActivity(intent);
                } catch (Exception e) {
                    Log.e("app.ui", "Failed to open notification settings", e);
                    app.core.FileUtils.showToast(context, R.string.text_not_available);
                }
                // Types 5 and 6 break to the final return false, so their clicks are reported as
                // not handled.
                break;
            // Type 6 starts a ClearCacheTask built from the fragment and the settings activity.
            case 6:
                lib3c_general_fragment general_fragment
                        = (lib3c_general_fragment) owner;
                context = (lib3c_ui_settings) target;

                new ClearCacheTask(general_fragment, context).execute();
                break;
            // Any other type shows the widget picker for the clicked preference, seeded with
            // WidgetPrefs.getRight for the current widget id.
            default:
                lib3c_widget_content_prefs content_prefs
                        = (lib3c_widget_content_prefs) owner;
                Preference titlePreference = (Preference) target;
                // The cast needs the title to be a String; any other CharSequence would throw
                // ClassCastException.
                String title = (String) titlePreference.getTitle();
                WidgetPickerDialog dialog = new WidgetPickerDialog(content_prefs.settings, title, WidgetPrefs.getRight(content_prefs.context, lib3c_widget_base_prefs.widgetId)
                        );
                // These options are set before show().
                dialog.withNothingButton();
                dialog.withSkipCurrent();
                // Picker selections go to a WidgetContentListener bound to the content preferences
                // screen.
                dialog.listener = new WidgetContentListener(content_prefs);
                dialog.show();
                return true;

        }
        return false;
    }
}
