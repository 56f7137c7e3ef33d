/*
 * Shows an app's permissions as table rows and lets a switch in each row block or allow that
 * permission. For INTERNET, a switch change adds or removes the app's uid in the firewall's
 * mobile-data and Wi-Fi uid sets; for any other permission, it blocks or unblocks the
 * package/permission pair in blockedApps. Switch changes only set the dirty flags internetChanged
 * and blockedAppsChanged, and hideSearch builds the task that writes the blocked-app config,
 * applies and saves firewall rules, and clears those flags. Tapping a row opens a dialog with the
 * permission's description in the fragment's language. onCreate must run before any row is built,
 * because it sizes switchParams and iconParams.
 */
package app.taskevents;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.ui.TabbedActivity;
import app.support.ConfirmDialog;
import ccc71.firewall2.Firewall;
import ccc71.ids.DrawableIds;
import ccc71.ids.LayoutRes2;
import ccc71.ids.ResourceIds;
import ccc71.ids.StringIds;
import app.support.DialogAction;
import apps.PackageUtils;
import ccc71.prefs.AppPrefs;
import ccc71.searchlist.Refreshable;
import app.core.BackgroundTask;
import ccc71.tasks.ThreadTask;
import ccc71.text.StringUtils;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.controls.xposed.lib3c_blocked_apps;
import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.service.firewall.lib3c_firewall_service;
import lib3c.ui.widgets.lib3c_switch_button;
import lib3c.ui.widgets.lib3c_text_view;

public class PermissionsFragment extends ComponentEventsFragment implements View.OnClickListener, Refreshable, lib3c_switch_button.OnSwitchChangedListener {
    /**
     * Package/permission pairs edited by the switches; written to config by hideSearch only when
     * blockedAppsChanged is set.
     */
    public lib3c_blocked_apps blockedApps;
    /**
     * Set by any non-INTERNET switch change and cleared after blockedApps.writeConfig succeeds in
     * the hideSearch task.
     */
    public boolean blockedAppsChanged;
    /**
     * Firewall state whose apnUids and wifiUids sets are edited relative to the
     * apnBlockedByDefault and wifiBlockedByDefault flags.
     */
    public Firewall firewallRules;
    /**
     * Set by any INTERNET switch change; it tells the hideSearch task to apply, save and possibly
     * install the firewall rules.
     */
    public boolean internetChanged;

