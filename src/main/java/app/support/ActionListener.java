/*
 * Routes many unrelated UI and billing callbacks through one object. The kind value, chosen at
 * construction, decides which branch a callback runs, and first and second are cast to the types
 * that branch expects. onResult2, onPreferenceClick and onPreferenceChange switch on kind, while
 * onSkuDetailsResponse, onSelect and onResult ignore it and always use the same casts. Callers
 * must therefore pair each kind with arguments of the matching types, because a mismatch shows up
 * only as a ClassCastException when the callback fires. The results are side effects such as
 * sharing a zip, caching product details, saving widget settings, opening a color picker or
 * toggling a component.
 */
package app.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.core.ProcessFragment;

import ccc71.dialog.ColorPicker;
import ccc71.tm.R;
import ccc71.widget2.WidgetPickerDialog;
import ccc71.widgetio.WidgetSaver;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

import lib3c.app.task_manager.activities.auto_kill;
import lib3c.app.task_manager.auto_kill_prefs;
import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;
import lib3c.widgets.prefs.lib3c_widget_enable_prefs;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;
import lib3c.widgets.prefs.lib3c_widgets_gallery;

public final class ActionListener implements Preference.OnPreferenceClickListener, ConfirmDialog.Callback, SkuDetailsCallback, Preference.OnPreferenceChangeListener, WidgetPickerDialog.OnSelectListener, ZipArchiver.ResultCallback
{
    /**
     * Branch selector read by onResult2 (10 or other), onPreferenceClick (4, 0, 5 or other) and
     * onPreferenceChange (3 or other); it never changes after construction.
     */
    public final int kind;
    /**
     * Branch-dependent payload; its runtime type must match what the branch selected by kind casts
     * it to.
     */
    public final Object first;
    public final Object second;

