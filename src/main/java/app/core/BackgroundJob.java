package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import app.support.ConfirmDialog;
import app.support.DialogAction;
import apps.PackageUtils;
import ccc71.tm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib3c.lib3c_root;

/**
 * Background job chosen by mode. Mode 1: the installed apps of the auto-kill grid are listed but for
 * this app, each checked unless it is excluded from kills (a system app seen for the first time is
 * excluded), sorted by label, then shown in the grid. Mode 7: when the process monitor starts its updates, root and
 * shell access are checked off the main thread; without either, the list comes from usage stats,
 * so usage access is asked for when it is missing.
 */
public final class BackgroundJob extends BackgroundTask<Void, Void, Void> {
    public final int mode;
    public final Object target;
    public Object result;

    public BackgroundJob(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Void doInBackground(Void... params) {
        switch (mode) {
            case 1: {
                GridFragment fragment = (GridFragment) target;
                Context context = fragment.getSafeContext();
                ProcessList processList = new ProcessList(context, null);
                List installedApplications = context.getPackageManager().getInstalledApplications(0);
                int size = installedApplications.size();
                ArrayList<AppEntry2> apps = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    // This app's own package is left out of the list.
                    if (!((ApplicationInfo) installedApplications.get(i)).packageName.equals(context.getApplicationInfo().packageName)) {
                        AppEntry2 appInfo = new AppEntry2();
                        appInfo.appInfo = (ApplicationInfo) installedApplications.get(i);
                        appInfo.system = PackageUtils.isSystemApp(appInfo.appInfo);
                        appInfo.label = fragment.imageCache.getAppName(appInfo.appInfo);
                        appInfo.packageName = appInfo.appInfo.packageName;
                        // User apps, and system apps already known to ProcessList, keep their
                        // stored state. The rest are marked excluded on first sight and shown
                        // unchecked.
                        if (!appInfo.system || ProcessList.knownNames.contains(appInfo.packageName)) {
                            appInfo.checked = !ProcessList.excludedNames.contains(appInfo.packageName);
                        } else {
                            ProcessList.addProcessName(appInfo.packageName);
                            appInfo.checked = false;
                        }
                        apps.add(appInfo);
                    }
                }
                processList.release();
                // By label, case-sensitive.
                Collections.sort(apps, (a, b) -> a.label.compareTo(b.label));
                result = apps;
                break;
            }
            case 7:
                lib3c_root.checkAccess();
                break;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        switch (mode) {
            case 1: {
                GridFragment grid = (GridFragment) target;
                if (grid.isDetachedState()) return;
                // An empty result leaves the loading layout in place.
                if (((ArrayList) this.result).size() == 0) return;
                grid.items = (ArrayList) this.result;
                grid.reloadView(R.layout.at_auto_kill_grid);
                grid.gridView = (GridView) grid.rootView.findViewById(R.id.grid_apps);
                grid.updateGridColumns();
                grid.gridView.setAdapter(new AppListAdapter(grid, grid.items, grid.imageCache));
                break;
            }
            case 7:
                ProcessFragment fragment = (ProcessFragment) target;
                FragmentActivity activity = fragment.getActivity();
                if (activity == null || activity.isFinishing() || fragment.isClosed()
                        || lib3c_root.hasRoot || lib3c_root.hasShell)
                    return;
                Context context = fragment.getSafeContext();
                if (!PackageUtils.hasUsageStatsPermission(context)) {
                    new ConfirmDialog(activity, DialogAction.GRANT_USAGE, activity.getString(R.string.text_requires_usage_stats), new PermissionCallback(fragment, activity, 0), true, false);
                }
                break;
        }
    }
}
