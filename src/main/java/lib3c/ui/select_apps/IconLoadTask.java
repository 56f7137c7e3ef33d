/*
 * Loads one app's icon for a list row. The background step asks the adapter's IconCache for the
 * icon by package name and APK path and stores it in the AppInfo. The completion step then puts
 * that icon into the row's image view.
 */
package lib3c.ui.select_apps;

import androidx.appcompat.widget.AppCompatImageView;

import app.support.LibTask;
import apps.PackageUtils;

import lib3c.ui.select_apps.apps_selection.AppInfo;
import lib3c.ui.select_apps.apps_selection.AppListAdapter;

 public final class IconLoadTask extends LibTask<Void, Void, Void> {
        public final AppInfo app;
        public final AppCompatImageView iconView;
        public final AppListAdapter adapter;

        public IconLoadTask( AppListAdapter adapter,  AppInfo app,  AppCompatImageView iconView) {
            this.adapter = adapter;
            this.app = app;
            this.iconView = iconView;
        }

        @Override
        public final Void doInBackground( Void... params) {
            if (adapter.iconCache != null) {
                app.icon = adapter.iconCache.getIconBySource(app.info.packageName, PackageUtils.getApkPath(app.info));
            }
            return null;
        }

        @Override
        public final void onPostExecute( Void unused) {
            // If the adapter had no cache, app.icon is left as it was, so the view shows whatever
            // the AppInfo already held.
            iconView.setImageDrawable(app.icon);
        }
    }
