package lib3c.ui.select_apps;

import androidx.appcompat.widget.AppCompatImageView;

import app.support.AppIcons;
import app.support.LibTask;

import lib3c.ui.select_apps.AppInfo;
import lib3c.ui.select_apps.AppListAdapter;

 /**
  * Loads one app's icon off the UI thread and shows it in the row's image view when done.
  */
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
            // With no cache the icon stays null, and the post step then clears the image view.
            if (adapter.iconCache != null) {
                app.icon = adapter.iconCache.loadIcon(app.appInfo.packageName, AppIcons.getCacheKey(app.appInfo));
            }
            return null;
        }

        @Override
        public final void onPostExecute( Void unused) {
            iconView.setImageDrawable(app.icon);
        }
    }
