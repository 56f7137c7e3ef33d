/*
 * Runs one of several unrelated background jobs, chosen by the kind number, on top of
 * BackgroundTask. doInBackground does the slow work off the UI thread. onProgressUpdate applies
 * partial results for the backup list and the process viewer. onPostExecute pushes the finished
 * result into views and dialogs. The owner, data and extra slots carry each kind's inputs and are
 * also overwritten with its outputs, so onPostExecute depends on doInBackground having filled
 * them. The typed constructors fix the kind and slot layout for specific callers; the general
 * constructor takes all four directly.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.jar.JarFile;

import app.bxml.BxmlParser;

import app.support.ProcessDetailsFragment;

import app.taskevents.ProvidersFragment;
import app.taskevents.ReceiversFragment;
import app.taskevents.ServicesFragment;

import app.util.CommonUtils;

import apps.AppEntry;
import apps.ManifestParser;
import apps.PackageUtils;

import ccc71.marker.Marker;
import ccc71.browse.BrowseDialog;
import ccc71.browse.FolderSelectListener;
import ccc71.dialog.ChoiceDialog;
import ccc71.favorites.FavoritesDatabase;
import ccc71.favsui.FavoritesAdapter;
import ccc71.storage.FileEntry;
import ccc71.ui2.DrawableUtils;
import app.support.ItemInfo;
import ccc71.widget2.WidgetPickerDialog;
import ccc71.widgets.CategoryInfo;
import ccc71.widgets.WidgetInfo;
import ccc71.widgets.WidgetProvider;
import ccc71.widgets.WidgetProviderFactory;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.lib3c_root;
import lib3c.notifications.activities.lib3c_download_packs;
import lib3c.service.auto_kill.lib3c_force_stop_service;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;
import lib3c.ui.widgets.lib3c_switch_button;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_receiver;

// The kind selects which background job this task runs.
public final class LoadTask extends BackgroundTask
{
    /**
     * Fixed at construction and used by all three callbacks to pick the same switch branch, so a
     * kind must be handled consistently in each of them.
     */
    public final int kind;
    /**
     * The object the result is delivered to (adapter, dialog, activity, fragment or callback); its
     * expected type depends on kind and is cast without checks.
     */
    public final Object owner;
    /**
     * Input for some kinds and output for others; for example kind 3 replaces nothing with the
     * resolved FileEntry array, and kind 11 replaces the initial empty string with the ABI text.
     */
    public Object data;
    /**
     * Secondary slot: a Context, view, path, intent or weak reference depending on kind; kind 9
     * overwrites it with the parent folder of the listing.
     */
    public Object extra;

    /**
     * General form used for kinds without a typed constructor, such as the icon loaders, backup
     * lists, uninstall and widget-id merging; the caller must pass slot types matching the casts
     * in the switch for that kind.
     */
    public LoadTask(int kind, Object owner, Object data, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Favorites picker (kind 8): the FavoriteData is filled from the favorites database in the
     * background and the activity in extra hosts the choice dialog afterwards.
     */
    public LoadTask(Activity activity, FolderSelectListener host) {
        this(8, host, new FavoritesAdapter.FavoriteData(), activity);
    }

    /**
     * Navigation list (kind 6): data holds the Context used to load shortcuts, extra a weak
     * reference to the hosting activity so a finished activity is not touched, and owner the list
     * receiving the adapter.
     */
    public LoadTask(Context activity, WeakReference activityRef, ExpandableListView listView) {
        this.kind = 6;
        this.data = activity;
        this.extra = activityRef;
        this.owner = listView;
    }

    /**
     * Folder browser (kind 9): data and extra start empty and are filled with the child listing
     * and the parent folder of holder.currentFolder.
     */
    public LoadTask(BrowseDialog holder) {
        this.kind = 9;
        this.owner = holder;
    }

    /**
     * ABI lookup (kind 11): data starts as an empty string and ends as the text shown in the
     * fragment's abi_info view.
     */
    public LoadTask(ProcessDetailsFragment fragment, task_viewer viewer) {
        this.kind = 11;
        this.owner = fragment;
        this.extra = viewer;
        this.data = "";
    }

    /**
     * Widget picker (kind 4): data starts null and is set to the category of the preselected
     * widget, if one matches.
     */
    public LoadTask(WidgetPickerDialog dialog, Context context) {
        this.kind = 4;
        this.owner = dialog;
        this.extra = context;
        this.data = null;
    }

    /**
     * Plain folder listing (kind 3): the path is resolved on the worker thread and the array is
     * handed to the callback.
     */
    public LoadTask(String path, ListCallback callback) {
        this.kind = 3;
        this.extra = path;
        this.owner = callback;
    }

    /**
     * Shortcut chooser (kind 7): the intent supplies the optional title and shortcut id read when
     * the screen is built.
     */
    public LoadTask(lib3c_shortcut_create host, Intent intent) {
        this.kind = 7;
        this.owner = host;
        this.extra = intent;
    }

    /**
     * Does the slow part of each kind on the worker thread and always returns null; results travel
     * back through the data and extra slots or by direct writes into the owner.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 2 differ only in the entry class; with no icon cache the entry's
                // icon is left as it was and onPostExecute still assigns it to the view.
                IconCache iconCache = ((AppListAdapter) this.owner).listener;
                if (iconCache != null) {
                    AppEntry app = (AppEntry) this.data;
                    app.icon = iconCache.getIconBySource(app.info.packageName, PackageUtils.getApkPath(app.info));
                }
                return null;
            case 1:
                // Builds the backup tree one group at a time, publishing each group as soon as it
                // is scanned so the list fills progressively.
                BackupExpandableAdapter adapter = (BackupExpandableAdapter) this.owner;
                boolean showSub = adapter.showSubItems;
                Object data = this.data;
                String[] groups = (String[]) data;
                // PathResolver(1) is also used by kind 3, so both kinds resolve paths the same
                // way.
                PathResolver resolver = new PathResolver(1);
                for (String group : groups) {
                    FileEntry[] files = resolver.resolve(group);

                    ArrayList rootChild = new ArrayList();
                    // Parallel to files: root[idx] is true when that folder holds a .protected
                    // marker file.
                    boolean[] root = new boolean[files.length];

                    for (int idx = 0; idx < files.length; idx++) {
                        boolean isProtected = CommonUtils.resolveFile(files[idx].getPath() + "/.protected").exists();
                        root[idx] = isProtected;
                        // Protected folders are always preselected; when sub-items are hidden
                        // every folder is preselected. The contains check keeps a folder that
                        // resolves twice from being added twice.
                        if ((isProtected || !showSub) && !rootChild.contains(files[idx])) {
                            rootChild.add(files[idx]);
                        }
                        if (showSub) {
                            // The per-app sub-folder is "data/" plus the backup id preference,
                            // with "anonymous" when unset; for an id of abc the path checked is
                            // <folder>/data/abc.
                            String packageName = "data/" + AppPrefs.getPrefs().getStringRefresh((((Context) this.extra)).getString(R.string.PREFSKEY_BACKUP_ID), "anonymous", false);
                            FileEntry packageFolder = CommonUtils.resolveFile(files[idx].getPath() + "/" + packageName);
                            if (packageFolder.exists()) {
                                FileEntry[] children = packageFolder.listChildren();
                                // Sorted before storing so the indexes in iProtected line up with
                                // the order the adapter displays.
                                Arrays.sort(children, new ComparatorFactory(1));
                                // These per-child maps and expandedItems are filled directly from
                                // the worker thread, while the per-group maps are filled in
                                // onProgressUpdate on the UI thread.
                                adapter.subItemsByChild.put(files[idx], children);

                                boolean[] iProtected = new boolean[children.length];

                                for (int i = 0; i < children.length; i++) {
                                    iProtected[i] = CommonUtils.resolveFile(children[i].getPath() + "/.protected").exists();
                                    if (iProtected[i] && showSub) {
                                        adapter.expandedItems.add(children[i]);
                                    }
                                }
                                adapter.checkedByChild.put(files[idx], iProtected);
                            }
                        }
                    }
                    // Argument order is group, files, root flags, preselected list;
                    // onProgressUpdate case 1 reads them back by these positions.
                    publishProgress(group, files, root, rootChild);
                }
                return null;
            case 2:
                IconCache adapterIconCache = ((AppListAdapter) this.owner).listener;
                if (adapterIconCache != null) {
                    AppEntry2 alt = (AppEntry2) this.data;
                    alt.icon = adapterIconCache.getIconBySource(alt.appInfo.packageName, PackageUtils.getApkPath(alt.appInfo));
                }
                return null;
            case 3:
                PathResolver pathResolver = new PathResolver(1);
                // A null result means nothing could be listed; onPostExecute reports that, and an
                // empty array, as an unsuccessful load.
                this.data = pathResolver.resolve((String) this.extra);
                return null;
            case 4:
                Context context = (Context) this.extra;
                // Fills the picker with every available widget, then resolves the CPU temperature
                // sensor state and the category to open first.
                WidgetProvider catalog = WidgetProviderFactory.getProvider();
                WidgetPickerDialog dialog = (WidgetPickerDialog) this.owner;
                dialog.widgets = catalog.getAvailableWidgets();
                WidgetInfo[] widgets = dialog.widgets;
                ArrayList arrayList = new ArrayList();
                int count = widgets.length;
                int selectedWidget = 0;
                // Copies every widget unfiltered, so the size check below only replaces the array
                // if the loop ever skips entries.
                for (int i = 0; i < count; i++) {
                    WidgetInfo widget = widgets[i];
                    widget.getClass();
                    arrayList.add(widget);
                }
                if (arrayList.size() != dialog.widgets.length) {
                    dialog.widgets = (WidgetInfo[]) arrayList.toArray(new WidgetInfo[0]);
                }
                // CpuControl.lastIndex is -1 before probing, -2 when no usable sensor exists, and
                // otherwise the index into tempPaths of the working sensor; constructing
                // CpuControl may already settle it.
                if (CpuControl.lastIndex == -1) {
                    new CpuControl(context);
                    if (CpuControl.lastIndex == -1) {
                        // Probe the thermal zones for a sensor reporting the CPU temperature
                        int a;
                        for (a = 0; a < 8; ++a) {
                            String thermalBasePath = CpuControl.tempPaths[a];
                            FileEntry file = CommonUtils.resolveFile(thermalBasePath);
                            // A candidate counts as present if the app can see it or the root
                            // shell reports it exists.
                            if (file.exists() || lib3c_root.fileExists(file.getPath(), lib3c_root.getShell())) {
                                if (a == 2 || a == 7) {
                                    int i;
                                    // Turning every 0 in the path into * and temp into type lists
                                    // the type file of every sibling zone; readFiles is expected
                                    // to return entries as path, colon, content.
                                    ArrayList lsLocations = lib3c_root.readFiles(thermalBasePath.replace("0", "*").replace("/temp", "/type"));
                                    if (lsLocations != null) {
                                        Collections.sort(lsLocations);
                                        int size = lsLocations.size();
                                        for (i = 0; i < size; i++) {
                                            String lsLocation = (String) lsLocations.get(i);
                                            // 58 is the colon character; an entry such as
                                            // z3/type:cpu-1 splits into the type path z3/type and
                                            // the content cpu-1.
                                            int colon = lsLocation.indexOf(58);
                                            if (colon != -1) {
                                                String thermalType = lsLocation.substring(0, colon);
                                                // First pass: only zones whose type mentions cpu;
                                                // the zone's mode file is set to enabled before
                                                // reading, and the zone is kept only if a positive
                                                // temperature is read.
                                                if (lsLocation.substring(colon + 1).toLowerCase(Locale.getDefault()).contains("cpu")) {
                                                    CpuControl.tempPaths[a] = thermalType.replace("/type", "/temp");
                                                    lib3c_root.writeFile("enabled", thermalType.replace("/type", "/mode"), false);
                                                    CpuControl.readTemp(a);
                                                    if (CpuControl.tempValue > 0) {
                                                        CpuControl.lastIndex = a;
                                                        // This break leaves the scan of this zone list only;
                                                        // the outer loop over candidate paths keeps running.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Second pass when no cpu zone gave a reading: any zone is
                                        // tried except those whose type contains one of these
                                        // substrings. A type that mentions cpu is never skipped by
                                        // this list.
                                        if (CpuControl.lastIndex == -1) {
                                            for (i = 0; i < size; ++i) {
                                                String lsLocation = (String) lsLocations.get(i);
                                                int colon = lsLocation.indexOf(58);
                                                if (colon != -1) {
                                                    String thermalType = lsLocation.substring(0, colon);
                                                    String type = lsLocation.substring(colon + 1).toLowerCase(Locale.getDefault());
                                                    if (!type.contains("cpu")) {
                                                        if (type.contains("bms") || type.contains("battery") || type.contains("vbat") || type.contains("soc") || type.contains("ddr") || type.contains("isp") || type.contains("pa") || type.contains("ac") || type.contains("board") || type.contains("diode") || type.contains("gauge") || type.contains("camera") || type.contains("aoss") || type.contains("pm61") || type.contains("flash") || type.contains("ibat") || type.contains("pmi6") || type.contains("adc") || type.contains("backlight") || type.contains("cdsp") || type.contains("wlan") || type.contains("video") || type.contains("modem") || type.contains("mdmss") || type.contains("usb")) {
                                                            continue;
                                                        }
                                                    }
                                                    // Each attempt overwrites tempPaths[a], so after a
                                                    // failed pass the slot points at the last zone tried
                                                    // rather than the original path.
                                                    CpuControl.tempPaths[a] = thermalType.replace("/type", "/temp");
                                                    lib3c_root.writeFile("enabled", thermalType.replace("/type", "/mode"), false);
                                                    CpuControl.readTemp(a);
                                                    if (CpuControl.tempValue > 0) {
                                                        CpuControl.lastIndex = a;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Marks the probe as done with no sensor so later picker openings skip the
                        // whole scan.
                        if (CpuControl.lastIndex == -1) {
                            CpuControl.lastIndex = -2;
                        }
                    }
                    if (CpuControl.lastIndex >= 0) {
                        long now = new Date().getTime();
                        // Rereads the temperature at most once every 900 ms; a reading of -1
                        // disables the sensor for the session.
                        if (now - CpuControl.lastUpdate >= 900) {
                            CpuControl.lastUpdate = now;
                            CpuControl.readTemp(CpuControl.lastIndex);
                            if (CpuControl.tempValue == -1) {
                                CpuControl.tempValue = 0;
                                CpuControl.lastIndex = -2;
                            }
                        }
                        // A zero reading, either read now or left from the -1 case, also disables
                        // it; tempDisabled below reflects this.
                        if (CpuControl.tempValue == 0) {
                            CpuControl.lastIndex = -2;
                        }
                    }
                }
                dialog.tempDisabled = CpuControl.lastIndex == -2;

                dialog.categories = catalog.getAvailableCategories();
                int length = dialog.widgets.length;
                for (int i = 0; i < length; i++) {
                    WidgetInfo widget = dialog.widgets[i];
                    context.getString(widget.nameRes);
                    if (widget.id == dialog.selected) {
                        // selectedWidget is the category ordinal plus one so that 0 means no
                        // preselected widget; a widget in the category with ordinal 2 gives 3.
                        selectedWidget = widget.category.ordinal() + 1;
                    }
                }
                int length2 = dialog.categories.length;
                for (int k = 0; k < length2; k++) {
                    CategoryInfo category = dialog.categories[k];
                    category.getClass();
                    context.getString(R.string.text_system);
                    // Picks the category whose ordinal plus one equals selectedWidget; with no
                    // match data stays null and the category list is shown instead.
                    if (selectedWidget != 0 && category.category.ordinal() + 1 == selectedWidget) {
                        this.data = category;
                    }
                }
                return null;
            case 5:
                // Uninstalls a package: without root the system uninstall screen is started, which
                // needs FLAG_ACTIVITY_NEW_TASK when launched from this worker context; with root
                // pm uninstall runs directly.
                lib3c_download_packs activity = ((lib3c_download_packs.InstallListener) this.owner).activity;
                String uninstallPackage = (String) this.data;
                int requestCode = lib3c_download_packs.requestCode;
                if (!lib3c_root.isRootReady()) {
                    Intent intent = new Intent("android.intent.action.DELETE");
                    intent.setData(Uri.parse("package:" + uninstallPackage));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    lib3c_root.runCommand("pm uninstall " + uninstallPackage);
                }
                return null;
            case 6:
                // Loads the shortcut registry that onPostExecute reads from IconRegistry.entries
                // for the navigation list.
                IconRegistry.loadShortcuts((Context) this.data, false);
                return null;
            case 7:
                lib3c_shortcut_create shortcutActivity = (lib3c_shortcut_create) this.owner;
                IconRegistry.loadShortcuts(shortcutActivity, false);
                // fullList chooses between every registered shortcut and the default subset; the
                // array becomes the adapter data in onPostExecute.
                this.data = shortcutActivity.fullList ? IconRegistry.entries : lib3c_shortcut_create.getDefaultShortcuts();
                if (shortcutActivity.widgetMode) {
                    // Widget shortcuts keep their own icon theme preference, falling back to the
                    // app-wide icon theme.
                    int defaultTheme = Prefs.getIconTheme();
                    shortcutActivity.iconTheme = AppPrefs.getPrefs().getInt("shortcut.icon.theme", defaultTheme);
                } else {
                    shortcutActivity.iconTheme = Prefs.getIconTheme();
                }
                return null;
            case 8:
                // Opened with the activity from extra and closed as soon as the names and paths
                // are copied into the FavoriteData.
                FavoritesDatabase manager = new FavoritesDatabase((Activity) this.extra);
                FavoritesAdapter.FavoriteData favorites = (FavoritesAdapter.FavoriteData) this.data;
                favorites.names = manager.getNames();
                favorites.paths = manager.getPaths();
                manager.close();
                return null;
            case 9:
                BrowseDialog holder = (BrowseDialog) this.owner;
                // Lists the current folder and keeps its parent in extra for the "up" row.
                this.data = CommonUtils.resolveFile(holder.currentFolder.getPath()).listChildren();
                this.extra = holder.currentFolder.getParent();
                if (this.extra != null) {
                    FileEntry elem = (FileEntry) this.extra;
                    // getIcon is called here on the worker thread for the parent and every entry;
                    // the returned icons are not stored by this code.
                    elem.isDirectory();
                    holder.listener.getIcon(elem);
                }
                FileEntry[] listing = (FileEntry[]) this.data;
                if (listing != null) {
                    for (FileEntry elem : listing) {
                        elem.isDirectory();
                        holder.listener.getIcon(elem);
                    }
                    // Sorted in place, so onPostExecute sees folders and files in the FileEntry
                    // natural order.
                    Arrays.sort(listing);
                }
                return null;
            case 10:
                lib3c_widget_base.widgetIds.size();
                // Adds the given widget ids to the shared set, skipping ones already present, then
                // asks the widget receiver to update its service.
                for (int widgetId : (int[]) this.data) {
                    if (!lib3c_widget_base.widgetIds.contains(widgetId)) {
                        lib3c_widget_base.widgetIds.add(widgetId);
                    }
                }
                lib3c_widget_base.widgetIds.size();
                new lib3c_widgets_receiver().updateService((Context) this.extra);
                return null;
            case 11:
                ArrayList result = new ArrayList();
                File apk = new File(((task_viewer) this.extra).processInfo.details);
                if (apk.exists()) {
                    FileEntry[] libs = CommonUtils.resolveFile("zip://" + apk.getPath() + ":/lib/").listChildren();
                    // An APK without native code has no lib folder, which lists as null.
                    if (libs == null) libs = new FileEntry[0];
                    for (FileEntry lib : libs) {
                        // Folder names map to short labels; both 32-bit ARM folders give "arm", so
                        // an APK with both lists "arm, arm", and unknown folder names are ignored.
                        switch (lib.getName()) {
                            case "armeabi-v7a":
                            case "armeabi":
                                result.add("arm");
                                break;
                            case "arm64-v8a":
                                result.add("arm/64");
                                break;
                            case "x86":
                                result.add("x86");
                                break;
                            case "x86_64":
                                result.add("x86/64");
                                break;
                            case "mips":
                                result.add("mips");
                                break;
                            case "mips64":
                                result.add("mips/64");
                                break;
                        }
                    }
                }
                // No recognised native folders, or no APK file, means the app runs on any ABI.
                if (result.isEmpty()) {
                    this.data = ((ProcessDetailsFragment) this.owner).getString(R.string.text_abi_no_restrictions);
                } else {
                    this.data = "";
                    for (Object archString : result) {
                        this.data = this.data + ((String) archString) + ", ";
                    }
                    // Drops the trailing ", "; for arm64-v8a then x86 the text becomes "arm/64,
                    // x86".
                    this.data = ((String) this.data).substring(0, ((String) this.data).length() - 2);
                }
                return null;
            default:
                // Process viewer load, reached for any kind not handled above; onProgressUpdate
                // handles it as kind 12.
                task_viewer viewer = (task_viewer) this.owner;
                viewer.loadProcessInfo((String) this.data, (String) this.extra);
                // An unknown process finishes the viewer; the isFinishing check in
                // onProgressUpdate then returns before processInfo is read.
                if (viewer.processInfo == null) {
                    cancel(false);
                    viewer.finish();
                } else {
                    viewer.isKernel = viewer.processInfo.kernel;
                }
                // Lets the header and tabs appear before the slower manifest and package queries
                // below.
                publishProgress(new Void[0]);
                if (!viewer.isKernel) {
                    PackageManager pm = viewer.getPackageManager();
                    if (viewer.processInfo != null) {
                        ProcessInfo pi = viewer.processInfo;
                        ManifestParser cd = viewer.componentData;
                        // The manifest is parsed only while componentData has no package name, and
                        // the name is set before parsing, so a failed parse is not retried on a
                        // later load.
                        if (cd.packageName == null) {
                            String appPackage = pi.packageName;
                            if (appPackage != null) {
                                String path = pi.details;
                                cd.packageName = appPackage;
                                cd.currentComponent = null;
                                cd.activities.clear();
                                InputStream stream = null;
                                JarFile jarFile = null;
                                try {
                                    try {
                                        jarFile = new JarFile(path);
                                        // The binary AndroidManifest.xml entry is read straight
                                        // from the APK file and decoded by BxmlParser into
                                        // componentData.
                                        stream = jarFile.getInputStream(jarFile.getEntry("AndroidManifest.xml"));
                                        try {
                                            new BxmlParser(new ManifestParser.ParseCallback(cd)).parse(stream);
                                        } catch (Exception ex) {
                                            Log.w("3c.apps", "Fail to parse Android Manifest.xml from APK " + appPackage, ex);
                                        }
                                    } catch (Exception ex) {
                                        Log.e("3c.apps", "Failed to open manifest.xml from APK " + appPackage, ex);
                                    } catch (Error ex) {
                                        Log.e("3c.apps", "Failed to open manifest.xml from APK " + appPackage);
                                        System.gc();
                                    }
                                } finally {
                                    // Both the entry stream and the jar are closed whatever
                                    // happened above, ignoring close failures.
                                    if (stream != null) {
                                        try{stream.close();}catch(IOException ignore){}
                                    }
                                    if (jarFile != null) {
                                        try {
                                            jarFile.close();
                                        } catch(IOException ignore){}
                                    }
                                }
                            }
                        }
                        try {
                            // The first query fills packageInfo; four further queries each copy
                            // one component array into it, so a failure part way leaves the
                            // earlier arrays set and the later ones null.
                            viewer.packageInfo = pm.getPackageInfo(pi.packageName, 4608);
                            viewer.packageInfo.activities = pm.getPackageInfo(pi.packageName, 513).activities;
                            viewer.packageInfo.providers = pm.getPackageInfo(pi.packageName, 520).providers;
                            viewer.packageInfo.services = pm.getPackageInfo(pi.packageName, 516).services;
                            viewer.packageInfo.receivers = pm.getPackageInfo(pi.packageName, 514).receivers;
                        } catch (PackageManager.NameNotFoundException ex) {
                            Log.e("3c.app.tm", "Failed to get process info", ex);
                        } catch (RuntimeException ex) {
                            Log.e("3c.app.tm", "Cannot load app detailed information", ex);
                        }
                        // Each component array is sorted only when present; activities and
                        // receivers share comparator 9.
                        if (viewer.packageInfo != null) {
                            if (viewer.packageInfo.activities != null) {
                                Arrays.sort(viewer.packageInfo.activities, new ComparatorFactory(9));
                            }
                            if (viewer.packageInfo.providers != null) {
                                Arrays.sort(viewer.packageInfo.providers, new ComparatorFactory(10));
                            }
                            if (viewer.packageInfo.services != null) {
                                Arrays.sort(viewer.packageInfo.services, new ComparatorFactory(11));
                            }
                            if (viewer.packageInfo.receivers != null) {
                                Arrays.sort(viewer.packageInfo.receivers, new ComparatorFactory(9));
                            }
                        }
                        try {
                            // appInfo is looked up separately and stays unset if the package is
                            // not found.
                            viewer.appInfo = pm.getApplicationInfo(pi.packageName, 0);
                        } catch (PackageManager.NameNotFoundException ex) {
                            Log.e("3c.app.tm", "Failed to get app info", ex);
                        }
                    } else {
                        cancel(false);
                    }
                }
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object boxedResult) {
        // mode 4 is the navigation list theme left for a non-material black theme; selectedItem is
        // the success flag default for kind 3.
        int mode = 4;
        boolean selectedItem = true;
        switch (this.kind) {
            case 0:
                AppCompatImageView iconView = (AppCompatImageView) this.extra;
                iconView.setImageDrawable(((AppEntry) this.data).icon);
                return;
            case 1:
                return;
            case 2:
                AppCompatImageView altIconView = (AppCompatImageView) this.extra;
                altIconView.setImageDrawable(((AppEntry2) this.data).icon);
                return;
            case 3:
                ListCallback callback = (ListCallback) this.owner;
                FileEntry[] loaded = (FileEntry[]) this.data;
                boolean selectedItem2 = selectedItem;
                // The callback gets false when the folder could not be listed or is empty, and the
                // array itself either way.
                if (loaded == null || loaded.length == 0) {
                    selectedItem2 = false;
                }
                callback.onFilesLoaded((FileEntry[]) this.data, selectedItem2);
                return;
            case 4:
                // A cancelled picker load leaves the dialog untouched.
                if (!isCancelled()) {
                    WidgetPickerDialog dialog2 = (WidgetPickerDialog) this.owner;
                    // With no widgets the picker is dismissed; otherwise it opens straight on the
                    // preselected widget's category, or on the category list when none matched.
                    if (dialog2.widgets != null && dialog2.widgets.length != 0) {
                        CategoryInfo category = (CategoryInfo) this.data;
                        if (category != null) {
                            dialog2.showWidgetList(category, dialog2.selected);
                            return;
                        } else {
                            dialog2.showCategoryList();
                            return;
                        }
                    }
                    dialog2.dismiss();
                    return;
                }
                return;
            case 5:
                lib3c_download_packs packsActivity = ((lib3c_download_packs.InstallListener) this.owner).activity;
                // Restores the download icon matching the theme and reattaches the install
                // listener after the uninstall.
                if (packsActivity.lightTheme) {
                    ((AppCompatImageView) this.extra).setImageResource(R.drawable.ic_cloud_download_black);
                } else {
                    ((AppCompatImageView) this.extra).setImageResource(R.drawable.ic_cloud_download_white);
                }
                ((AppCompatImageView) this.extra).setOnClickListener(packsActivity.installListener);
                return;
            case 6:
                ExpandableListView expandableList = (ExpandableListView) this.owner;
                // Nothing is built when no shortcuts were loaded or when the activity behind the
                // weak reference is gone or finishing.
                if (IconRegistry.entries.length != 0) {
                    AppCompatActivity hostActivity = (AppCompatActivity) ((WeakReference) this.extra).get();
                    if (hostActivity != null && !hostActivity.isFinishing()) {
                        ExpandableListView list = (ExpandableListView) this.owner;
                        ItemInfo[] entries = IconRegistry.entries;
                        // Theme mode: -1 for a custom theme; under material 3 for black, 1 for
                        // light, 0 otherwise; 2 for a non-material non-black theme; the default 4
                        // remains for non-material black.
                        if (Prefs.isCustomTheme()) {
                            mode = -1;
                        } else if (Prefs.isMaterialTheme()) {
                            if (Prefs.isBlackTheme()) {
                                mode = 3;
                            } else {
                                mode = AppPrefs.isLightTheme() ? 1 : 0;
                            }
                        } else if (!Prefs.isBlackTheme()) {
                            mode = 2;
                        }
                        int theme = Prefs.getIconTheme();
                        ExpandableAdapter adapter = new ExpandableAdapter(hostActivity, list, entries, -1, false, true, mode, theme);
                        adapter.isNavigation = true;
                        expandableList.setAdapter(adapter);
                        // Groups flagged expanded are reopened so the list keeps its previous
                        // expanded state.
                        for (int g = 0; g < adapter.groups.length; g++) {
                            if (adapter.groups[g].expanded) {
                                expandableList.expandGroup(g);
                            }
                        }
                        ActionBar ab = hostActivity.getSupportActionBar();
                        if (ab != null) {
                            ab.setDisplayOptions(6, 6);
                        }
                        // Low 16 bits hold the checked item, high bits the first visible position
                        int paddingPosition = AppPrefs.getPrefs().getInt("PREFS.NAV.BAR.ITEM.POSITIONS", 0);
                        // A stored value of 0x00050003 checks item 3 and scrolls so position 5 is
                        // at the top.
                        int xItem = paddingPosition & 65535;
                        expandableList.setItemChecked(xItem, true);
                        expandableList.setSelectionFromTop(paddingPosition >> 16, 0);
                        return;
                    }
                    return;
                }
                return;
            case 7:
                int shortcutId = -1;
                Intent intent = (Intent) this.extra;
                final lib3c_shortcut_create shortcutActivity = (lib3c_shortcut_create) this.owner;
                Context context2 = shortcutActivity.getApplicationContext();
                // The chooser screen is built in code: the list on top, then a horizontal bar for
                // the theme selector and edit button.
                LinearLayout layout = new LinearLayout(shortcutActivity);
                layout.setId(R.id.layoutMainNoAds);
                layout.setOrientation(LinearLayout.VERTICAL);
                shortcutActivity.listView = new lib3c_expandable_list_view(shortcutActivity);
                // In widget mode the list fills all space left by the bottom bar, using
                // MATCH_PARENT with weight 1.
                if (shortcutActivity.widgetMode) {
                    layout.addView(shortcutActivity.listView, new LinearLayout.LayoutParams(-1, -1, 1.0f));
                } else {
                    layout.addView(shortcutActivity.listView);
                }
                boolean addHome = shortcutActivity.getIntent().getBooleanExtra("pin_home", false);
                LinearLayout bottomLayout = new LinearLayout(shortcutActivity);
                bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(bottomLayout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.bottomMargin = 5;
                params.rightMargin = 5;
                bottomLayout.setLayoutParams(params);
                // The remove button appears only when pinning to home and an existing shortcut is
                // being edited.
                if (addHome && shortcutActivity.editIntent != null) {
                    lib3c_button cancel = new lib3c_button(shortcutActivity);
                    cancel.setText(R.string.remove);
                    cancel.setOnClickListener(new ActionClickListener(5, this));
                    layout.addView(cancel);
                    cancel.setLayoutParams(params);
                }
                // Widget mode starts the theme selector on entry 2 with a hidden edit button;
                // other modes take the theme index from the app theme, with notification mode
                // using 2 regardless of black.
                if (shortcutActivity.widgetMode) {
                    lib3c_drop_down spinner = new lib3c_drop_down(shortcutActivity);
                    if (shortcutActivity.notificationMode) {
                        spinner.setEntries(R.array.notif_shortcut_theme_entries);
                    } else {
                        spinner.setEntries(R.array.shortcut_theme_entries);
                    }
                    shortcutActivity.themeIndex = 2;
                    spinner.setSelected(shortcutActivity.themeIndex);
                    spinner.setOnItemSelectedListener(shortcutActivity);
                    bottomLayout.addView(spinner, new LinearLayout.LayoutParams(-1, -2, 1.0f));
                    shortcutActivity.editButton = new AppCompatImageView(shortcutActivity);
                    shortcutActivity.editButton.setImageDrawable(DrawableUtils.tintBitmap(context2, AppPrefs.isLightTheme() ? R.drawable.ic_action_edit_light : R.drawable.ic_action_edit, shortcutActivity.iconTheme));
                    shortcutActivity.editButton.setVisibility(View.GONE);
                    shortcutActivity.editButton.setOnClickListener(shortcutActivity);
                    bottomLayout.addView(shortcutActivity.editButton, new LinearLayout.LayoutParams(-2, -1));
                } else if (Prefs.isMaterialTheme()) {
                    shortcutActivity.themeIndex = AppPrefs.isLightTheme() ? 1 : 0;
                } else if (shortcutActivity.notificationMode || !Prefs.isBlackTheme()) {
                    shortcutActivity.themeIndex = 2;
                } else {
                    shortcutActivity.themeIndex = 4;
                }
                // A positive title resource id from the intent replaces the default title.
                int choosenShortcut = (intent != null) ? intent.getIntExtra("title", -1) : -1;
                if (choosenShortcut > 0) {
                    shortcutActivity.setTitle(choosenShortcut);
                } else {
                    shortcutActivity.setTitle(R.string.text_select_shortcut);
                }
                if (intent != null) {
                    shortcutId = intent.getIntExtra("ccc71.shortcut.ID", -1);
                }
                shortcutActivity.shortcutId = shortcutId;
                // When editing, the edited shortcut's id takes precedence over the intent's.
                if (shortcutActivity.editIntent != null) {
                    shortcutActivity.shortcutId = shortcutActivity.editIntent.getIntExtra("ccc71.shortcut.ID", shortcutActivity.shortcutId);
                }
                ExpandableAdapter shortcutAdapter = new ExpandableAdapter(shortcutActivity, null, (ItemInfo[]) this.data, shortcutActivity.shortcutId, !shortcutActivity.hideSpecial, false, shortcutActivity.themeIndex, shortcutActivity.iconTheme);
                shortcutActivity.listView.setAdapter(shortcutAdapter);
                for (int g = 0; g < shortcutAdapter.groups.length; g++) {
                    shortcutActivity.listView.expandGroup(g);
                }
                // Set only after the adapter is attached and all groups are expanded, so the first
                // layout already shows the full list.
                shortcutActivity.setContentView(layout);
                IconRegistry.trace(shortcutActivity, "setContentView");
                ItemInfo[] values = (ItemInfo[]) this.data;
                int targetId = shortcutActivity.shortcutId;
                int selectedGroup = 0;
                int skipped = 0;
                int length = values.length;
                int position = 0;
                // Finds the list position of the target shortcut, subtracting entries hidden by
                // hideSpecial. With the first entry hidden and the target third, position 2 minus
                // 1 skipped selects group 1; if the target is absent group 0 is selected.
                while (true) {
                    if (position >= length) {
                        break;
                    } else if (shortcutActivity.hideSpecial && (values[position].requirements & 1) != 0) {
                        skipped++;
                        position++;
                    } else if (values[position].id == targetId) {
                        selectedGroup = position - skipped;
                        break;
                    } else {
                        position++;
                    }
                }
                shortcutActivity.listView.setSelection(selectedGroup);
                shortcutActivity.listView.smoothScrollToPosition(selectedGroup);
                shortcutActivity.listView.setOnGroupClickListener(shortcutActivity);
                shortcutActivity.listView.setOnChildClickListener(shortcutActivity);
                layout.getViewTreeObserver().addOnGlobalLayoutListener(new ShortcutLayoutListener(this));
                return;
            case 8:
                Activity favActivity = (Activity) this.extra;
                ChoiceDialog builder = CommonUtils.createChoiceDialog(favActivity);
                builder.setCancelable(true);
                builder.setTitle(R.string.text_favs);
                FavoritesAdapter favDialogCollection = new FavoritesAdapter(favActivity, (FavoritesAdapter.FavoriteData) this.data);
                builder.setAdapter(favDialogCollection, new FavoriteSelectListener(this, favDialogCollection, (FolderSelectListener) this.owner));
                builder.show();
                return;
            case 9:
                BrowseDialog holder = (BrowseDialog) this.owner;
                lib3c_drop_down textView = holder.dropDown;
                boolean hidden = holder.showButtons;
                ArrayList rows = holder.entries;
                textView.setText(holder.currentFolder.getDisplayPath());
                FileEntry parent = (FileEntry) this.extra;
                // Rows are appended to holder.entries, not cleared here: the parent comes first,
                // then folders, then files, each in the sorted order from doInBackground.
                if (parent != null && holder.showDropDown) {
                    rows.add(parent);
                }
                ArrayList folders = new ArrayList<>();
                ArrayList files = new ArrayList<>();
                FileEntry[] newDir = (FileEntry[]) this.data;
                if (newDir != null) {
                    for (FileEntry info : newDir) {
                        String temp = info.getPath();
                        File file = new File(temp);
                        // Folders are listed only with the drop-down shown; files only when
                        // showButtons is false and the filter, if set, accepts the name in its
                        // parent folder.
                        if (info.isDirectory()) {
                            if (holder.showDropDown) {
                                folders.add(info);
                            }
                        } else if (!hidden && (holder.filter == null || holder.filter.accept(file.getParentFile(), file.getName()))) {
                            files.add(info);
                        }
                    }
                    rows.addAll(folders);
                    if (!hidden) {
                        rows.addAll(files);
                    }
                }
                // The progress indicator is hidden whether or not the listing succeeded.
                View progress = holder.findViewById(R.id.progress_indicator);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (holder.gridView != null) {
                    holder.gridView.setAdapter(new BrowseDialog.FolderAdapter(holder));
                    return;
                }
                return;
            case 10:
                // A widget class whose simple name contains "toggle" restricts the refresh to
                // Marker widgets; any other refreshes all widgets.
                boolean isToggle = ((lib3c_widget_base) this.owner).getClass().getSimpleName().contains("toggle");
                Context widgetContext = (Context) this.extra;
                int[] widgetIds = (int[]) this.data;
                if (isToggle) {
                    lib3c_widget_base.updateWidgets(widgetContext, Marker.class, false, false, false);
                    return;
                } else {
                    lib3c_widget_base.updateWidgets(widgetContext, null, false, false, false);
                    return;
                }
            case 11:
                ((TextView) ((ProcessDetailsFragment) this.owner).rootView.findViewById(R.id.abi_info)).setText((String) this.data);
                return;
            default:
                task_viewer activity = (task_viewer) this.owner;
                // Each detail tab is refreshed by its tag once package and manifest data are
                // loaded, unless the viewer is closing.
                if (activity.isFinishing()) {
                    return;
                }
                activity.refreshTab("details");
                activity.refreshTab("acts");
                activity.refreshTab("prvs");
                activity.refreshTab("rcvs");
                activity.refreshTab("svcs");
                activity.refreshTab("perms");
                return;
        }
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        switch (this.kind) {
            case 1:
                BackupExpandableAdapter adapter = (BackupExpandableAdapter) this.owner;
                // Merges one scanned group: preselected folders, the group's folders and their
                // protected flags, then refreshes the list.
                adapter.selectedItems.addAll((ArrayList) values[3]);
                adapter.childrenByGroup.put((String) values[0], (FileEntry[]) values[1]);
                adapter.checkedStates.put((String) values[0], (boolean[]) values[2]);
                adapter.notifyDataSetChanged();
                return;
            case 12:
                task_viewer activity = (task_viewer) this.owner;
                if (activity.isFinishing()) {
                    return;
                }
                // Tabs are created only on the first progress call, so reloading the viewer
                // updates the header without adding duplicate tabs.
                if (activity.tabs.isEmpty()) {
                    int count = task_viewer.instanceCount;
                    String pid = activity.getIntent().getStringExtra("ccc71.at.pid");
                    String packageName = activity.getIntent().getStringExtra("ccc71.at.packagename");
                    Bundle bundle = new Bundle();
                    bundle.putString("ccc71.at.pid", pid);
                    bundle.putString("ccc71.at.packagename", packageName);
                    activity.addTab("details", activity.getString(R.string.button_details), ProcessDetailsFragment.class, bundle);
                    // A kernel process has no package, so only the details tab is added and both
                    // title strips are hidden.
                    if (!activity.isKernel) {
                        activity.addTab("acts", activity.getString(R.string.text_activities), TaskActivitiesFragment.class, bundle);
                        activity.addTab("prvs", activity.getString(R.string.text_providers), ProvidersFragment.class, bundle);
                        activity.addTab("rcvs", activity.getString(R.string.text_receivers), ReceiversFragment.class, bundle);
                        activity.addTab("svcs", activity.getString(R.string.text_services), ServicesFragment.class, bundle);
                        activity.addTab("perms", activity.getString(R.string.text_permissions), PermissionsFragment.class, bundle);
                    } else {
                        View strip = activity.findViewById(R.id.pager_title_strip_bottom);
                        if (strip != null) {
                            strip.setVisibility(View.GONE);
                        }
                        View strip2 = activity.findViewById(R.id.pager_title_strip);
                        if (strip2 != null) {
                            strip2.setVisibility(View.GONE);
                        }
                    }
                    activity.setupPager();
                    // With hasPerms the pager opens on index 5, which is the permissions tab in
                    // the order added above.
                    if (activity.hasPerms) {
                        activity.pager.setCurrentItem(5);
                    } else {
                        activity.pager.setCurrentItem(0);
                    }
                }
                float size = AppPrefs.getFontSize();
                TextView textView = (TextView) activity.findViewById(R.id.process_friendly_name);
                if (textView != null) {
                    textView.setText(activity.processInfo.label);
                    // Sizes follow the font preference; at 14 the name uses 16 and the package
                    // name 10.
                    textView.setTextSize(2.0f + size);
                    textView.setSelected(true);
                }
                TextView textView2 = (TextView) activity.findViewById(R.id.process_name);
                if (textView2 != null) {
                    textView2.setTextSize(size - 4.0f);
                    // The package name line is left blank when it is missing or repeats the label.
                    if (activity.processInfo.packageName == null || activity.processInfo.packageName.equals(activity.processInfo.label)) {
                        textView2.setText("");
                    } else {
                        textView2.setText(activity.processInfo.packageName);
                    }
                }
                AppCompatImageView imageView = (AppCompatImageView) activity.findViewById(R.id.process_icon);
                if (imageView != null) {
                    if (activity.processInfo.icon != null) {
                        imageView.setImageDrawable(activity.processInfo.icon);
                    } else if (activity.processInfo.kernel) {
                        imageView.setImageResource(R.drawable.kernel64);
                    } else {
                        imageView.setImageResource(R.drawable.icon64);
                    }
                }
                lib3c_switch_button killSwitch = (lib3c_switch_button) activity.findViewById(R.id.process_include_exclude);
                if (killSwitch != null) {
                    // The kill switch is shown only if root, a shell or the force-stop
                    // accessibility service can act on it; checked means the process is not in the
                    // excluded names.
                    if (!lib3c_root.hasRootAccess && !lib3c_root.hasShellAccess && !lib3c_force_stop_service.isAccessibilityServiceEnabled(activity.getApplicationContext())) {
                        killSwitch.setVisibility(View.GONE);
                    } else {
                        String processName = activity.processInfo.name;
                        killSwitch.setChecked(!ProcessList.excludedNames.contains(processName));
                        killSwitch.setOnLongClickListener(new LongClickListener(this));
                        killSwitch.setOnCheckedChangeListener(new ConfirmCallback(26, this));
                    }
                }
                // For kernel processes the switch is disabled after being set up above.
                if (activity.isKernel) {
                    View includeExclude = activity.findViewById(R.id.process_include_exclude);
                    if (includeExclude != null) {
                        includeExclude.setEnabled(false);
                    }
                }
                return;
            default:
                super.onProgressUpdate(values);
                return;
        }
    }
}