    /**
     * Built in onCreate with a pixel height derived from the font size, so it is null until
     * onCreate has run.
     */
    public TableRow.LayoutParams switchParams;
    public TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
            TableRow.LayoutParams.MATCH_PARENT,
            TableRow.LayoutParams.WRAP_CONTENT);
    /**
     * Used both for each label and as the layout params of each row added to the table; onCreate
     * adds its vertical margins and gravity.
     */
    public TableRow.LayoutParams textParams = new TableRow.LayoutParams(
            TableRow.LayoutParams.MATCH_PARENT,
            TableRow.LayoutParams.WRAP_CONTENT);
    /**
     * Created in onCreate with its width equal to the switch height, so the info icon matches the
     * row height.
     */
    public TableRow.LayoutParams iconParams;


    /**
     * A layout without the progress indicator is tolerated: the lookup returns null and nothing
     * happens.
     */
    private void hideProgressIndicator()
    {
        View pb = contentView.findViewById(ResourceIds.progress_indicator);
        if (pb != null) pb.setVisibility(View.GONE);
    }

    /**
     * Builds one row (info icon, permission label, switch) and inserts it at position; it does
     * nothing once the fragment's activity is gone.
     */
    private static void addPermissionRow(PermissionsFragment fragment, TableLayout table, ApplicationInfo app, String permission, int position) {
        if (fragment.isActivityGone()) return;

        Context context = fragment.getAppContext();
        TableRow tr = new TableRow(context);
        // Every row gets the same id, so rows are told apart by their tag, not by id.
        tr.setId(1);
        // Only even positions get a background, which stripes alternate rows: positions 0, 2 and 4
        // are coloured, 1 and 3 are not.
        if ((position % 2) == 0) {
            tr.setBackgroundColor(fragment.textColor);
        }

        ImageView icon = new AppCompatImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (fragment.lightTheme) icon.setImageResource(DrawableIds.ic_action_about_light);
        else icon.setImageResource(DrawableIds.ic_action_about);

        // onClick reads this permission string back from the row to look up its description.
        tr.setTag(permission);
        tr.setOnClickListener(fragment);
        tr.addView(icon, fragment.iconParams);

        // Stays the raw permission string when the permission is unknown, its package resources
        // can't be loaded, or labelRes is 0.
        String name = permission;
        try {
            PackageManager pm = context.getPackageManager();
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            if (info != null) {
                Resources res = pm.getResourcesForApplication(info.packageName);
                // Use our language for permissions, if available.
                Configuration conf = res.getConfiguration();
                conf.locale = fragment.getResources().getConfiguration().locale;
                res.updateConfiguration(conf, null);
                // A labelRes of 0 means the permission declares no label resource.
                if (info.labelRes != 0)
                    name = res.getString(info.labelRes);
            }
        } catch (Exception e) {
            // Unknown permission or missing resources: keep the raw permission name
        }

        lib3c_text_view text = new lib3c_text_view(context);
        text.setTextSize(AppPrefs.getFontSize() - 2);
        text.setText(name);
        text.setGravity(Gravity.CENTER_VERTICAL);
        tr.addView(text, fragment.textParams);

        // Three states: null when the uid does not hold the permission, which leaves the default
        // text colour; otherwise the system-app flag chooses between the sortMode and displayMode
        // colours.
        Boolean granted;
        if (!fragment.hasPermission(context, permission, app.uid)) {
            granted = null;
            Log.w("app.tm", "Permission " + permission + " is not granted");
        } else {
            granted = PackageUtils.isSystemApp(app);
        }

        if (granted != null) {
            if (granted) text.setTextColor(fragment.sortMode);
            else text.setTextColor(fragment.displayMode);
        }


        // The switch starts checked (allowed), hidden and disabled. Its tag carries the app and
        // permission for onSwitchChanged, and the listener is attached last, so the initial
        // setChecked(true) cannot reach it.
        lib3c_switch_button sb = new lib3c_switch_button(context);
        sb.setTextOnOff(fragment.getString(StringIds.text_allowed), fragment.getString(StringIds.text_blocked));
        tr.addView(sb, fragment.switchParams);
        sb.setChecked(true);
        sb.setVisibility(View.GONE);
        sb.setTag(new Object[] {app, permission});
        sb.setEnabled(false);
        sb.setOnCheckedChangeListener(fragment);

        // Add the row to the table
        table.addView(tr, position, fragment.textParams);
    }


    /**
     * The tag set in addPermissionRow gives the ApplicationInfo and permission. Checked means
     * allowed. The uid sets are treated as exceptions to each network's default: with mobile data
     * blocked by default, allowing uid 10123 adds it to apnUids and blocking removes it; with
     * mobile data allowed by default, the reverse happens.
     */
    @Override
    public void onSwitchChanged(lib3c_switch_button sb, boolean isChecked) {
        // Get app and permission from tag
        Object[] params = (Object[]) sb.getTag();
        ApplicationInfo app = (ApplicationInfo) params[0];
        String permission = (String) params[1];

        if (permission.equals("android.permission.INTERNET")) {
            // Apply firewall rules
            internetChanged = true;
            if (isChecked) {
                if (firewallRules.apnBlockedByDefault) firewallRules.apnUids.add(Integer.valueOf(app.uid));
                else firewallRules.apnUids.remove(Integer.valueOf(app.uid));
                if (firewallRules.wifiBlockedByDefault) firewallRules.wifiUids.add(Integer.valueOf(app.uid));
                else firewallRules.wifiUids.remove(Integer.valueOf(app.uid));
            } else {
                androidx.fragment.app.FragmentActivity activity = getActivity();
                // The warning shown depends on useScriptFallback; the uid sets below are updated
                // right after the dialog is created, without waiting for a reply.
                if (activity != null) new ConfirmDialog(activity,
                        DialogAction.PERMISSION_USE_FIREWALL,
                        (firewallRules.useScriptFallback
                                ? StringIds.yes_no_premission_internet_firewall
                                : StringIds.yes_no_premission_internet_firewall_warning),
                        null,false);

                if (firewallRules.apnBlockedByDefault)
                    firewallRules.apnUids.remove(Integer.valueOf(app.uid));
                else
                    firewallRules.apnUids.add(Integer.valueOf(app.uid));
                if (firewallRules.wifiBlockedByDefault)
                    firewallRules.wifiUids.remove(Integer.valueOf(app.uid));
                else
                    firewallRules.wifiUids.add(Integer.valueOf(app.uid));
            }
        }
        else  {
            // Apply xposed rules
            blockedAppsChanged = true;
            if (isChecked) {
                blockedApps.unblockApp(app.packageName, permission);
            }
            else {
                // Turning a permission off starts an Xposed check, whose callback can turn the
                // switch back on; the pair is recorded as blocked in any case.
                Activity activity = getActivity();
                if (activity != null) {
                    lib3c_controls_xposed xposed_controls = new lib3c_controls_xposed(getAppContext(), "at_permission_apps");
                    xposed_controls.checkXposedOK(activity, new XposedCheckCallback(this, activity, sb));
                }
                blockedApps.blockApp(app.packageName, permission);
            }
        }
    }

    /**
     * The check combines this process's pid with the given uid, so the result reflects the
     * permissions held by that uid; only PERMISSION_GRANTED counts as held.
     */
    public boolean hasPermission(Context context, String permission, int uid) {
        return (context.checkPermission(permission, Process.myPid(), uid) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void hideSearch() {
        super.hideSearch();

        // runThread persists only what changed, then clears each flag, so a later call with no new
        // edits writes nothing.
        new ThreadTask() {
            @Override
            public void runThread() {
                // Save blocked apps
                if (blockedApps != null && blockedAppsChanged) {
                    blockedApps.writeConfig();
                    blockedAppsChanged = false;
                }
                if (firewallRules != null && internetChanged) {
                    // Apply firewall rules
                    firewallRules.apply();
                    firewallRules.saveState();
                    getAppContext();
                    // The firewallBoot preference is stored as a string, default "0"; only the
                    // value 2 makes the rules install.
                    int firewallBoot = Integer.parseInt(AppPrefs.getPrefs().getString("firewallBoot", "0", false));
                    if (firewallBoot == 2 && firewallRules != null) firewallRules.install();
                    lib3c_firewall_service.updateReceiverState(getAppContext(), false);
                    internetChanged = false;
                }
            }
        };
    }

    /**
     * A refresh that was deferred because activity data was missing (needsInflate) is retried
     * here; the flag is cleared first so that refresh can set it again.
     */
    @Override
    public void restoreQuery() {
        super.restoreQuery();
        if (needsInflate) {
            needsInflate = false;
            refresh();
        }
    }

    /**
     * The row tag is the permission name. If the permission is unknown, its resources fail to
     * load, or the description lookup throws, description stays null and the dialog shows the
     * custom-permission text instead.
     */
    @Override
    public void onClick(View v) {
        TabbedActivity activity = (TabbedActivity) getActivity();
        if (activity == null || activity.isFinishing()) return;

        String permission = (String) v.getTag();
        if (permission != null) {
            PackageManager pm = getAppContext().getPackageManager();
            String description = null;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                if (info != null) {
                    Resources res = pm.getResourcesForApplication(info.packageName);
                    // Use our language for permissions, if available.
                    Configuration conf = res.getConfiguration();
                    conf.locale = getResources().getConfiguration().locale;
                    res.updateConfiguration(conf, null);
                    description = res.getString(info.descriptionRes);
                }
            } catch (Exception e) {
                // Unknown permission or missing description: show it as a custom permission
            }
            if (description != null)
                new ConfirmDialog(activity, StringUtils.concat(permission, "\n\n", description), null, false, false);
            else
                new ConfirmDialog(activity, StringUtils.newBuilder(permission, "\n\n").append(getString(StringIds.text_custom_permission)).toString(), null, false, false);
        }
    }

    /**
     * The row height is (font size + 6) × density, so font 14 at density 2 gives 40 px for the
     * switch height and the icon width. Margins are 5 dp above, below and right of the icon, and 4
     * dp on its left and above and below the text (10 px and 8 px at density 2).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // now set the layouts
        Context context = getAppContext();
        {
            final float scale = context.getResources().getDisplayMetrics().density;
            int height = (int) ((AppPrefs.getFontSize() + 6) * scale);
            switchParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, height);
            iconParams = new TableRow.LayoutParams(height, TableRow.LayoutParams.WRAP_CONTENT);
            int padding = (int) (5 * getResources().getDisplayMetrics().density);
            iconParams.bottomMargin = padding;
            iconParams.topMargin = padding;
            iconParams.rightMargin = padding;
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            padding = (int) (4 * getResources().getDisplayMetrics().density);
            iconParams.leftMargin = padding;
            textParams.bottomMargin = padding;
            textParams.topMargin = padding;

        }
        switchParams.gravity = Gravity.CENTER_VERTICAL;
        rowParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.gravity = Gravity.CENTER_VERTICAL;

    }

    /**
     * The inflated layout is kept in contentView, which hideProgressIndicator and the row code
     * search later.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        inflateContent(inflater, container, LayoutRes2.at_process_permissions);
        return contentView;
    }

}
