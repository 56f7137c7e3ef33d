/*
 * Lists installed apps in a GridView whose adapter is rebuilt on every filter or configuration
 * change, each rebuild keeping only the entries that isFilteredOut lets through. The fragment owns
 * one AppInfoCache from onCreateView to onDestroy, and each AppAdapter borrows it to load missing
 * icons through IconLoadTask. Adapters hold the fragment's own AppInfo objects, so checked flags
 * and loaded icons carry over from one adapter to the next. Ticking a row's box records that
 * package as included or excluded in a ProcessList.
 */
package app.taskevents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import apps.AppEntry;
import apps.PackageUtils;
import ccc71.cache.AppInfoCache;
import ccc71.ids.DrawableRes;
import ccc71.ids.LayoutRes2;
import ccc71.ids.ResourceIds;
import ccc71.netstats.ProcessList;
import ccc71.prefs.AppPrefs;
import ccc71.searchlist.AppFilterable;
import ccc71.searchlist.SearchFragment;
import ccc71.task.BackgroundTask;
import lib3c.ui.widgets.lib3c_check_box;

public class AppListFragment extends SearchFragment implements AppFilterable {
    public AppInfoCache iconLoader = null;
    public ArrayList<AppInfo> apps;
    public GridView gridView;

    public static AppInfoCache getIconLoader(AppListFragment appListFragment) {
        return appListFragment.iconLoader;
    }

    /**
     * Returns true when the entry should be hidden. The type filter runs first: User hides entries
     * whose enabled flag is set, System hides those whose flag is clear, and All hides none. The
     * entry text is then lowered with the default locale but the query is not, so the query must
     * already be lower case; for query "cam", label "Camera" becomes "camera" and the entry stays.
     */
    public static boolean isFilteredOut(AppListFragment appListFragment, AppEntry appEntry) {
        if (appListFragment.filter != FilterType.All && ((appListFragment.filter == FilterType.User && appEntry.enabled) || (appListFragment.filter == FilterType.System && !appEntry.enabled))) {
            return true;
        }
        // A null or empty query, or an entry with neither label nor package name, passes the text
        // check, so only the type filter can hide it.
        if (appListFragment.query == null || appListFragment.query.length() == 0 || (appEntry.label == null && appEntry.packageName == null)) {
            return false;
        }
        if (appEntry.label == null) {
            return !appEntry.packageName.toLowerCase(Locale.getDefault()).contains(appListFragment.query);
        } else if (appEntry.packageName == null) {
            return !appEntry.label.toLowerCase(Locale.getDefault()).contains(appListFragment.query);
        } else {
            return !appEntry.label.toLowerCase(Locale.getDefault()).contains(appListFragment.query) && !appEntry.packageName.toLowerCase(Locale.getDefault()).contains(appListFragment.query);
        }
    }

    @Override
    public void onFilterChanged() {
        // Does nothing before the grid exists; otherwise a fresh adapter applies the current
        // filter to the full apps list.
        if (gridView != null) gridView.setAdapter(new AppAdapter(this, apps, iconLoader));
    }

    /**
     * Picks the column count from orientation and screen size, then shows one header label per
     * column. Landscape starts at 2 and portrait at 1. Large screens multiply by 1.5 and
     * extra-large screens by 2.0, and the result is truncated. Landscape large gives 3, landscape
     * extra-large gives 4, and portrait large gives 1.5, truncated to 1.
     */
    public final void updateColumns() {
        int fc;
        int columns = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1);
        int screenLayout = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        double val = screenLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE ? 2.0 : (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1.5 : 1.0);
        columns = (int) (((double) columns) * val);

