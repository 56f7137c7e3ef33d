/*
 * Shows the permissions an inspected app requests, split into a table of ungranted ones and a
 * table of granted ones, and lists the permissions the app itself declares. loadPermissions reads
 * the blocked-apps config and checks the firewall service off the UI thread, then builds the rows
 * on the UI thread through addPermissionRow. Each row's switch sends changes to onSwitchChanged,
 * which updates blockedApps, sets the firewall rule for INTERNET and sets configModified.
 * onTabPaused then saves the config and applies firewall changes. onCreate must run before any row
 * is built, since it sizes the layout params that rows use.
 */
package app.support;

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
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import ccc71.tm.R;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.controls.xposed.lib3c_blocked_apps;
import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.controls.xposed.lib3c_controls_xposed_utils;
import lib3c.ui.widgets.lib3c_switch_button;
import lib3c.ui.widgets.lib3c_text_view;

public class AppPermissionsFragment extends ComponentListFragment implements Refreshable, lib3c_switch_button.OnSwitchChangedListener {
    /**
     * Per-package blocked-permission config, created in the background step of loadPermissions, so
     * it is null until that step has run; addPermissionRow reads it, onSwitchChanged edits it and
     * onTabPaused writes it.
     */
    public lib3c_blocked_apps blockedApps;
    /**
     * Firewall service connection, also created in the background step of loadPermissions;
     * onSwitchChanged sets uid blocking through it and onTabPaused applies its changes.
     */
    public FirewallServiceConnection firewallController;
    /**
     * Result of the firewall service's isControllable check, false when the check throws; while it
     * is true the INTERNET switch stays visible even when other switches are hidden.
     */
    public boolean internetControllable;
    /**
     * Set by any switch change; onTabPaused writes the config only while this is true and then
     * clears it.
     */
    public boolean configModified;
    /**
     * Built in onCreate with wrap-content width, the padding value as height and vertical
     * centering; each row's switch uses it.
     */
    public LayoutParams grantedLayoutParams;
    /**
     * Built in onCreate with the padding value as width, 5 dp right, top and bottom margins, a 4
     * dp left margin and vertical centering; each row's icon uses it.
     */
    public LayoutParams blockedLayoutParams;

    /**
     * Add a permission row
     *
     * @param fragment        fragment owning the table
     * @param layout          table layout to add to
     * @param applicationInfo App info
     * @param permission      permission name
     * @param position        position
     */
    public static void addPermissionRow(AppPermissionsFragment fragment, TableLayout layout, ApplicationInfo applicationInfo, String permission, int position) {
        // Rows are built when an async task finishes, so a fragment that is no longer active gets
        // no views.
        if (fragment.isInactive()) return;

        Context context = fragment.getActivity();

        TableRow row = new TableRow(context);
        row.setId(1);
        // Every other row, starting at position 0, gets a background color, which stripes the
        // table.
        if (position % 2 == 0) row.setBackgroundColor(fragment.textColor);
        // add icon
        AppCompatImageView icon = new AppCompatImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (fragment.lightTheme) icon.setImageResource(R.drawable.ic_action_about_light);
        else icon.setImageResource(R.drawable.ic_action_about);
        // The permission name is the row tag, so onClick can look up its description.
        row.setTag(permission);
        row.setOnClickListener(fragment);
        row.addView(icon, fragment.blockedLayoutParams);

        String label = PermissionUtils.describePermission(context, permission);
        TextView name = new lib3c_text_view(context);
        // The label is two points smaller than the preferred text size.
        name.setTextSize(AppPrefs.getTextSize() - 2.0f);
        name.setText(label);
        name.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(name, fragment.rowParamsTop);
        // The grant is checked for the app's uid, not for this app; an ungranted permission keeps
        // the default text color and is only logged.
        if (context.checkPermission(permission, Process.myPid(), applicationInfo.uid) != PackageManager.PERMISSION_GRANTED) {
            Log.w("3c.app.tm", "Permission " + permission + " is not granted");
        } else if (AppIcons.isSystemApp(applicationInfo)) {
            name.setTextColor(fragment.listLayout);
        }  else {
            name.setTextColor(fragment.listStyle);
        }

        lib3c_switch_button toggle = new lib3c_switch_button(context);
        toggle.setTextOnOff(fragment.getString(R.string.text_allowed), fragment.getString(R.string.text_blocked));
        row.addView(toggle, fragment.grantedLayoutParams);

        // The toggle starts as allowed; a shown toggle then takes the saved state.
        toggle.setChecked(true);
        boolean isInternet = permission.equals("android.permission.INTERNET");
        // With Xposed controls hidden the switch is removed, except for INTERNET while the
        // firewall is controllable; for example INTERNET with internetControllable true keeps its
        // switch.
        if (lib3c_controls_xposed_utils.getXposedHidden() && (!isInternet || !fragment.internetControllable)) {
            toggle.setVisibility(View.GONE);
        }
        else {
            // The tag holds the app info and the permission name, so onSwitchChanged can act on
            // the row directly.
            toggle.setTag(new Object[] { applicationInfo, permission } );
            // The switch is shown on unless blockedApps lists this permission for the package; the
            // state is set before the listener is attached, so it isn't handled as a user change.
            toggle.setChecked(!fragment.blockedApps.isBlocked(applicationInfo.packageName, permission));
            toggle.setOnCheckedChangeListener(fragment);
        }

        // position is also the index in the table, so callers pass consecutive counts starting at
        // 0.
        layout.addView(row, position, fragment.rowParamsTop);
    }

