/*
 * Shows the installed packages for which isPackHidden is false as one table of rows, and repeats
 * the packs saved as active in a second table. On each resume a background LibTask loads the saved
 * ActivePack list through NotificationState. It drops entries that are hidden, lack the pmw or bmw
 * icon prefix, or are no longer installed, then collects a label, icon and package name for each
 * visible package and sorts them. onPostExecute copies that result into packInfos and builds both
 * tables with createRow. Each row's tag is an index into packInfos, so the listeners and
 * onActivityResult depend on packInfos keeping the order the rows were built from.
 */
package lib3c.notifications.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.BaseActivity2;
import app.support.ActivePack;
import app.support.AdsHelper;
import app.support.ClickHandler;
import app.support.LibTask;
import app.support.NotificationPackComparator;
import app.support.NotificationPacksThread;
import app.support.NotificationState;
import app.support.PackNames;
import app.support.ServiceHelper;
import app.support.SettingsListener;

import ccc71.dialog.PermissionChecks;
import ccc71.prefs.AppPrefs;
import ccc71.ui2.AppUtils;
import app.support.ItemInfo;

import ccc71.tm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib3c.ui.widgets.lib3c_image_button;
import lib3c.ui.widgets.lib3c_text_view;

public class lib3c_notification_packs extends BaseActivity2 {
    /**
     * Passed as the flags argument to both ClickHandler and SettingsListener below.
     */
    public static final     int                                         defaultFlags            = 0;
    /**
     * Set in onCreate from the display metrics; createRow multiplies every dp size by it, so rows
     * built while it is still 0 would have zero-sized icons and margins.
     */
    public float                                                        density                 = 0;
    /**
     * The one row currently highlighted by a touch; the previous one is cleared when another row
     * is touched.
     */
    public View                                                         selectedView            = null;
    /**
     * Replaced as a whole on the UI thread in onPostExecute and cleared in onDestroy; the tag of
     * every row and button is a position in this list.
     */
    public final ArrayList <PackInfo>                                   packInfos = new ArrayList <> ();
    /**
     * Replaced by NotificationState.load in the background task, and saved back through
     * NotificationState after each change.
     */
    public ArrayList <ActivePack>                                       activePacks = new ArrayList <> ();
    public TableLayout                                                  packListTable           = null;
    public TableLayout                                                  activatedTable          = null;
    /**
     * One instance of each listener serves every row; the row or button tag tells them which pack
     * was hit.
     */
    public final HighlightTouchListener                                 highlightTouchListener  = new HighlightTouchListener();
    public final AddPackClickListener                                   addPackListener         = new AddPackClickListener();
    public final RemovePackClickListener                                removePackListener      = new RemovePackClickListener();
    public final ClickHandler                                           replaceIconListener     = new ClickHandler(this, defaultFlags);
    public final SettingsListener                                       settingsListener        = new SettingsListener(this, defaultFlags);
    /**
     * When true, onResume clears it and creates a NotificationPacksThread.
     */
    public boolean                                                      reloadPending = false;

