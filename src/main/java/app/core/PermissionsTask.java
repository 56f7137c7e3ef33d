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
import ccc71.tm.R;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.controls.xposed.lib3c_blocked_apps;
import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_switch_button;

/**
 * Loads which permissions the Xposed module blocks and, with root, the firewall rules, then lists
 * the app's requested permissions (not granted first, then granted) and the ones it declares. Kind
 * 4 fills a permissions tab.
 */
public final class PermissionsTask extends BackgroundTask<Activity, Void, Void> {
    public final int kind;
    public final PermissionsFragment fragment;
    public task_viewer viewer;
    public Firewall rules;

    public PermissionsTask(int kind, PermissionsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Void doInBackground(Activity... params) {
        viewer = (task_viewer) params[0];
        if (viewer == null) return null;
        fragment.blockedApps = new lib3c_blocked_apps(viewer);
        fragment.blockedApps.readConfig();
        // The network can only be switched through the firewall, which needs root.
        fragment.showInternetControls = lib3c_root.hasRoot;
        if (fragment.showInternetControls) {
            rules = new Firewall(viewer);
            rules.restoreState();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        if (viewer == null || fragment.isDetachedState()) return;
        if (viewer.packageInfo == null || viewer.appInfo == null) {
            fragment.reloadPending = true;
            return;
        }
        View root = fragment.rootView;
        View progress = root.findViewById(R.id.progress_indicator);
        if (progress != null) progress.setVisibility(View.GONE);
        Context context = fragment.getAppContext();
        String[] requested = viewer.packageInfo.requestedPermissions;
        TableLayout notGranted = (TableLayout) root.findViewById(R.id.package_content_permissions);
        TableLayout granted = (TableLayout) root.findViewById(R.id.package_granted_permissions);
        notGranted.removeAllViews();
        granted.removeAllViews();
        if (requested != null) {
            for (String permission : requested) {
                boolean isGranted = context.checkPermission(permission, Process.myPid(), viewer.appInfo.uid) == PackageManager.PERMISSION_GRANTED;
                TableLayout table = isGranted ? granted : notGranted;
                PermissionsFragment.addPermissionRow(fragment, table, viewer.appInfo, permission, table.getChildCount());
            }
            enableSwitches(notGranted);
            enableSwitches(granted);
        }
        StringBuilder declared = new StringBuilder();
        if (viewer.packageInfo.permissions != null) {
            for (int i = 0; i < viewer.packageInfo.permissions.length; i++) {
                if (i != 0) declared.append('\n');
                declared.append(viewer.packageInfo.permissions[i].name);
            }
        }
        ((TextView) root.findViewById(R.id.process_permissions)).setText(declared.toString());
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
                    if (rules == null) continue;
                    // A uid in the list gets the opposite of the network's default.
                    allowed = rules.apnBlockedByDefault == rules.apnUids.contains(viewer.appInfo.uid);
                } else {
                    allowed = !fragment.blockedApps.isBlocked(viewer.appInfo.packageName, permission);
                }
                button.setChecked(allowed);
                button.setEnabled(true);
                button.setOnCheckedChangeListener((SwitchChangeListener) fragment);
            }
        }
    }
}