    /**
     * Match-parent row params; onCreate gives them 4 dp top and bottom margins and vertical
     * centering, and they are used for each row and its label.
     */
    public final LayoutParams rowParamsTop = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    public final LayoutParams rowParamsBottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    @Override
    public void loadPermissions() {

        // Reading the config and checking the firewall happen in doInBackground; all view work
        // waits for onPostExecute on the UI thread.
        new AsyncWorkTask<Activity, Void, Void>() {
            private task_viewer viewer;

            @Override
            public Void doInBackground(Activity... params) {
                // The host activity must be a task_viewer, since it supplies the package and
                // application info that are shown.
                viewer = (task_viewer) params[0];

                blockedApps = new lib3c_blocked_apps(params[0]);
                blockedApps.readConfig();

                firewallController = new FirewallServiceConnection(params[0]);
                boolean res = false;
                try {
                    // Any failure reaching the service counts as not controllable.
                    res = firewallController.service.isControllable();
                } catch (Exception e) {
                    Log.e("3c.services", "Failed to check controllable state");
                }
                internetControllable = res;

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                if (isInactive()) return;
                // Without package details the declared-permissions text is hidden and nothing is
                // listed.
                if (viewer == null || viewer.packageInfo == null || viewer.applicationInfo == null) {
                    contentView.findViewById(R.id.process_permissions).setVisibility(View.GONE);
                    return;
                }

                View tmp = contentView.findViewById(R.id.progress_indicator);
                if (tmp != null) tmp.setVisibility(View.GONE);

                // With neither list available yet, a reload is marked so that onTabResumed tries
                // again.
                if (viewer.packageInfo.permissions == null && viewer.packageInfo.requestedPermissions == null) {
                    reloadPending = true;
                    return;
                }

                StringBuilder permissions = new StringBuilder();
                if (viewer.packageInfo.requestedPermissions != null && viewer.applicationInfo != null) {
                    // list permissions that are not granted
                    TableLayout layout = contentView.findViewById(R.id.package_content_permissions);
                    // Each table is cleared first, so a reload doesn't duplicate rows.
                    layout.removeAllViews();
                    int childCount = 0;
                    // Two passes over requestedPermissions fill the ungranted table and then the
                    // granted table, each counted from 0; for example, requested [A, B, C] with
                    // only B granted puts A at 0 and C at 1 in the first table, and B at 0 in the
                    // second.
                    for (int i = 0, length = viewer.packageInfo.requestedPermissions.length; i < length; i++) {
                        boolean is_granted = getAppContext().checkPermission(viewer.packageInfo.requestedPermissions[i], Process.myPid(), viewer.applicationInfo.uid) == PackageManager.PERMISSION_GRANTED;
                        if (!is_granted) {
                            addPermissionRow(AppPermissionsFragment.this, layout, viewer.applicationInfo, viewer.packageInfo.requestedPermissions[i], childCount++);
                        }
                    }
                    // list granted permissions
                    layout = contentView.findViewById(R.id.package_granted_permissions);
                    layout.removeAllViews();
                    childCount = 0;
                    for (int i = 0, length = viewer.packageInfo.requestedPermissions.length; i < length; i++) {
                        boolean is_granted = getAppContext().checkPermission(viewer.packageInfo.requestedPermissions[i], Process.myPid(), viewer.applicationInfo.uid) == PackageManager.PERMISSION_GRANTED;
                        if (is_granted) {
                            addPermissionRow(AppPermissionsFragment.this, layout, viewer.applicationInfo, viewer.packageInfo.requestedPermissions[i], childCount++);
                        }
                    }
                }
                // Declared permissions are joined one per line, skipping null or empty names.
                if (viewer.packageInfo.permissions != null) {
                    for (int i = 0, length = viewer.packageInfo.permissions.length; i < length; i++) {
                        if (viewer.packageInfo.permissions[i].name != null && viewer.packageInfo.permissions[i].name.length() != 0) {
                            permissions.append(viewer.packageInfo.permissions[i].name).append("\n");
                        }
                    }
                }
                if (permissions.length() != 0) {
                    // This drops the trailing newline.
                    permissions.delete(permissions.length() - 1, permissions.length());
                    final TextView permissions_details = contentView.findViewById(R.id.process_permissions);
                    permissions_details.setText(permissions.toString());
                    permissions_details.setTextSize(AppPrefs.getTextSize() * 0.7f);
                } else {
                    // With no declared permissions, the header, the separator and the text are all
                    // hidden.
                    contentView.findViewById(R.id.h_permissions).setVisibility(View.GONE);
                    contentView.findViewById(R.id.sep_permissions).setVisibility(View.GONE);
                    contentView.findViewById(R.id.process_permissions).setVisibility(View.GONE);
                }
            }
        }.executeUI(getActivity());
    }