    public ActionListener(Object first, Object second, int kind)
    {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onResult2(boolean zIsOK)
    {
        switch (kind)
        {
            // Widget export finished: first is the exporter, and second is the settings screen
            // used for the failure toast.
            case 10:
            {
                WidgetExportTask exporter = (WidgetExportTask)first;
                lib3c_ui_settings settings2 = (lib3c_ui_settings)second;
                if (zIsOK)
                {
                    Uri uri2 = exporter.zipFile.getUri();
                    Intent intent1 = new Intent("android.intent.action.SEND");
                    // Without a file URI the share intent falls back to the plain text type, but
                    // the null URI is still put as the stream extra.
                    if (uri2 != null)
                    {
                        intent1.setType("application/zip");
                    }
                    else
                    {
                        intent1.setType("text/plain");
                    }
                    intent1.putExtra("android.intent.extra.STREAM", uri2);
                    intent1.putExtra("android.intent.extra.SUBJECT", exporter.prefs.getString(R.string.text_share_using, new Object[]{exporter.prefs.getString(R.string.app_name)}));
                    // The chooser is started from the exporter's preference screen with request
                    // code 8, so that screen receives the activity result.
                    exporter.prefs.startActivityForResult(Intent.createChooser(intent1, exporter.prefs.getString(R.string.text_share_with)), 8);
                } else
                {
                    int i2 = WidgetExportTask.DEFAULT_FLAGS;
                    exporter.getClass();
                    app.core.FileUtils.showToast(settings2, R.string.text_widget_saved_ko);
                }
                return;
            }
            default:
            {
                // Backup export: the same share flow as case 10, but the exporter is a
                // WidgetSaver.
                WidgetSaver backupExporter = (WidgetSaver)first;
                lib3c_ui_settings settings6 = (lib3c_ui_settings)second;
                if (zIsOK)
                {
                    Uri uri3 = backupExporter.zipFile.getUri();
                    Intent intent2 = new Intent("android.intent.action.SEND");
                    if (uri3 != null)
                    {
                        intent2.setType("application/zip");
                    }
                    else
                    {
                        intent2.setType("text/plain");
                    }
                    intent2.putExtra("android.intent.extra.STREAM", uri3);
                    intent2.putExtra("android.intent.extra.SUBJECT", backupExporter.prefs.getString(R.string.text_share_using, new Object[]{backupExporter.prefs.getString(R.string.app_name)}));
                    backupExporter.prefs.startActivityForResult(Intent.createChooser(intent2, backupExporter.prefs.getString(R.string.text_share_with)), 8);
                    return;
                }
                backupExporter.getClass();
                app.core.FileUtils.showToast(settings6, R.string.text_widget_saved_ko);
            }
        }
    }

    @Override
    public final void onSkuDetailsResponse(com.android.billingclient.api.c_2 result, ArrayList arrayList) {
        // second may be null; in that case the details are still cached but no one is notified.
        BooleanCallback booleanCallback = (BooleanCallback)second;
        Object obj = BillingHelper.lock;
        // Only a zero response code with a non-null list fills the cache; any other result leaves
        // the cache unchanged.
        if (result.a == 0 && arrayList != null)
        {
            for (SkuDetails details : (ArrayList<SkuDetails>) arrayList)
            {
                String productId = details.b.optString("productId");
                // Entries are keyed by the product id from each item's JSON, so a later response
                // with the same id replaces the earlier entry.
                BillingHelper.skuCache.put(productId, details);
            }
        }
        // Readiness is flagged and true is reported whether or not the query succeeded.
        AdsHelper.ready = true;
        if (booleanCallback != null) {
            booleanCallback.onResult(true);
        }
    }

    @Override
    public final void onSelect(int i) {
        lib3c_widget_content_prefs lib3cWidgetContentPrefs2 = (lib3c_widget_content_prefs)first;
        lib3c_ui_settings settings = (lib3c_ui_settings)second;
        int defaultValue = lib3c_widget_content_prefs.DEFAULT_INDEX;
        lib3cWidgetContentPrefs2.getClass();
        // The picked index is stored as a string. The stored value is one-based while
        // setCenterIndex takes a zero-based index, so picking 3 stores "3" and sets index 2.
        String valueNew = Integer.valueOf(i).toString();
        // Settings are written only when the selection differs from the saved center, but the
        // preview is refreshed in both cases.
        if (WidgetPrefs.getCenter(settings, lib3c_widget_base_prefs.widgetId) != i)
        {
            WidgetPrefs.setCenter(settings, lib3c_widget_base_prefs.widgetId, valueNew);
            lib3cWidgetContentPrefs2.setCenterIndex(Integer.parseInt(valueNew) - 1);
        }
        lib3cWidgetContentPrefs2.refreshPreview();
    }

    @Override
    public final void onResult(boolean resultEx) {
        ProcessFragment prompt = (ProcessFragment)first;
        Activity activity4 = (Activity)second;
        int defaultValue = ProcessFragment.DEFAULT_SORT;
        prompt.getClass();
        // Only a positive confirmation opens the usage access settings screen; declining does
        // nothing.
        if (resultEx) {
            try {
                prompt.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
            } catch (Exception e) {
                // On devices without that settings screen, startActivity throws and the user sees
                // a "not available" dialog instead.
                new ConfirmDialog(activity4, R.string.text_not_available, null);
            }
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (kind)
        {
            case 4:
            {
                lib3c_ui_settings settings3 = (lib3c_ui_settings)second;
                ColorPicker.ColorSelectionListener colorSelectionListener6 = (ColorPicker.ColorSelectionListener)first;
                int defaultValue = overlay_widget_prefs.DEFAULT_VALUE;
                // The picker opens preset to the overlay's saved text color and reports the choice
                // to the listener in first.
                int g6 = OverlayWidgetSettings.getTextColor(settings3);
                new ColorPicker(settings3, colorSelectionListener6, g6).show();
                return true;
            }
            case 0:
            {
                Fragment fragment = (auto_kill_prefs)first;
                lib3c_ui_settings settings = (lib3c_ui_settings)second;
                fragment.getClass();
                // Starting the auto-kill screen can fail; the error is logged and the click still
                // counts as handled.
                try {
                    fragment.startActivity(new Intent(settings, auto_kill.class));
                } catch (Exception e) {
                    Log.e("3c.ui", "Cannot start auto-kill configuration", e);
                }
                return true;
            }
            case 5:
            {
                lib3c_widget_content_prefs lib3cWidgetContentPrefs2 = (lib3c_widget_content_prefs)first;
                Preference key2 = (Preference)second;
                int defaultValue = lib3c_widget_content_prefs.DEFAULT_INDEX;
                lib3cWidgetContentPrefs2.getClass();
                lib3c_ui_settings settings2 = lib3cWidgetContentPrefs2.settings;
                // The preference title must be a String, or this cast throws.
                String title3 = (String)key2.getTitle();
                int left = WidgetPrefs.getLeft(lib3cWidgetContentPrefs2.settings, lib3c_widget_base_prefs.widgetId);
                WidgetPickerDialog prefDialog1 = new WidgetPickerDialog(settings2, title3, left);
                // The picker offers a "nothing" choice and skips the current item, starting from
                // the widget's saved left value.
                prefDialog1.withNothingButton();
                prefDialog1.withSkipCurrent();
                // The chosen item goes to a listener bound to this prefs screen.
                prefDialog1.listener = new ShortcutPrefClickListener(lib3cWidgetContentPrefs2);
                prefDialog1.show();
                return true;
            }
            default:
            {
                lib3c_widget_gauge_colors_prefs gaugeColorsPrefs5 = (lib3c_widget_gauge_colors_prefs)first;
                ColorPicker.ColorSelectionListener colorSelectionListener2 = (ColorPicker.ColorSelectionListener)second;
                int defaultValue = lib3c_widget_gauge_colors_prefs.DEFAULT_STATE;
                gaugeColorsPrefs5.getClass();
                lib3c_ui_settings settings4 = gaugeColorsPrefs5.settingsActivity;
                // Default branch: the gauge color picker opens at the saved graph color for the
                // current widget id.
                int graphColor = WidgetPrefs.getGraphColor(settings4, lib3c_widget_base_prefs.widgetId);
                ColorPicker colorPickerDialog2 = new ColorPicker(settings4, colorSelectionListener2, graphColor);
                colorPickerDialog2.show();
                // The middle button is set after show and is labelled "automatic" with value 0.
                colorPickerDialog2.setMiddleButton(R.string.automatic, 0);
            }
        }
        // Every branch reports the click as handled.
        return true;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        switch (kind)
        {
            case 3:
            {
                lib3c_notification_fragment lib3cNotificationFragment6 = (lib3c_notification_fragment)first;
                lib3c_ui_settings settings6 = (lib3c_ui_settings)second;
                int defaultValue = lib3c_notification_fragment.DEFAULT_VALUE;
                lib3cNotificationFragment6.getClass();
                // The list preference delivers its value as a String; a non-numeric value throws
                // NumberFormatException here.
                int newValue = Integer.parseInt((String) obj);
                Log.i("3c.notifications", "New notification refresh rate: " + newValue);
                lib3cNotificationFragment6.updateRefreshRateSummary(preference, newValue);
                new NotificationTask(lib3cNotificationFragment6);
                // The notification is refreshed only while notifications are needed.
                if (NotificationState.isNeeded(settings6))
                {
                    ServiceHelper.update(settings6);
                }
                return true;
            }
            default:
            {
                // Default branch: first is the context and second is a component class name, and
                // the new value must be a Boolean.
                Context context2 = (Context)first;
                String strS = (String)second;
                boolean zBooleanValue = (Boolean) obj;
                // A value of true enables the named component and false disables it, and either
                // way the change is accepted.
                ComponentName componentName1 = new ComponentName(context2, strS);
                if (zBooleanValue)
                {
                    // The app keeps running.
                    context2.getPackageManager().setComponentEnabledSetting(componentName1, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    return true;
                }
                context2.getPackageManager().setComponentEnabledSetting(componentName1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                return true;
            }
        }
    }

    /**
     * Builds a kind 4 listener for the overlay text color preference, with the settings screen in
     * second and the color target in first.
     */
    public ActionListener(lib3c_ui_settings settings, OverlayClickListener target)
    {
        kind = 4;
        second = settings;
        first = target;
    }
}
