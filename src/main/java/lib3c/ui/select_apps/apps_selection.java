/*
 * Lets the user pick one or several installed apps and returns the choice to the caller. onCreate
 * reads the intent options, then a background task lists the installed apps into apps, marks
 * preselected ones and sorts them; its completion step builds the list UI around an
 * AppListAdapter. The adapter binds rows, starts an IconLoadTask for each missing icon and writes
 * checkbox changes into the shared AppInfo objects. onClick handles the filter icon by rebuilding
 * the adapter over a filtered view of apps, and handles button1 by collecting the selected entries
 * from the full list into result extras.
 */
package lib3c.ui.select_apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.DialogActivity;
import apps.AppEntry;
import apps.PackageUtils;
import ccc71.prefs.AppPrefs;
import ccc71.searchlist.SearchFragment;
import app.support.DisplayUtil;
import app.support.ItemClickListener;
import app.support.LibTask;
import app.core.IconCache;

import ccc71.tm.R;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import lib3c.ui.widgets.lib3c_check_box;

/**
 * This activity allows to select an application
 */
public class apps_selection extends DialogActivity {
    /**
     * Set from the intent in onCreate; decides whether rows show checkboxes and whether the bottom
     * bar is added.
     */
    public boolean multiSelect = false;
    /**
     * When set, this app's own package is skipped while apps is built.
     */
    public boolean excludeSelf = false;
    /**
     * When set, confirming with nothing selected still returns RESULT_OK instead of just
     * finishing.
     */
    public boolean emptyOk = false;
    /**
     * Current list filter; the filter icon cycles it All, User, System and back to All.
     */
    public SearchFragment.FilterType filter = SearchFragment.FilterType.All;
    /**
     * Full sorted list built by the background task; filtered lists hold the same AppInfo objects,
     * so selections made under any filter are kept here.
     */
    public ArrayList<AppInfo> apps;
    /**
     * Package names to preselect, from the "selection" extra; may be null.
     */
    public String[] selection;
    /**
     * Adapter currently attached to listView; replaced each time the filter changes.
     */
    public AppListAdapter adapter = null;
    public IconCache iconCache = null;
    public ListView listView;

