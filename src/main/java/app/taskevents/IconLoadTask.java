/*
 * Loads one entry's icon through the adapter's cache in doInBackground and stores it on the shared
 * AppInfo, so later binds can show it directly. onPostExecute then puts that icon on the image
 * view captured at construction.
 */
package app.taskevents;

import androidx.appcompat.widget.AppCompatImageView;

import apps.PackageUtils;
import ccc71.task.BackgroundTask;

public class IconLoadTask extends BackgroundTask<Void, Void, Void> {
    public final AppListFragment.AppAdapter appAdapter;
    public final AppListFragment.AppInfo info;
    public final AppCompatImageView iconView;

    public IconLoadTask(AppListFragment.AppAdapter appAdapter, AppListFragment.AppInfo info, AppCompatImageView image) {
        this.appAdapter = appAdapter;
        this.info = info;
        this.iconView = image;
    }

    @Override
    public Void doInBackground(Void... unused) {
        // Without a cache, info.icon is left as it was, and onPostExecute sets that value on the
        // view.
        if (AppListFragment.AppAdapter.getIconLoader(appAdapter) != null) {
            info.icon = AppListFragment.AppAdapter.getIconLoader(appAdapter).loadIcon(this.info.info.packageName, PackageUtils.getApkPath(this.info.info));
        }
        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        iconView.setImageDrawable(info.icon);
    }
}