    @SuppressLint("ClickableViewAccessibility")
    private class HighlightTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the row that is already selected keeps its highlight; only a different
            // previous row is reset.
            if (selectedView != null && selectedView != v)
                selectedView.setBackgroundColor(0);
            selectedView = v;
            v.setBackgroundColor(0x40FFFFFF);
            // Returning false leaves the touch unconsumed, so the row's click listener still
            // fires.
            return false;
        }
    }

    private class AddPackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The tag is the packInfos index that createRow stored on the row.
            int index = (Integer) v.getTag();
            v.setBackgroundColor(0);
            lib3c_notification_packs activity = lib3c_notification_packs.this;

            // Guards against a row whose index no longer fits a reloaded, shorter packInfos.
            if (activity.packInfos.size() <= index)
                return;

            String packageName = activity.packInfos.get(index).packageName;

            // A pack already in the active list is ignored, so it gets only one row in the
            // activated table.
            if (containsPack(activity, activity.activePacks, packageName))
                return;

            // The first pack is always allowed; once one or more are active, adding another needs
            // checkInApp with getMultiNotifs to return true, e.g. with size 1 the check runs and a
            // false result stops here.
            if ((activity.activePacks.size() >= 1) && !PermissionChecks.checkInApp(activity, AdsHelper.getInstance().getMultiNotifs()))
                return;

            ActivePack pk = new ActivePack();
            pk.packageName = packageName;
            activity.activePacks.add(pk);

            // The list is saved first; the service is updated only when NotificationState.isNeeded
            // reports true.
            NotificationState.save(activity, activity.activePacks);
            if (NotificationState.isNeeded(activity))
                ServiceHelper.update(activity);

            // The activated row reuses the same index, so its remove, settings and icon buttons
            // map back to the same PackInfo.
            TableRow tr = createRow(activity, activity.getPackageManager(), index, true);
            AppUtils.applyLayout(activity, tr);
            activity.activatedTable.addView(tr);
        }
    }

    private class RemovePackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            lib3c_notification_packs activity = lib3c_notification_packs.this;

            // The row leaves the table before the list is searched, whether or not a matching pack
            // is found.
            activity.activatedTable.removeView(v);
            String packageName = activity.packInfos.get((Integer)v.getTag()).packageName;

            boolean changed = false;
            ArrayList <ActivePack> packs = activity.activePacks;
            int size = packs.size();
            // Only the first entry with this package name is removed; the break stops the loop
            // before the shifted indexes matter.
            for (int i=0; i<size; i++) {
                ActivePack pk = packs.get(i);
                if (pk.packageName.equals(packageName)) {
                    packs.remove(i);
                    changed = true;
                    break;
                }
            }

            if (changed) {
                NotificationState.save(activity, activity.activePacks);
            }
        }
    }

    /**
     * Builds a 30dp icon in a frame with 9dp margins and a label that takes the remaining width
     * (weight 1); with density 2 that is a 60px icon, 18px margins and 10px by 4px text padding.
     * Activated rows remove the pack on click and may add a settings button and a replacement-icon
     * button; other rows add the pack on click.
     */
    public static TableRow createRow(lib3c_notification_packs activity, final PackageManager pm, final int index, final boolean activated) {
        TableRow row = new TableRow(activity);
        int size = (int)(30 * activity.density);
        TableRow.LayoutParams lpb = new TableRow.LayoutParams(size, size);
        lpb.gravity = Gravity.CENTER;
        int margin = (int)(9 * activity.density);
        lpb.setMargins(margin, margin, margin, margin);

        ViewGroup layout = new FrameLayout(activity);
        row.addView(layout, lpb);

        FrameLayout.LayoutParams ld2 = new FrameLayout.LayoutParams((int)(30 * activity.density), (int)(30 * activity.density));
        ld2.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams ld = new FrameLayout.LayoutParams((int)(30 * activity.density), (int)(30 * activity.density));
        ld.gravity = Gravity.CENTER;

        AppCompatImageView iv = new AppCompatImageView(activity);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        Drawable icon = activity.packInfos.get(index).icon;
        iv.setImageDrawable(icon);

        layout.addView(iv, ld);

        lib3c_text_view tv = new lib3c_text_view(activity);
        margin = (int)(5 * activity.density);
        int margin2 = (int)(2 * activity.density);
        tv.setPadding(margin, margin2, margin, margin2);
        tv.setTextSize(18);
        tv.setText(activity.packInfos.get(index).label);
        tv.setGravity(Gravity.CENTER);
        TableRow.LayoutParams lc = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1);
        row.addView(tv, lc);

        // Read back by the add and remove listeners as the packInfos index.
        row.setTag(index);

        TableRow.LayoutParams textLayout = (TableRow.LayoutParams)tv.getLayoutParams();
        textLayout.gravity = Gravity.CENTER_VERTICAL;

        row.setOnTouchListener(activity.highlightTouchListener);

        if (activated) {
            row.setOnClickListener(activity.removePackListener);

            lib3c_image_button button = null;
            ActivityInfo activityInfo = null;
            try {
                // The settings button appears only if the pack has a preferences activity under
                // the pmw class name, or failing that under the bmw one; it carries just the
                // index.
                activityInfo = pm.getActivityInfo(new ComponentName(activity.packInfos.get(index).packageName, "ccc71.pmw.icons.pmw_preferences"), 0);
            }
            catch (PackageManager.NameNotFoundException e2) {
                // ignore, check next one
                try {
                    activityInfo = pm.getActivityInfo(new ComponentName(activity.packInfos.get(index).packageName, "ccc71.bmw.icons.bmw_preferences"), 0);
                }
                catch (PackageManager.NameNotFoundException e3) {
                    // ignore
                }
            }
            if (activityInfo != null) {
                button = new lib3c_image_button(activity);
                button.setTag(index);
                button.setImageResource(R.drawable.settings);
                button.setOnClickListener(activity.settingsListener);
                lc = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                row.addView(button, lc);
            }
            // Looks up the ActivePack for this row so the icon button can carry both the index and
            // the pack object as an Object array.
            ActivePack pack = null;
            String packageName = activity.packInfos.get(index).packageName;
            ArrayList <ActivePack> packs = activity.activePacks;
            int size2 = packs.size();
            for (int j=0; j<size2; j++) {
                ActivePack pk = packs.get(j);
                if (pk.packageName.equals(packageName)) {
                    pack = pk;
                    break;
                }
            }
            if (pack != null) {
                // Shows the saved shortcut's icon; when there is no shortcut info or its icon is
                // 0, icon_replacement is shown instead.
                ItemInfo info = AppUtils.getShortcut(pack.shortcutId);

                button = new lib3c_image_button(activity);
                Object[] state = new Object[2];
                state[0] = index;
                state[1] = pack;
                button.setTag(state);
                int resId = info != null ? info.icon : 0;
                if (resId == 0) resId = R.mipmap.icon_replacement;
                button.setImageResource(resId);
                button.setScaleType(ImageView.ScaleType.FIT_CENTER);
                button.setOnClickListener(activity.replaceIconListener);
                lc = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                row.addView(button, lc);
            }
        }
        else {
            row.setOnClickListener(activity.addPackListener);
        }
        return row;
    }

    /**
     * Linear scan that stops at the first entry whose packageName equals p; an empty list gives
     * false.
     */
    public static boolean containsPack(lib3c_notification_packs activity, ArrayList <ActivePack> activePackList, String p) {
        boolean hasPack = false;
        int size2 = activePackList.size();
        for (int j=0; j<size2; j++) {
            ActivePack pack = activePackList.get(j);
            if (pack.packageName.equals(p)) {
                hasPack = true;
                break;
            }
        }
        return hasPack;
    }

    /**
     * Decides by this app's own package name: allPacksApp hides anything without the bmw or pmw
     * prefix, and bmwApp hides anything without the bmw prefix. cpuApp, memoryApp or storageApp,
     * and netApp keep only pmw packages containing "cpu", "memory" or "sd", or "net". Any other
     * app name hides nothing. For example, with cpuApp, "ccc71.pmw.icons.net" is hidden.
     */
    public static boolean isPackHidden(String ours, String other) {
        if (ours.equals(PackNames.allPacksApp) && !other.startsWith("ccc71.bmw.icons.") && !other.startsWith("ccc71.pmw.icons"))
            return true;

        if (ours.equals(PackNames.bmwApp) && !other.startsWith("ccc71.bmw.icons."))
            return true;

        return (ours.equals(PackNames.cpuApp) && (!other.startsWith("ccc71.pmw.icons") || !other.contains("cpu"))) ||
                ((ours.equals(PackNames.memoryApp) || ours.equals(PackNames.storageApp)) && (!other.startsWith("ccc71.pmw.icons") || (!other.contains("memory") && !other.contains("sd")))) ||
                (ours.equals(PackNames.netApp) && (!other.startsWith("ccc71.pmw.icons") || !other.contains("net")));
    }

    /**
     * With newPacksOnly, an intent that already carries come_back makes this return without
     * opening downloads; otherwise the download intent is marked with come_back. Any exception
     * from startActivity is swallowed.
     */
    public final void openDownloadPacks(boolean newPacksOnly) {
        try {
            Intent i2 = new Intent(this, lib3c_download_packs.class);
            if (newPacksOnly) {
                Intent i = getIntent();
                if (i.getBooleanExtra("come_back", false))
                    return;
                i2.putExtra("come_back", true);
            }
            startActivity(i2);
        }
        catch (Exception ignored) {
            // eat exception
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is used as a packInfos index; out-of-range codes or a missing result
        // intent are ignored.
        if (requestCode < 0 || requestCode >= this.packInfos.size() || data == null)
            return;

        String ourId = this.packInfos.get(requestCode).packageName;
        Log.d("3c.notifications", "Updated icon pack " + ourId);
        ActivePack our = null;
        ArrayList <ActivePack> packs = this.activePacks;
        int size = packs.size();
        for (int i=0; i<size; i++) {
            ActivePack pk = packs.get(i);
            if (pk.packageName.equals(ourId)) {
                our = pk;
                break;
            }
        }
        if (our != null) {
            // A missing extra gives 0, which is stored and saved like any other shortcut ID.
            int shortcut = data.getIntExtra("ccc71.shortcut.ID", 0);
            our.shortcutId = shortcut;
            Log.d("3c.notifications", "Updated shortcut to " + shortcut);
            NotificationState.save(this, this.activePacks);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the package_list and package_activated tables that onPostExecute
        // looks up.
        setContentView(R.layout.at_icon_package_list);

        // get density
        this.density = getResources().getDisplayMetrics().density;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.at_icon_pack_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Drops the loaded icons and labels; any later index lookup finds an empty list.
        this.packInfos.clear();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.menu_download) {
            openDownloadPacks(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // A NotificationPacksThread is created with this activity on every pause.
        new NotificationPacksThread(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        final PackageManager pm = getPackageManager();

        // Loading runs off the UI thread; the results stay in the task's own list until
        // onPostExecute publishes them.
        new LibTask<Void, Void, Void>() {
            private boolean found = false;
            private final ArrayList<PackInfo> loaded = new ArrayList<>();

            @Override
            public final Void doInBackground(Void... params) {
                lib3c_notification_packs activity = lib3c_notification_packs.this;

                // Prefs are initialised before NotificationState.load reads the saved packs.
                AppPrefs.initPrefs(activity);
                activity.activePacks = NotificationState.load(activity);

                List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

                // Validate active packs
                if (activity.activePacks.size() != 0) {
                    boolean changed = false;
                    int size = activity.activePacks.size();
                    for (int i=0; i<size; i++) {
                        ActivePack pk = activity.activePacks.get(i);
                        String packageName = pk.packageName;
                        if ((!packageName.startsWith("ccc71.pmw.icons") && !packageName.startsWith("ccc71.bmw.icons.")) || isPackHidden(getPackageName(), packageName)) {
                            Log.w("3c.notifications", "Removing pack from display: " + getPackageName() + " - " + packageName);
                            activity.activePacks.remove(pk);
                        }
                        else {
                            Log.w("3c.notifications", "Keeping pack for display: " + getPackageName() + " - " + packageName + " = " + isPackHidden(getPackageName(), packageName));
                            try {
                                // Just check installed
                                pm.getPackageGids(packageName);
                                continue;
                            }
                            catch (PackageManager.NameNotFoundException e) {
                                activity.activePacks.remove(pk);
                            }
                        }
                        changed = true;
                        i--;
                        size--;
                    }
                    // Saved only when at least one entry was dropped.
                    if (changed)
                        NotificationState.save(activity, activity.activePacks);
                }

                loaded.clear();
                int size = installedPackages.size();
                for (int i = 0; i < size; i++) {
                    PackageInfo pi = installedPackages.get(i);

                    // getPackageName here is this app's own package, which selects the rule in
                    // isPackHidden.
                    if (isPackHidden(getPackageName(), pi.packageName))
                        continue;

                    try {
                        ApplicationInfo an = pm.getApplicationInfo(pi.packageName, 0);
                        PackInfo vo = new PackInfo();
                        vo.label = pm.getApplicationLabel(an).toString();
                        // The order matters: "3C - " is stripped before "3C ", so "3C - Clock"
                        // becomes "Clock" rather than "- Clock".
                        vo.label = vo.label.replace("ST - ", "");
                        vo.label = vo.label.replace("ST Icons - ", "");
                        vo.label = vo.label.replace("BMW - ", "");
                        vo.label = vo.label.replace("BMW Icons - ", "");
                        vo.label = vo.label.replace("AT Icons - ", "");
                        vo.label = vo.label.replace("3C - ", "");
                        vo.label = vo.label.replace("3C ", "");
                        vo.icon = pm.getApplicationIcon(pi.packageName);
                        vo.packageName = pi.packageName;
                        loaded.add(vo);
                        // Set once at least one package was fully read.
                        found = true;
                    }
                    catch (Exception ignored) {
                        // eat exception
                    }
                }

                // sort the package list
                Collections.sort(loaded, new NotificationPackComparator());

                // With nothing to show, the download screen opens in newPacksOnly mode, the task
                // is cancelled and the activity finishes; onPostExecute, if it still runs, returns
                // at isFinishing.
                if (!found) {
                    activity.openDownloadPacks(true);
                    this.cancel(false);
                    activity.finish();
                }

                return null;
            }

            @Override
            public final void onPostExecute(Void result) {
                lib3c_notification_packs activity = lib3c_notification_packs.this;

                if (activity.isFinishing())
                    return;

                // packInfos changes only here, on the UI thread, just before the rows that index
                // into it are rebuilt.
                activity.packInfos.clear();
                activity.packInfos.addAll(loaded);

                // Both tables are emptied so repeated resumes do not duplicate rows.
                activity.packListTable = findViewById(R.id.package_list);
                activity.packListTable.removeAllViews();
                activity.activatedTable = findViewById(R.id.package_activated);
                activity.activatedTable.removeAllViews();

                ArrayList<PackInfo> packInfoList = activity.packInfos;
                int size = packInfoList.size();
                // Every package gets a row in the upper table, and active ones also get one in the
                // activated table with the same index; an active pack whose package is missing
                // from the loaded list gets no row.
                for (int i = 0; i < size; i++) {
                    TableRow tr = createRow(activity, pm, i, false);
                    activity.packListTable.addView(tr);
                    boolean hasPack = containsPack(activity, activity.activePacks, packInfoList.get(i).packageName);
                    if (hasPack) {
                        tr = createRow(activity, pm, i, true);
                        activity.activatedTable.addView(tr);
                    }
                }
                // Layout is applied to the whole activated table here; the add listener applies it
                // to each new row.
                AppUtils.applyLayout(activity, activity.activatedTable);
            }
        }.executeParallel();
        // Checked right after the load task is started, not after it completes.
        if (reloadPending) {
            reloadPending = false;
            new NotificationPacksThread(this);
        }
    }

    /**
     * One visible package: its name, its label with the known prefixes stripped, and its
     * application icon.
     */
    public final static class PackInfo {
        public String packageName;
        public String label;
        public Drawable icon;
    }
}
