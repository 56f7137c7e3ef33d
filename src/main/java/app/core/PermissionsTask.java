package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import ccc71.firewall2.Firewall;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.controls.xposed.lib3c_blocked_apps;
import lib3c.ui.widgets.lib3c_switch_button;

/**
 * Reads the blocked-apps config and firewall state off the UI thread, then fills the tables on the
 * UI thread: the requested permissions not granted first, then the granted ones, plus the
 * permissions the package declares as plain text. params[0] is the activity passed to executeUI,
 * used as both task_viewer and Context. Kind 4 fills a permissions tab.
 */
public final class PermissionsTask extends BackgroundTask<Activity, Void, Void> {
    public final int kind;
    public final PermissionsFragment fragment;
    public task_viewer taskViewer;
    public Firewall firewallRules;

    public PermissionsTask(int kind, PermissionsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public boolean hasPermission(Context context, String permission, int uid) {
        // The result depends on the app's uid. Our own pid only fills the pid argument.
        return (context.checkPermission(permission, Process.myPid(), uid) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public final Void doInBackground(Activity... params) {
        taskViewer = (task_viewer) params[0];

        // Load blocked apps
        fragment.blockedApps = new lib3c_blocked_apps((Context) params[0]);
        fragment.blockedApps.readConfig();

        // Get firewall rules
        firewallRules = new Firewall((Context) params[0]);
        firewallRules.restoreState();
        fragment.showInternetControls = true;

        return null;
    }

    // can use UI thread here
    @Override
    public final void onPostExecute(Void result) {
        // Skips all view work once the activity is gone.
        if (fragment.isDetachedState()) return;
        View contentView = fragment.rootView;

        if (taskViewer == null || taskViewer.packageInfo == null || taskViewer.appInfo == null) {
            contentView.findViewById(R.id.process_permissions).setVisibility(View.GONE);
            return;
        }
        View pb = contentView.findViewById(R.id.progress_indicator);
        if (pb != null) pb.setVisibility(View.GONE);

        // With neither declared nor requested permissions, the refresh is deferred to the next
        // resume.
        if (taskViewer.packageInfo.permissions == null && taskViewer.packageInfo.requestedPermissions == null) {
            fragment.reloadPending = true;
            return;
        }

        StringBuilder permissions = new StringBuilder();
        if (taskViewer.packageInfo.requestedPermissions != null && taskViewer.appInfo != null) {
            // Start with permissions that haven't been granted
            TableLayout table = (TableLayout) contentView.findViewById(R.id.package_content_permissions);
            // Clearing first keeps repeated refreshes from duplicating rows.
            table.removeAllViews();
            int nb_permissions = taskViewer.packageInfo.requestedPermissions.length;
            // Two passes over the requested list split it into not-granted and granted
            // tables. index restarts at 0 for each table, so striping starts fresh.
            for (int i = 0, index = 0; i < nb_permissions; i += 1) {
                if (!hasPermission(fragment.getAppContext(), taskViewer.packageInfo.requestedPermissions[i], taskViewer.appInfo.uid)) {
                    PermissionsFragment.addPermissionRow(fragment, table, taskViewer.appInfo, taskViewer.packageInfo.requestedPermissions[i], index);
                    index += 1;
                }
            }
            enableSwitches(table);

            // And continue with permissions already granted
            table = (TableLayout) contentView.findViewById(R.id.package_granted_permissions);
            table.removeAllViews();
            for (int i = 0, index = 0; i < nb_permissions; i += 1) {
                if (hasPermission(fragment.getAppContext(), taskViewer.packageInfo.requestedPermissions[i], taskViewer.appInfo.uid)) {
                    PermissionsFragment.addPermissionRow(fragment, table, taskViewer.appInfo, taskViewer.packageInfo.requestedPermissions[i], index);
                    index += 1;
                }
            }
            enableSwitches(table);
        }

        // Permissions declared by the package, one per line
        if (taskViewer.packageInfo.permissions != null) {
            for (int i = 0, len = taskViewer.packageInfo.permissions.length; i < len; i += 1) {
                permissions.append(taskViewer.packageInfo.permissions[i].name).append("\n");

            }
        }

        // Display the declared permissions without the trailing line break
        if (permissions.length() != 0) {
            // Drops the final "\n": "a\nb\n" becomes "a\nb". This runs only on a non-empty
            // builder, so length - 1 is never negative.
            permissions.delete(permissions.length() - 1, permissions.length());
            TextView textview = (TextView) contentView.findViewById(R.id.process_permissions);
            textview.setText(permissions.toString());
            // Smaller text for the declared list: font size 14 gives 9.8.
            textview.setTextSize(AppPrefs.getFontSize() * 0.7f);
        }
    }

    /**
     * Each shown switch gets the current state of its permission, then reports changes.
     */
    public final void enableSwitches(ViewGroup table) {
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (!(row.getChildAt(j) instanceof lib3c_switch_button)) continue;
                lib3c_switch_button button = (lib3c_switch_button) row.getChildAt(j);
                Object[] tag = (Object[]) button.getTag();
                if (tag == null) continue;
                String permission = (String) tag[1];
                boolean allowed;
                if (permission.equals(android.Manifest.permission.INTERNET)) {
                    // A uid in the list gets the opposite of the network's default.
                    allowed = firewallRules.apnBlockedByDefault == firewallRules.apnUids.contains(taskViewer.appInfo.uid);
                } else {
                    allowed = !fragment.blockedApps.isBlocked(taskViewer.appInfo.packageName, permission);
                }
                button.setChecked(allowed);
                button.setEnabled(true);
                button.setOnCheckedChangeListener((SwitchChangeListener) fragment);
            }
        }
    }
}