        this.gridView.setNumColumns(columns);
        // Hide the header labels beyond the column count, then show the ones in use
        switch (columns) {
            case 1:
                contentView.findViewById(ResourceIds.label2).setVisibility(View.GONE);
                fc = ResourceIds.label3;
                contentView.findViewById(fc).setVisibility(View.GONE);
                fc = ResourceIds.label4;
                contentView.findViewById(fc).setVisibility(View.GONE);
                break;
            case 2:
                contentView.findViewById(ResourceIds.label3).setVisibility(View.GONE);
                fc = ResourceIds.label4;
                contentView.findViewById(fc).setVisibility(View.GONE);
                break;
            case 3:
                contentView.findViewById(ResourceIds.label4).setVisibility(View.GONE);
                break;
        }
        switch (columns) {
            // The cases fall through. With 4 columns, label4, label3 and label2 become visible;
            // with 3, label3 and label2; with 2, only label2. label1 is never changed here.
            case 4:
                contentView.findViewById(ResourceIds.label4).setVisibility(View.VISIBLE);
            case 3:
                contentView.findViewById(ResourceIds.label3).setVisibility(View.VISIBLE);
            case 2:
                contentView.findViewById(ResourceIds.label2).setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // gridView is null before the content is ready and after onDestroy. Otherwise both the
        // column count and the adapter follow the new configuration.
        if (gridView != null) {
            updateColumns();
            gridView.setAdapter(new AppAdapter(this, apps, iconLoader));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        inflateContent(layoutInflater, viewGroup, LayoutRes2.at_loading);
        // The cache lives until onDestroy closes it, and every adapter built in the meantime
        // shares this instance.
        iconLoader = new AppInfoCache(getAppContext());
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With gridView cleared, onFilterChanged and onConfigurationChanged do nothing after
        // destruction.
        gridView = null;
        apps = null;
        iconLoader.close();
        iconLoader = null;
    }

    public static class AppInfo extends AppEntry {
        public boolean checked;

        public AppInfo() {
        }

    }

    public static class AppAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
        public int normalColor;
        public ArrayList<AppInfo> items;
        public AppInfoCache iconLoader;
        /**
         * Maps each image view to its latest icon task, so a recycled view can cancel the load
         * started for its previous row.
         */
        public HashMap<View, BackgroundTask<Void, Void, Void>> pendingIcons = new HashMap<>();
        /**
         * Held weakly so the adapter does not keep the context alive; getView and onCheckedChanged
         * stop early once it has been cleared.
         */
        public WeakReference<Context> contextRef;
        public int highlightColor;

        public AppAdapter(AppListFragment fragment, ArrayList<AppInfo> apps, AppInfoCache loader) {
            this.iconLoader = loader;
            this.contextRef = new WeakReference<>(fragment.getAppContext());
            this.items = apps;
            // items becomes a new list of the same AppInfo objects that pass the filter at this
            // moment. A later filter change therefore needs a new adapter, which onFilterChanged
            // builds.
            this.items = new ArrayList<>();
            for (AppInfo info : apps) {
                if (!AppListFragment.isFilteredOut(fragment, info))
                    this.items.add(info);
            }
            this.normalColor = AppPrefs.getUserColor();
            this.highlightColor = AppPrefs.getSystemColor();
        }

        public static AppInfoCache getIconLoader(AppAdapter appAdapter) {
            return appAdapter.iconLoader;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Binds row i, reusing convertView when one is given and inflating the item layout
         * otherwise. Without a context it returns convertView, or a bare View for the parent, or
         * null when both are missing. A cached icon is shown at once; otherwise a loading image
         * stays until IconLoadTask sets the icon.
         */
        @Override
        @SuppressLint({"InlinedApi", "InflateParams"})
        public View getView(int i, View convertView, ViewGroup parent) {
            LinearLayout layout;
            AppCompatImageView icon;
            TextView label;
            lib3c_check_box cb;

            Context context = this.contextRef.get();
            if (context == null) {
                return (convertView != null || parent == null) ? convertView : new View(parent.getContext());
            }
            if (convertView != null) {
                layout = (LinearLayout) convertView;
                icon = layout.findViewById(ResourceIds.image);
                label = layout.findViewById(ResourceIds.name);
                cb = layout.findViewById(ResourceIds.cb_enable);
            } else {
                layout = (LinearLayout) LayoutInflater.from(context).inflate(LayoutRes2.at_auto_kill_item, parent, false);
                icon = layout.findViewById(ResourceIds.image);
                label = layout.findViewById(ResourceIds.name);
                cb = layout.findViewById(ResourceIds.cb_enable);
            }
            AppInfo app = this.items.get(i);
            if (app == null) return layout;
            if (app.icon != null) {
                icon.setImageDrawable(app.icon);
            } else {
                icon.setImageResource(DrawableRes.loading);
                // A recycled image view may still have a task for its previous row. That task is
                // cancelled before this row's task replaces it in the map.
                if (this.pendingIcons.containsKey(icon)) {
					BackgroundTask<Void, Void, Void> task = this.pendingIcons.get(icon);
					if (task != null) {
						task.cancel(true);
					}
				}
                BackgroundTask<Void, Void, Void> task = new IconLoadTask(this, app, icon);
                this.pendingIcons.put(icon, task.execute(new Void[0]));
            }
            label.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            label.setText(app.label);
            // The listener is detached while the stored state is restored, so rebinding a recycled
            // view does not report a change to ProcessList.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(this.items.get(i).checked);
            cb.setOnCheckedChangeListener(this);
            // onCheckedChanged uses this position tag to find the AppInfo behind a toggled box.
            cb.setTag(i);
            cb.setVisibility(View.VISIBLE);
            layout.setTag(app);
            if (app.enabled)
                label.setTextColor(this.highlightColor);
            else
                label.setTextColor(this.normalColor);
            return layout;
        }

        /**
         * Stores the new state on the AppInfo at the box's tagged position. It then marks the
         * package as included or excluded in a ProcessList that is built for this one change and
         * released straight after. Does nothing once the context is gone.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            Context context = this.contextRef.get();
            if (context == null) return;

            AppInfo info = this.items.get((Integer) compoundButton.getTag());
            info.checked = checked;
            ProcessList processList = new ProcessList(context, null);
            if (checked)
                processList.markIncluded(info.packageName);
            else
                processList.markExcluded(info.packageName);
            processList.release();
        }
    }
}