    @Override
    public void onSwitchChanged(lib3c_switch_button caller, boolean checked) {
        // The tag was set in addPermissionRow as [ApplicationInfo, permission name].
        final Object[] tag = (Object[])caller.getTag();
        final ApplicationInfo info = (ApplicationInfo) tag[0];
        final String permission = (String) tag[1];

        // INTERNET is also enforced per uid by the firewall: turning the switch off blocks the uid
        // and turning it on unblocks it.
        if (permission.equals("android.permission.INTERNET")) {
            new ThreadTask() {
                @Override
                public void runThread() {
                    // Update firewall rule for this uid
                    FirewallServiceConnection controller = firewallController;
                    try {
                        controller.service.setUidBlocked(info.uid, !checked);
                    } catch (Exception e) {
                        Log.e("3c.services", "Failed to set uid blocked");
                    }
                }
            };

            // Offer to use the firewall when blocked
            if (!checked) {
                // Turning INTERNET off also opens a confirm dialog that offers to use the
                // firewall, as long as an activity is attached.
                FragmentActivity ctx = getActivity();
                if (ctx != null) {

                    new ConfirmDialog(ctx, DialogAction.PERMISSION_USE_FIREWALL, R.string.yes_no_permission_internet_firewall, null, false);
                }
            }
        }
        // Any change marks the config for saving in onTabPaused.
        configModified = true;
        if (checked) {
            blockedApps.unblockApp(info.packageName, permission);
        } else {
            // Blocking any permission other than INTERNET goes through the Xposed check, which is
            // given the switch through XposedPermissionToggle.
            if (!permission.equals("android.permission.INTERNET")) {
                FragmentActivity ctx = getActivity();
                if (ctx != null) {
                    lib3c_controls_xposed xposed = new lib3c_controls_xposed(getAppContext(), "at_permission_apps");
                    xposed.checkXposedOK(ctx, new XposedPermissionToggle(ctx, caller));
                }
            }
            // The block is recorded whatever the outcome of the Xposed check.
            blockedApps.blockApp(info.packageName, permission);
        }
    }