    /**
     * Dispatches on the view id: button2 closes without a result, button1 returns the selection,
     * iv_filter changes the filter.
     */
    @Override
    public void onClick( View view) { // manage click events

        final int id = view.getId();
        if (id == android.R.id.button2) {
            finish();
            return;
        }
        if (id == android.R.id.button1) {
            Intent retdata = new Intent();
            ArrayList<AppInfo> selected = new ArrayList<>();
            // All loaded apps are read, so selected apps hidden by the current filter are also
            // returned.
            ArrayList<AppInfo> items = apps;
            int nObjects = items.size();
            for (int i = 0; i < nObjects; i++) {
                if (items.get(i).selected) {
                    selected.add(items.get(i));
                }
            }
            // With nothing selected the activity closes without setting a result, unless emptyOk
            // is set; then the multi-app branch below returns an empty package string.
            if (selected.size() == 0 && !this.emptyOk) {
                finish();
                return;
            }

            final Drawable icon;
            // One selection returns its label and package; any other count returns a generic
            // label, this app's own icon and the package names joined by "|", e.g. apps a.b and
            // c.d give "a.b|c.d".
            if (selected.size() == 1) {
                retdata.putExtra("ccc71.at.app.name", (selected.get(0)).label);
                retdata.putExtra("ccc71.at.packagename", (selected.get(0)).packageName);
                Log.i("3c.apps.select", "Creating app selection for " + (selected.get(0)).packageName + " = " + (selected.get(0)).label + " (" + (selected.get(0)).info.packageName + ")");
                // This is null if the row's icon has not loaded yet, and then the instanceof check
                // below fails, so no icon bytes are added.
                icon = selected.get(0).icon;
            } else {
                retdata.putExtra("ccc71.at.app.name", getString(R.string.text_multi_apps));
                int count = selected.size();
                StringBuilder list = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    list.append((selected.get(i)).packageName);
                    if (i < count - 1) {
                        list.append("|");
                    }
                }
                retdata.putExtra("ccc71.at.packagename", list.toString());
                icon = getPackageManager().getApplicationIcon(getApplicationInfo());
            }
            // Only bitmap drawables are sent; the bitmap is stored as PNG bytes, a lossless
            // format, so the quality value has no effect.
            if (icon instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] bytesArray = stream.toByteArray();
                retdata.putExtra("ccc71.at.icon", bytesArray);
                Log.i("3c.apps.select", "Added bitmap to app selection size " + bytesArray.length);
            } else {
                Log.i("3c.apps.select", "NO bitmap added to app selection");
            }
            setResult(Activity.RESULT_OK, retdata);
            finish();
            return;
        }
        // Advances the filter, recolors the icon to match, then rebuilds the list.
        if (id == R.id.iv_filter) {
            switch (filter) {
                case All:
                    filter = SearchFragment.FilterType.User;
                    break;
                case User:
                    filter = SearchFragment.FilterType.System;
                    break;
                case System:
                    filter = SearchFragment.FilterType.All;
                    break;
            }
            ImageView icon = (ImageView) view;
            // All uses black or white depending on the theme; User and System use the same colors
            // the rows use for those app kinds.
            switch (filter) {
                case All:
                    icon.setImageTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{(!AppPrefs.isLightTheme() ? Color.BLACK : Color.WHITE)}));
                    break;
                case User:
                    icon.setImageTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{
                            AppPrefs.getUserColor()}));
                    break;
                case System:
                    icon.setImageTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{
                            AppPrefs.getSystemColor()}));
                    break;
            }
            // Refresh apps list
            ArrayList<AppInfo> appsFiltered = new ArrayList<>();
            // Filtered lists hold the same AppInfo objects as apps, so checkbox states survive
            // switching filters; the All case reuses apps itself.
            if (filter == SearchFragment.FilterType.User) {
                // keep user apps
                for (AppInfo app : apps) {
                    if (!app.system) appsFiltered.add(app);
                }
            } else if (filter == SearchFragment.FilterType.System) {
                // keep system apps
                for (AppInfo app : apps) {
                    if (app.system) appsFiltered.add(app);
                }
            } else {
                // keep all apps
                appsFiltered = apps;
            }
            // A new adapter is built instead of updating the old one, so every row rebinds from
            // the new list.
            listView.setAdapter(adapter = new AppListAdapter(this, appsFiltered, iconCache));
        }
    }

    /**
     * Shows a loading layout and reads the options, then loads the app list in a task and swaps in
     * the list layout once it is done. iconCache must exist before any adapter is built, because
     * each adapter captures it.
     */
    @Override
    public final void onCreate( Bundle mybundle) {
        super.onCreate(mybundle);

        setContentView(R.layout.at_loading);

        iconCache = new IconCache(getApplicationContext(), 0);

        Intent intent = getIntent(); // get intent

        // Without an intent the defaults stay: single select, no exclusion, no preselection.
        if (intent != null) {
            multiSelect = intent.getBooleanExtra("ccc71.at.multi.select", false);
            excludeSelf = intent.getBooleanExtra("ccc71.at.exclude.self", false);
            emptyOk = intent.getBooleanExtra("empty_ok", false);
            selection = intent.getStringArrayExtra("selection");
        }

        setTitleView(R.layout.apps_selection_title);

        // Initialize the apps list
        new LibTask<Activity, Void, Void>() {

            // Fills apps from every installed application, except this one when excludeSelf is
            // set. It flags system apps and preselected packages, then sorts by the entries'
            // natural order.
            @Override
            public final Void doInBackground(Activity... urls) {
                List<ApplicationInfo> list;
                PackageManager packageManager;

                packageManager = getPackageManager(); // get package manager
                list = packageManager.getInstalledApplications(0);

                // get selecion
                int selcount = 0;
                if (selection != null) {
                    selcount = selection.length;
                }

                int count = list.size(); // get size
                apps = new ArrayList<>(count); // create array
                for (int i = 0; i < count; i++) {
                    if (excludeSelf && list.get(i).packageName.equals(getApplicationContext().getApplicationInfo().packageName)) continue;
                    final AppInfo app = new AppInfo(); // create app info instance
                    app.info = list.get(i); // get application info
                    app.system = PackageUtils.isSystemApp(app.info); // check if system app
                    app.label = PackageUtils.getAppLabel(getApplicationContext(), app.info); // get application label
                    app.packageName = app.info.packageName; // get package name

                    // Each app is compared against every preselected name; names of packages that
                    // are not installed simply match nothing.
                    if (selection != null) {
                        // search for selection
                        for (int s = 0; s < selcount; s++) {
                            if (selection[s].equals(app.packageName)) {
                                app.selected = true;
                                break;
                            }
                        }
                    }
                    apps.add(app); // add application to list
                }
                Collections.sort(apps);
                return null;
            }

            @Override
            public final void onPostExecute( Void results) {
                // Skips building views for an activity that is already closing.
                if (apps_selection.this.isFinishing()) {
                    // the activity is finishing, so do not do anything
                    return;
                }
                // An empty list closes the dialog without a result.
                if (apps == null || apps.size() == 0) {
                    finish();
                    return;
                }
                final LinearLayout layout = new LinearLayout(apps_selection.this);
                layout.setOrientation(LinearLayout.VERTICAL);

                listView = new ListView(apps_selection.this);
                Context context = getApplicationContext();
                // Only multi-select mode adds the bottom bar built by DisplayUtil; in both modes
                // the list takes the remaining height through weight 1.
                if (multiSelect) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    layout.addView(listView, layoutParams);

                    layout.addView(DisplayUtil.createBottomBar(context, apps_selection.this, false));
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    layout.addView(listView, layoutParams);
                }
                setContentView(layout);
                // The title is set again after setContentView, before iv_filter is looked up for
                // its click listener.
                setTitleView(R.layout.apps_selection_title);
                findViewById(R.id.iv_filter).setOnClickListener(apps_selection.this);
                listView.setAdapter(adapter = new AppListAdapter(apps_selection.this, apps, iconCache));

                // if in single select mode set callback when user clicks
                if (!multiSelect) {
                    // Single-select mode has no checkboxes, so picking a row goes through
                    // ItemClickListener instead.
                    listView.setOnItemClickListener(new ItemClickListener(apps_selection.this));
                }
            }
        }.executeUI(this);
    }

    /**
     * Closes the icon cache created in onCreate and drops the activity's reference to it.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        iconCache.close();
        iconCache = null;
    }

    /**
     * Binds AppInfo rows to at_apps_select_item views, loads missing icons asynchronously and
     * keeps checkbox states in the items themselves.
     */
    @SuppressWarnings("CanBeFinal")
    public static final class AppListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

        public final ArrayList<AppInfo> items;
        /**
         * Holds the application context weakly; getView returns the given view unchanged once it
         * has been cleared.
         */
        public final WeakReference<Context> contextRef;
        public final boolean multiSelect;
        /**
         * selectedTextColor is applied to system apps, not to selected ones; textColor is used for
         * user apps.
         */
        public final int textColor;
        public final int selectedTextColor;
        public final float textSize;
        public final IconCache iconCache;
        /**
         * Maps each row's image view to its latest icon task, so an earlier load for a recycled
         * view can be cancelled.
         */
        public final HashMap<View, LibTask<Void, Void, Void>> pendingIconTasks = new HashMap<>();

        public AppListAdapter(final apps_selection activity, final ArrayList<AppInfo> objects, IconCache iconCache) {
            this.iconCache = iconCache;
            contextRef = new WeakReference<>(activity.getApplicationContext());
            items = objects; // set items for array
            multiSelect = activity.multiSelect; // get multi select mode
            textColor = AppPrefs.getUserColor(); // get text color
            selectedTextColor = AppPrefs.getSystemColor(); // get seclected text color
            textSize = AppPrefs.getFontSize();
        }

        @SuppressWarnings("ConstantConditions")
        @SuppressLint({"InlinedApi", "InflateParams"})
        @Override
        public final View getView(final int position, View v, final ViewGroup parent) { // get view
            final Context context = contextRef.get();
            if (context == null) return v;

            LinearLayout layout;
            AppCompatImageView icon;
            TextView text;
            final boolean modify = multiSelect;
            lib3c_check_box checkbox = null;

            // A recycled row kept the checkbox visibility it got when it was inflated, so the
            // checkbox is only looked up in multi-select mode.
            if (v != null) { // already inflated
                layout = (LinearLayout) v; // get list layout
                icon = v.findViewById(R.id.image); // get image
                text = v.findViewById(R.id.name); // get label
                if (modify) checkbox = v.findViewById(R.id.cb_enable); // get check box
            } else {
                layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.at_apps_select_item, parent, false);

                icon = layout.findViewById(R.id.image); // get image
                text = layout.findViewById(R.id.name); // get label
                text.setTextSize(textSize); // set text size
                checkbox = layout.findViewById(R.id.cb_enable); // get check box
                if (!modify) {
                    checkbox.setVisibility(View.GONE); // make check box invisible
                    checkbox = null;
                }
            }

            final ArrayList<AppInfo> mItems = items; // get items
            final AppInfo item = mItems.get(position); // get item for this position
            if (item != null) { // check if item valid
                if (item.icon != null) {
                    icon.setImageDrawable(item.icon); // set cached icon
                } else {
                    // Missing icon: show the loading image, cancel any task still bound to this
                    // image view, then start a new IconLoadTask whose result also fills item.icon
                    // for later binds.
                    icon.setImageResource(R.drawable.loading);
                    HashMap<View, LibTask<Void, Void, Void>> pendingTasks = pendingIconTasks;
                    LibTask<Void, Void, Void> pendingTask = pendingTasks.get(icon);
                    if (pendingTask != null) {
                        pendingTask.cancel(false);
                    }
                    pendingTasks.put(icon, new IconLoadTask(this, item, icon).execute());
                }
                text.setText(item.label); // set label text
                if (checkbox != null) {
                    // The listener is detached while the state is restored, so setChecked cannot
                    // call onCheckedChanged with the position left in the old tag and overwrite
                    // another item.
                    checkbox.setOnCheckedChangeListener(null); // set no check change listener
                    checkbox.setChecked(item.selected); // check selected
                    checkbox.setOnCheckedChangeListener(this); // set change listener
                    // onCheckedChanged reads this position to find the item.
                    checkbox.setTag(position); // set tag to position
                }
                layout.setTag(item); // set tag
                if (item.system) {
                    text.setTextColor(selectedTextColor); // set selected text color for system apps
                } else {
                    text.setTextColor(textColor); // set text color for user apps
                }
            }
            // Odd rows, e.g. positions 1 and 3, get the default color; even rows get color 0.
            if (position % 2 != 0) {
                layout.setBackgroundColor(AppPrefs.getDefaultColor());
            } else {
                //noinspection ResourceType
                layout.setBackgroundColor(0);
            }

            return layout; // return list layout
        }

        public @Override
        final int getCount() {
            return items.size();
        }

        public @Override
        final Object getItem(int i) {
            return items.get(i);
        }

        /**
         * Positions double as ids, so an app's id changes when the filter changes the list.
         */
        public @Override
        final long getItemId(int i) {
            return i;
        }

        /**
         * Writes the new state into the AppInfo at the tagged position in this adapter's list;
         * that object is shared with apps, so onClick sees it under any filter.
         */
        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            int position = (int) compoundButton.getTag(); // get position from tag

            ArrayList<AppInfo> mItems = items; // get items
            AppInfo item = mItems.get(position); // get item for given position
            item.selected = b; // set selection
        }
    }

    /**
     * Adds a selection flag to AppEntry; info, label, packageName, system and icon come from
     * AppEntry.
     */
    @SuppressWarnings("CanBeFinal")
    public static final class AppInfo extends AppEntry { // app info class

        public boolean selected;
    }
}
