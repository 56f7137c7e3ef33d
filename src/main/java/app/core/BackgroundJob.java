package app.core;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import apps.PackageUtils;
import ccc71.tm.R;

import lib3c.lib3c_root;

/**
 * Background job chosen by mode. Mode 7: when the process monitor starts its updates, root and
 * shell access are checked off the main thread; without either, the list comes from usage stats,
 * so usage access is asked for when it is missing.
 */
public final class BackgroundJob extends BackgroundTask<Void, Void, Void> {
    public final int mode;
    public final Object target;

    public BackgroundJob(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Void doInBackground(Void... params) {
        switch (mode) {
            case 7:
                lib3c_root.checkAccess();
                break;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        switch (mode) {
            case 7:
                ProcessFragment fragment = (ProcessFragment) target;
                FragmentActivity activity = fragment.getActivity();
                if (activity == null || activity.isFinishing() || fragment.isClosed()
                        || lib3c_root.hasRoot || lib3c_root.hasShell)
                    return;
                Context context = fragment.getSafeContext();
                if (!PackageUtils.hasUsageStatsPermission(context)) {
                    new ActionDialog(activity, 79, activity.getString(R.string.text_requires_usage_stats), new PermissionCallback(fragment, activity, 0), true, false);
                }
                break;
        }
    }
}