    @Override
    public void onClick(View view) {
        // Dialogs need a live activity, so clicks are ignored when it is missing or finishing.
        TabbedActivity activity = (TabbedActivity) getActivity();
        if (activity == null || activity.isFinishing()) return;

        String permission = (String) view.getTag();
        if (permission != null) {
            PackageManager pm = getAppContext().getPackageManager();
            PermissionInfo info;
            String desc = null;
            try {
                // The description is read from the resources of the package that defines the
                // permission, after that package's configuration is set to this fragment's locale.
                info = pm.getPermissionInfo(permission, 0);
                if (info != null) {
                    Resources resources = pm.getResourcesForApplication(info.packageName);
                    // Override configuration
                    Configuration configuration = resources.getConfiguration();
                    configuration.locale = getResources().getConfiguration().locale;
                    resources.updateConfiguration(configuration, null);
                    desc = resources.getString(info.descriptionRes);
                }
            } catch (Exception ignored) {}

            // Any lookup failure leaves desc null, and the dialog then shows the name with a
            // custom-permission note.
            if (desc != null) {
                new ConfirmDialog(activity, StringHelpers.concat3(permission, "\n\n", desc), null, false, false);
            }
            else {
                StringBuilder text = WidgetType.builderOf(permission, "\n\n");
                text.append(getString(R.string.text_custom_permission));
                new ConfirmDialog(activity, text.toString(), null, false, false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Sizes scale with screen density; for example, text size 14 at density 2 gives padding
        // (14 + 6) × 2 = 40 px.
        float density = getAppContext().getResources().getDisplayMetrics().density;
        int padding = (int) ((AppPrefs.getTextSize() + 6) * density);
        grantedLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, padding);
        blockedLayoutParams = new LayoutParams(padding, LayoutParams.WRAP_CONTENT);
        blockedLayoutParams.rightMargin = blockedLayoutParams.topMargin =
                blockedLayoutParams.bottomMargin = (int) (5 * getResources().getDisplayMetrics().density);
        blockedLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        blockedLayoutParams.leftMargin = rowParamsTop.topMargin =
                rowParamsTop.bottomMargin = (int) (4 * getResources().getDisplayMetrics().density);
        grantedLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        rowParamsBottom.gravity = Gravity.CENTER_VERTICAL;
        rowParamsTop.gravity = Gravity.CENTER_VERTICAL;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(container, inflater, R.layout.at_process_permissions);
        return contentView;
    }

    @Override
    public void onTabPaused() {
        super.onTabPaused();

        // Saving and applying firewall changes run off the UI thread when the tab is left.
        new ThreadTask() {
            @Override
            public void runThread() {
                // The config is written only if a switch has changed since the last save.
                if (blockedApps != null && configModified) {
                    Log.w("3c.app.tm", "Saving blocked config");
                    blockedApps.writeConfig();
                    configModified = false;
                }
                if (firewallController != null) {
                    boolean changed = false;
                    try {
                        // Firewall rules are applied only when the service reports pending
                        // changes; a failed check counts as unchanged.
                        changed = firewallController.service.isModified();
                    } catch (Exception e) {
                        Log.e("3c.services", "Failed to check modified state");
                    }
                    if (changed) {
                        try {
                            firewallController.service.apply();
                        } catch (Exception e) {
                            Log.e("3c.services", "Failed to apply state");
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onTabResumed() {
        super.onTabResumed();
        // Loads again, once, when the earlier load found no permission lists.
        if (reloadPending) {
            reloadPending = false;
            loadPermissions();
        }
    }
}
