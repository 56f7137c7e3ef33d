package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import app.support.ConfirmDialog;
import app.support.DialogAction;
import apps.PackageUtils;
import ccc71.tm.R;

import java.util.ArrayList;
import java.util.Collections;

import lib3c.lib3c_root;

/**
 * Background job chosen by mode. Mode 1: the installed apps of the auto-kill grid are listed, each
 * checked unless it is excluded from kills, sorted by label, then shown in the grid. Mode 7: when the process monitor starts its updates, root and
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
                PackageManager pm = context.getPackageManager();
                // The list is made so the excluded names are loaded.
                ProcessList processList = new ProcessList(context, null);
                ArrayList<AppEntry2> items = new ArrayList<>();
                for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                    AppEntry2 entry = new AppEntry2();
                    entry.appInfo = info;
                    entry.packageName = info.packageName;
                    entry.label = String.valueOf(info.loadLabel(pm));
                    entry.system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    entry.checked = !ProcessList.excludedNames.contains(info.packageName);
                    items.add(entry);
                }
                processList.release();
                Collections.sort(items, (a, b) -> a.label.compareToIgnoreCase(b.label));
                result = items;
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
