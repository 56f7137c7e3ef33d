/*
 * Runs one of several unrelated background jobs in a single task type, and the integer mode picks
 * which one. The jobs are: waiting for the keyguard before an auto-kill, polling for a package's
 * process id, checking for a package's data folder, installing a downloaded pack, loading
 * notification packs, testing write access to the data directory, loading a widget configuration
 * and checking a per-app config list. doInBackground does the work and records the outcome in
 * succeeded and, for some modes, in param. onPostExecute then reads those same fields to update
 * views, show toasts or ask for permissions, and mode 1 also reports through onProgressUpdate as
 * soon as the process is found.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableRow;

import androidx.appcompat.widget.AppCompatImageView;

import app.ipc.IWidgetService;
import app.ipc.WidgetsServiceConnection;
import app.support.ActivePack;
import app.support.ConfirmDialog;
import app.support.OpenAppDialog;
import app.support.ProcessDetailsFragment;
import app.support.NotificationPackComparator;
import app.support.NotificationState;


import app.util.CommonUtils;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;
import ccc71.ui2.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lib3c.app.task_manager.auto_kill_receiver;
import lib3c.controls.xposed.lib3c_xposed_helper;
import lib3c.lib3c_root;
import lib3c.notifications.activities.lib3c_download_packs;
import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.service.auto_kill.lib3c_auto_kill_service;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widgets_preview;

public final class BackgroundTask2 extends BackgroundTask {
    /**
     * Selects the branch in all three callbacks; modes 0 to 6 have their own cases and any other
     * value takes the default per-app config check.
     */
    public final int mode;
    /**
     * Main object for the mode, such as the receiver, dialog, download row, activity or loader;
     * every callback casts it to the type that mode expects, without checking.
     */
    public final Object target;
    /**
     * Result flag written in doInBackground and read in onPostExecute; in mode 1 it also arrives
     * as input, choosing between 15 polling tries and one.
     */
    public boolean succeeded;
    /**
     * Per-mode input that some modes overwrite with output: mode 2 stores the view to toggle, mode
     * 3 the renamed APK path and mode 5 the resolved data directory.
     */
    public Object param;

    public BackgroundTask2(int mode, Object target, Object param) {
        this.mode = mode;
        this.target = target;
        this.param = param;
    }

    /**
     * Mode 2: target is the dialog, and the view to toggle is passed later as the first execute
     * argument.
     */
    public BackgroundTask2(OpenAppDialog processRow) {
        this.mode = 2;
        this.target = processRow;
    }

    /**
     * Mode 1: retry is kept in succeeded and picks how long to poll; the callback hears true once
     * the process is found, or false if the pid is still 0 at the end.
     */
    public BackgroundTask2(OpenAppDialog processRow, boolean retry, ResultCallback callback) {
        this.mode = 1;
        this.target = processRow;
        this.succeeded = retry;
        this.param = callback;
    }

    /**
     * Mode 3: path points at the downloaded pack APK to install.
     */
    public BackgroundTask2(lib3c_download_packs.InstallListener.DownloadHandler data, String path) {
        this.mode = 3;
        this.target = data;
        this.param = path;
    }

    /**
     * The mode comes from the caller, and succeeded always starts false.
     */
    public BackgroundTask2(Object target, Object param, int mode, boolean hasSucceeded) {
        this.mode = mode;
        this.target = target;
        this.param = param;
        this.succeeded = false;
    }

    /**
     * Mode 5: a null param makes doInBackground fall back to the app's data directory.
     */
    public BackgroundTask2(String param, Activity activity) {
        this.mode = 5;
        this.target = activity;
        this.succeeded = true;
        this.param = param;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0: {
                final auto_kill_receiver receiver = (auto_kill_receiver) this.target;
                final Context context = (Context) this.param;
                // Rooted or privileged devices skip the wait entirely.
                if (!lib3c_root.rooted && !lib3c_root.privileged) {
                    // Wait until the device is unlocked
                    while (receiver.pending) {
                        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        // Waiting stops once there is no keyguard service, or the screen is
                        // neither locked nor in restricted input mode; otherwise it polls every
                        // 100 ms while the receiver is still pending.
                        if (keyguardManager == null || !keyguardManager.isKeyguardLocked()
                                && !keyguardManager.inKeyguardRestrictedInputMode()) {
                            break;
                        }
                        SystemClock.sleep(100);
                    }
                }
                // The kill runs only if the receiver is still pending after the wait; a cleared
                // flag cancels it.
                this.succeeded = receiver.pending;
                return null;
            }
            case 1: {
                final OpenAppDialog processRow = (OpenAppDialog) this.target;
                ProcessList processList = new ProcessList(processRow.activity, null);
                // With retry the list is refreshed up to 15 times, 100 ms apart, which is about
                // 1.5 seconds; without retry it is checked once.
                int tries = this.succeeded ? 15 : 1;
                while (tries-- > 0) {
                    Iterator it;
                    ProcessInfo pi;
                    processList.refreshAll(false, false, false, false);
                    for (it = processList.iterator(); it.hasNext(); ) {
                        pi = (ProcessInfo) it.next();
                        if (pi.packageName.equals(processRow.packageName)) {
                            this.publishProgress(new Integer[]{pi.pid});
                            // Zeroing tries ends the outer loop after the break and skips the
                            // final sleep.
                            tries = 0;
                            break;
                        }
                    }
                    if (tries > 0) {
                        SystemClock.sleep(100);
                    }
                }
                // The process list is released whether or not the package was found.
                processList.release();
                return null;
            }
            case 2: {
                final OpenAppDialog processRow2 = (OpenAppDialog) this.target;
                // execute must have been given the view to toggle as its first argument.
                final View[] array2 = (View[]) params;
                // Stashed in param so that onPostExecute can toggle it on the UI thread.
                this.param = array2[0];
                // True when the package's folder exists under the fixed external data path.
                this.succeeded = AtomicUpdater.of("/sdcard/Android/data/" + processRow2.packageName).exists();
                return null;
            }
            case 3: {
                final lib3c_download_packs.InstallListener.DownloadHandler data3 = (lib3c_download_packs.InstallListener.DownloadHandler) this.target;
                final lib3c_download_packs.InstallListener downloadHolder = data3.listener;
                final lib3c_download_packs downloadPacks = downloadHolder.activity;
                // Reads the package name from the APK itself; the result is null when the file
                // cannot be parsed as a package.
                final PackageInfo packageArchiveInfo = downloadHolder.activity.getPackageManager().getPackageArchiveInfo((String) this.param, 0);
                if (packageArchiveInfo != null) {
                    final String packageName = packageArchiveInfo.packageName;
                    final StringBuilder sb = new StringBuilder();
                    final String param = (String) this.param;
                    // Keeps the path up to and including the last char 47 and names the file after
                    // its package plus .apk.
                    final String newPath = sb.append(param.substring(0, param.lastIndexOf(47) + 1)).append(packageName).append(".apk").toString();
                    // The file is moved only when the new name differs ignoring case, and param
                    // follows the file so that later steps use the new path.
                    if (newPath.compareToIgnoreCase((String) this.param) != 0) {
                        lib3c_root.moveFile((String) this.param, newPath);
                        this.param = newPath;
                    }
                    this.succeeded = lib3c_download_packs.installPack(downloadPacks, downloadPacks, (String) this.param, packageName);
                }
                else {
                    // For an unparsable archive, the package name is taken from the file name with
                    // .apk removed.
                    this.succeeded = lib3c_download_packs.installPack(downloadPacks, downloadPacks, (String) this.param, AtomicUpdater.of((String) this.param).getName().replace(".apk", ""));
                }
                // On failure the APK stays in place and gets chmod 777; once it is installed, it
                // is deleted.
                if (!this.succeeded) {
                    new ShellCommand("chmod 777 " + (String) this.param, false).run();
                } else {
                    new File((String) this.param).delete();
                }
                return null;
            }
            case 4: {
                final lib3c_notification_packs packs = (lib3c_notification_packs) this.target;
                // Prefs must be initialized before the saved active packs are loaded.
                AppPrefs.initPrefs(packs);
                packs.activePacks = NotificationState.load(packs);
                final ArrayList<lib3c_notification_packs.PackInfo> packEntries = packs.packInfos;
                final PackageManager packageManager = (PackageManager) this.param;
                List<PackageInfo> infos = packageManager.getInstalledPackages(0);
                if (packs.activePacks.size() != 0) {
                    boolean hasChanged = false;
                    for (int i = 0, size = packs.activePacks.size(); i < size; ++i) {
                        final ActivePack entry = packs.activePacks.get(i);
                        final String packageName = entry.packageName;
                        // An active pack survives only if it has one of the two listed prefixes,
                        // is not hidden and is still installed; every other entry is removed.
                        if ((packageName.startsWith("ccc71.pmw.icons") || packageName.startsWith("ccc71.bmw.icons.")) && !lib3c_notification_packs.isPackHidden(packs.getPackageName(), packageName)) {
                            try {
                                // Throws NameNotFoundException for a package that is no longer
                                // installed, which drops the entry.
                                packageManager.getPackageGids(packageName);
                                continue;
                            } catch (PackageManager.NameNotFoundException ex2) {
                                packs.activePacks.remove(entry);
                                hasChanged = true;
                                // Removing shifts later entries left, so size and i both step back
                                // and the next pass re-reads the same index; for example, with [a,
                                // b] and a removed, i returns to 0 and b is checked there.
                                --size;
                                --i;
                                continue;
                            }
                        }
                        packs.activePacks.remove(entry);
                        hasChanged = true;
                        --size;
                        --i;
                    }
                    // The state is written back only when something was dropped.
                    if (hasChanged) {
                        NotificationState.save(packs, packs.activePacks);
                    }
                }
                packEntries.clear();
                for (int j = 0, size2 = infos.size(); j < size2; ++j) {
                    final PackageInfo info2 = infos.get(j);
                    // Packages that isPackHidden reports are skipped; each other installed package
                    // is tried as a row.
                    if (lib3c_notification_packs.isPackHidden(packs.getPackageName(), info2.packageName)) {
                        continue;
                    }
                    // A package whose lookup throws is skipped by the empty catch and does not
                    // count toward succeeded.
                    try {
                        final ApplicationInfo app = packageManager.getApplicationInfo(info2.packageName, 0);
                        final lib3c_notification_packs.PackInfo entry2 = new lib3c_notification_packs.PackInfo();
                        entry2.label = packageManager.getApplicationLabel(app).toString();
                        final lib3c_notification_packs.PackInfo packEntry = entry2;
                        // Strips the listed label prefixes so that entries display and sort by
                        // their remaining name.
                        packEntry.label = packEntry.label.replace("ST - ", "").replace("ST Icons - ", "").replace("BMW - ", "").replace("BMW Icons - ", "").replace("AT Icons - ", "").replace("3C - ", "").replace("3C ", "");
                        entry2.icon = packageManager.getApplicationIcon(info2.packageName);
                        entry2.packageName = info2.packageName;
                        // Packages with gpu in the name show GPU instead of CPU in their label.
                        if (entry2.packageName.contains("gpu") && entry2.label.contains("CPU")) {
                            entry2.label = entry2.label.replace("CPU", "GPU");
                        }
                        packEntries.add(entry2);
                        // Set once at least one pack is listed, so it stays false when nothing
                        // qualifies.
                        this.succeeded = true;
                    } catch (Exception ex) {
                    }
                }
                Collections.sort(packEntries, new NotificationPackComparator());
                // With no usable packs, the code opens the download screen, cancels this task and
                // closes the activity.
                if (!this.succeeded) {
                    packs.openDownloadPacks(true);
                    this.cancel(false);
                    packs.finish();
                }
                return null;
            }
            case 5: {
                final Activity ctx = (Activity) this.target;
                if (this.param == null) {
                    this.param = AppPrefs.getDataDirectory(ctx.getApplicationContext());
                }
                final Context context2 = ctx.getApplicationContext();
                // Legacy emulated paths are rewritten to /emulated/0 before the test folder name
                // is appended.
                final AtomicUpdater fileTest_directory = AtomicUpdater.of(
                        AtomicUpdater.of((String) this.param).getAbsolutePath().replace("/emulated/legacy", "/emulated/0") +
                                "/_.test_directory"
                );
                // Stays true unless a matched mount fails the write test; paths matching no mount,
                // or not starting with a slash, pass without a test.
                boolean result = true;
                int foundIndex = -1;
                if (fileTest_directory.getPath().startsWith("/")) {
                    // The path is tested only if it begins with one of these labels; the first
                    // match wins.
                    final String[] sdMountpoints = new MemoryReader(context2).readLabels();
                    foundIndex = -1;
                    for (int length = sdMountpoints.length, i2 = 0; i2 < length; ++i2) {
                        final String s = sdMountpoints[i2];
                        if (fileTest_directory.getPath().startsWith(s)) {
                            foundIndex = i2;
                            break;
                        }
                    }
                    // Check write access by creating and removing a test directory and file
                    if (foundIndex != -1) {
                        boolean ok2 = true;
                        if (fileTest_directory.exists()) {
                            // Clears any folder left from an earlier run so that mkdirs proves the
                            // current rights.
                            ok2 = fileTest_directory.delete();
                        }
                        if (ok2) {
                            ok2 = fileTest_directory.mkdirs();
                        }
                        if (ok2) {
                            ok2 = fileTest_directory.exists();
                        }
                        final AtomicUpdater fileTest_file = AtomicUpdater.of(fileTest_directory.getPath() + "/_.test_file");
                        if (ok2) {
                            boolean ok3 = false;
                            OutputStream out = null;
                            try {
                                // openOutputStream may return null, which counts as a failure.
                                out = fileTest_file.openOutputStream();
                                if (out != null) {
                                    ok3 = true;
                                    // Writing one byte makes the check cover writing and not just
                                    // file creation.
                                    out.write(0);
                                    out.close();
                                }
                            } catch (IOException ex3) {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException ex7) {
                                    }
                                }
                            }
                            if (ok3) {
                                ok3 = fileTest_file.delete();
                            }
                            // On failure the folder is still removed so that nothing is left
                            // behind.
                            if (!ok3) {
                                fileTest_directory.delete();
                            }
                            ok2 = ok3;
                        }
                        if (ok2) {
                            ok2 = fileTest_directory.delete();
                        }
                        // Only a completed create, write and delete cycle clears foundIndex, which
                        // lets the result stay true.
                        if (ok2) {
                            foundIndex = -1;
                        }
                    }
                }
                if (foundIndex != -1) {
                    result = false;
                }
                this.succeeded = result;
                return null;
            }
            case 6: {
                final WidgetSelectTask selectTask = (WidgetSelectTask) this.target;
                final lib3c_ui_settings context3 = selectTask.settings;
                BufferedReader reader = null;
                try {
                    // Only the first line of the file is read, through a 512-char buffer.
                    reader = new BufferedReader(new FileReader(((AtomicUpdater) this.param).getPath()), 512);
                    // loadConfig also saves the widget's settings.
                    selectTask.prefs.loadConfig(lib3c_widget_base_prefs.widgetId, reader.readLine());
                    // Asks the widget service to redraw the widget at once; a RemoteException is
                    // ignored and still counts as success.
                    final WidgetsServiceConnection instance = WidgetsServiceConnection.connect(context3);
                    if (instance != null) {
                        final IWidgetService remote = instance.service;
                        if (remote != null) {
                            try {
                                remote.refreshWidget(lib3c_widget_base_prefs.widgetId);
                            } catch (RemoteException ex4) {
                            }
                        }
                    }
                    WidgetsServiceConnection.disconnect(context3, instance);
                    // Reached only if opening, reading and loading threw nothing.
                    this.succeeded = true;
                } catch (Exception ex5) {
                }
                finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ex6) {
                        }
                    }
                }
                return null;
            }
            default: {
                final ProcessDetailsFragment.LoadProcessTask task = (ProcessDetailsFragment.LoadProcessTask) this.target;
                // Succeeds when any line of the at_nice_apps config starts with param; a missing
                // file leaves succeeded false.
                if (new File(lib3c_xposed_helper.getXposedConfig(task.fragment.getAppContext(), "at_nice_apps")).exists()) {
                    for (String str5 : ConfigReader.readLines(lib3c_xposed_helper.getXposedConfig(task.fragment.getAppContext(), "at_nice_apps"))) {
                        if (str5.startsWith((String) this.param)) {
                            this.succeeded = true;
                            break;
                        }
                    }
                }
                return null;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {

        switch (this.mode) {

            case 0: {
                // The kill starts only when the unlock wait ended with the receiver still pending.
                if (this.succeeded) {
                    lib3c_auto_kill_service.startKillTaskWithOverlay(
                            (Context) this.param,
                            null, true, false, null
                    );
                }
                return;
            }

            case 1: {
                final OpenAppDialog processRow = (OpenAppDialog) this.target;
                ResultCallback resultCallback = (ResultCallback) this.param;

                // pid stays 0 only if onProgressUpdate never ran, meaning no process was found; a
                // found process has already reported true.
                if (processRow.pid == 0) {
                    resultCallback.onResult(false);
                }
                return;
            }

            case 2: {
                final OpenAppDialog processRow2 = (OpenAppDialog) this.target;
                final View view = (View) this.param;

                if (this.succeeded) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }

                // Runs after visibility is set, whatever the result.
                processRow2.runDelayed();
                return;
            }

            case 3: {
                final lib3c_download_packs.InstallListener.DownloadHandler data3 = (lib3c_download_packs.InstallListener.DownloadHandler) this.target;
                final AppCompatImageView imageView = (AppCompatImageView) data3.icon;
                final lib3c_progress_bar progressBar = (lib3c_progress_bar) data3.progressBar;
                final lib3c_download_packs.InstallListener downloadHolder = data3.listener;

                if (this.succeeded) {
                    final lib3c_download_packs downloadPacks = downloadHolder.activity;
                    FileUtils.showToast((Context) downloadHolder.activity, R.string.text_download_pack_ok);
                    // Row views are touched only while the activity is alive, but the toast shows
                    // either way.
                    if (!downloadPacks.isFinishing()) {
                        if (downloadPacks.lightTheme) {
                            // An installed pack's icon turns into a remove button wired to
                            // removeListener.
                            imageView.setImageResource(R.drawable.navigation_cancel_light);
                        } else {
                            imageView.setImageResource(R.drawable.navigation_cancel);
                        }
                        imageView.setOnClickListener(downloadPacks.removeListener);
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);
                    }
                }
                else {
                    final lib3c_download_packs downloadPacks = downloadHolder.activity;
                    // After a failed install the download icon and listener are restored so the
                    // user can try again.
                    if (downloadHolder.activity.lightTheme) {
                        imageView.setImageResource(R.drawable.ic_cloud_download_black);
                    } else {
                        imageView.setImageResource(R.drawable.ic_cloud_download_white);
                    }
                    imageView.setOnClickListener(downloadPacks.installListener);
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    // Rooted devices, and Android O and later, get the generic failure text; only
                    // older devices without root get the install-specific message.
                    if (lib3c_root.rooted) {
                        FileUtils.showToast((Context) downloadPacks, R.string.text_op_failed);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        FileUtils.showToast((Context) downloadPacks, R.string.text_install_pack_failed);
                    } else {
                        FileUtils.showToast((Context) downloadPacks, R.string.text_op_failed);
                    }
                }
                return;
            }

            case 4: {
                final PackageManager packageManager = (PackageManager) this.param;
                final lib3c_notification_packs packs = (lib3c_notification_packs) this.target;
                if (!packs.isFinishing()) {
                    final ArrayList<lib3c_notification_packs.PackInfo> packs2 = packs.packInfos;
                    // Both tables are looked up and emptied before refilling, so repeated runs do
                    // not duplicate rows.
                    packs.packListTable = packs.findViewById(R.id.package_list);
                    packs.packListTable.removeAllViews();
                    packs.activatedTable = packs.findViewById(R.id.package_activated);
                    packs.activatedTable.removeAllViews();
                    for (int i = 0, size3 = packs2.size(); i < size3; ++i) {
                        final TableRow row = lib3c_notification_packs.createRow(packs, packageManager, i, false);
                        packs.packListTable.addView((View) row);
                        final ArrayList<ActivePack> shortcuts = packs.activePacks;
                        final String packageName = packs2.get(i).packageName;
                        boolean found = false;
                        // A linear search of the active packs; a match adds a second row for the
                        // same index to the activated table.
                        for (int j = 0, size4 = shortcuts.size(); j < size4; ++j) {
                            if (shortcuts.get(j).packageName.equals(packageName)) {
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            final View row2 = (View) lib3c_notification_packs.createRow(packs, packageManager, i, true);
                            packs.activatedTable.addView(row2);
                        }
                    }
                    AppUtils.applyLayout(packs, packs.activatedTable);
                }
                return;
            }

            case 5: {
                final Activity ctx = (Activity) this.target;
                // Nothing happens when the write test passed.
                if (!this.succeeded) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On Android 11 and later, if all-files access is already granted, the
                        // method returns without any prompt.
                        if (Environment.isExternalStorageManager()) {
                            return;
                        }
                        // The settings screen opens only if the app's manifest requests
                        // MANAGE_EXTERNAL_STORAGE; a failed lookup leaves declared false.
                        boolean declared = false;
                        try {
                            String[] requestedPermissions = ctx.getPackageManager()
                                    .getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                            for (String permission : requestedPermissions) {
                                if (permission.equals("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                    declared = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // Permission list not available
                        }
                        if (declared) {
                            try {
                                // The per-app settings page is tried first; if that intent cannot
                                // start, the general all-files screen is tried, and if that also
                                // fails an error is logged.
                                ctx.startActivity(new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                                        .setData(Uri.parse("package:" + ctx.getPackageName())));
                            } catch (Exception e) {
                                try {
                                    ctx.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                                } catch (Exception e1) {
                                    Log.e("3c.ui", "Cannot gain permission android.permission.MANAGE_EXTERNAL_STORAGE");
                                }
                            }
                        }
                    }
                    // There is no return after opening settings, so this check still runs. The
                    // runtime request is used only before Q or under legacy storage; otherwise a
                    // dialog names the path.
                    if (ctx.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy())) {
                        // Asks for both read and write storage permissions under request code
                        // 10001, with text_no_access as the explanation.
                        CommonUtils.requestPermissions(ctx, null,
                                new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE"}, R.string.text_no_access, 10001);
                    } else {
                        // The confirm action is a TaskDispatcher built with 18, the path and the
                        // activity.
                        final Dialog dialog = new ConfirmDialog(
                                ctx,
                                ctx.getString(R.string.text_no_access, this.param),
                                new TaskDispatcher(18, (String) this.param, ctx),
                                false, false
                        ).dialog;
                        // The user must answer, because back and outside taps do nothing.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    }
                }
                return;
            }

            case 6: {
                final WidgetSelectTask selectTask = (WidgetSelectTask) this.target;
                final lib3c_ui_settings context = selectTask.settings;
                if (this.succeeded) {
                    FileUtils.showToast(context, R.string.text_widget_loaded);
                    final lib3c_widget_base_prefs widgetPrefs = selectTask.prefs;
                    // With a gallery, only the selected preview reloads and the method returns;
                    // otherwise the whole preview is refreshed.
                    if (widgetPrefs.gallery != null) {
                        final lib3c_widgets_preview preview = (lib3c_widgets_preview) widgetPrefs.gallery.getSelectedView();
                        if (preview != null) {
                            preview.reloadPreview();
                        }
                        return;
                    }
                    widgetPrefs.refreshPreview();
                } else {
                    FileUtils.showToast(context, R.string.text_widget_loaded_ko);
                }
                return;
            }

            default: {
                final ProcessDetailsFragment.LoadProcessTask nice = (ProcessDetailsFragment.LoadProcessTask) this.target;
                // The checkbox is updated only if the fragment is still open.
                if (this.succeeded && !nice.fragment.isClosed()) {
                    final CheckBox cb = (CheckBox) nice.fragment.rootView.findViewById(R.id.cb_nice_permanent);
                    if (cb != null) {
                        // The listener is detached while checking so that setChecked does not fire
                        // the fragment's change handler, then it is restored.
                        cb.setOnCheckedChangeListener(null);
                        cb.setChecked(true);
                        cb.setOnCheckedChangeListener(nice.fragment);
                    }
                }
                return;
            }

        }
    }

    @Override
    public void onProgressUpdate(Object[] values) {

        switch (this.mode) {

            case 1: {
                final Integer[] array = (Integer[]) values;

                // Stores the found pid and reports true at once, so onPostExecute later sees a
                // nonzero pid and stays silent.
                super.onProgressUpdate(array);
                ((OpenAppDialog) this.target).pid = array[0];
                ((ResultCallback) this.param).onResult(true);
                return;
            }

            default: {
                super.onProgressUpdate(values);
                return;
            }

        }
    }
}
