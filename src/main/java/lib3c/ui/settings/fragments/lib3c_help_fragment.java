/*
 * Provides the actions of the support screen: rating, donating, in-app purchase, version info,
 * support requests, debug logging, and export and import of the app's settings as a single
 * archive. Export builds two temporary zips, one of the app's private data directory and one of
 * its package folder on shared storage. It packs both into one settings file at the storage root
 * and deletes the temporary zips. Import reverses these steps: it unpacks the settings file,
 * extracts each inner zip into the current package's locations, and rewrites stored paths when the
 * archive came from another package name. Both jobs run as ProgressTask work whose onPostExecute
 * reports the result. Both need storage permission, either already granted or obtained through
 * onRequestPermissionsResult.
 */
package lib3c.ui.settings.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import androidx.annotation.NonNull;

import app.settings.SupportRequest;
import app.storage.MountPoints;
import app.util.CommonUtils;
import ccc71.billing.BillingManager;
import app.support.ConfirmDialog;
import ccc71.dialog.PermissionChecks;
import ccc71.donate.DonateDialog;
import ccc71.prefs.AppPrefs;
import ccc71.prefs.PrefsKeys;
import ccc71.progress.ProgressTask;
import ccc71.res.DrawableRes;
import ccc71.res.LayoutIds;
import ccc71.ids.StringIds;
import ccc71.settings.DebugLogThread;
import ccc71.storage.ArchiveFile;
import ccc71.storage.FileEntry;
import ccc71.storage.StorageUtils;
import ccc71.storage.TransferEntry;
import ccc71.storage.TransferTask;
import ccc71.ui2.AppUtils;

import lib3c.lib3c_root;
import lib3c.ui.settings.activities.lib3c_versioning;

public class lib3c_help_fragment extends PreferenceFragment {
    /**
     * Builds three archives in sequence: toolbox_internal.zip, toolbox_data.zip, and then the
     * settings file that holds those two. The success flag ends up true only when all three
     * createZipArchive calls return true.
     */
    public final void exportSettings() {

        new ProgressTask(getActivity(), StringIds.exporting_settings, DrawableRes.shortcut_backups, false, false) {
            // Assigned in work() and read in onPostExecute to open its parent folder.
            public FileEntry exportedFile;
            public boolean exportSucceeded = false;

            @Override
            public void work() {
                // getActivity() is dereferenced at once here, so the fragment must still be
                // attached when work() starts.
                Context context = lib3c_help_fragment.this.getActivity().getApplicationContext();
                // First, zip private settings
                FileEntry internalZip = CommonUtils.resolveFile(CommonUtils.joinPaths(MountPoints.getStorageRoot(context).getPath(), "toolbox_internal.zip"));
                FileEntry tmp;
                TransferEntry transfer;
                // The temporary zip is written at the storage root, the same folder as the final
                // settings file.
                TransferTask private_data = new TransferTask(null, false, internalZip, false, false, null);
                
                // base for app data (cache, files, ...)
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                // dataDir, the package's folder, becomes a top-level entry named after the
                // package. importSettings relies on that entry name.
                FileEntry data_dir = CommonUtils.resolveFile(applicationInfo.dataDir);
                
                // zip the whole application data
                private_data.addEntry(data_dir);

                // cache
                tmp = CommonUtils.resolveFile(CommonUtils.joinPaths(data_dir.getAbsolutePath(), "cache"));
                // cache, binaries, code_cache, files, app_textures and app_webview under dataDir
                // are each put in the pending list, separately from the dataDir entry added above.
                // createZipArchive decides what happens to pending entries.
                private_data.pending.add(tmp);

                // binaries
                tmp = CommonUtils.resolveFile(CommonUtils.joinPaths(data_dir.getAbsolutePath(), "binaries"));
                private_data.pending.add(tmp);

                // code cache
                tmp = CommonUtils.resolveFile(CommonUtils.joinPaths(data_dir.getAbsolutePath(), "code_cache"));
                private_data.pending.add(tmp);

                // files
                tmp = CommonUtils.resolveFile(CommonUtils.joinPaths(data_dir.getAbsolutePath(), "files"));
                private_data.pending.add(tmp);

                // textures
                tmp = CommonUtils.resolveFile(CommonUtils.joinPaths(data_dir.getAbsolutePath(), "app_textures"));
                private_data.pending.add(tmp);
                
                // webview
                tmp = CommonUtils.resolveFile(CommonUtils.joinPaths(data_dir.getAbsolutePath(), "app_webview"));
                private_data.pending.add(tmp);
                
                // create the zip of the application data
                exportSucceeded = CommonUtils.createZipArchive(context, private_data, this);

                // export homescreen widgets
                AppUtils.getHelper().exportWidgets(context);

                // Second, zip public settings
                FileEntry dataZip = CommonUtils.resolveFile(CommonUtils.joinPaths(MountPoints.getStorageRoot(context).getPath(), "toolbox_data.zip"));
                TransferTask data_data = new TransferTask(null, false, dataZip, false, false, null);
                
                // base for packagename
                String base = MountPoints.getStorageBasePath(context);
                // Public data lives under the storage base path, in a folder named after the
                // package. Import writes it back to the same kind of folder, named after the
                // target package.
                FileEntry packageDir = CommonUtils.resolveFile(CommonUtils.joinPaths(base, context.getPackageName()));
                
                // zip the whole package folder
                transfer = new TransferEntry(null, packageDir);
                data_data.entries.add(transfer);

                // cache
                tmp = CommonUtils.resolveFile(CommonUtils.joinPaths(packageDir.getAbsolutePath(), "cache"));
                data_data.pending.add(tmp);

                // files
                tmp = CommonUtils.resolveFile(CommonUtils.joinPaths(packageDir.getAbsolutePath(), "files"));
                data_data.pending.add(tmp);

                // create the zip of the package folder
                exportSucceeded &= CommonUtils.createZipArchive(context, data_data, this);

                // create archive
                exportedFile = CommonUtils.resolveFile(CommonUtils.joinPaths(MountPoints.getStorageRoot(context).getPath(), context.getString(StringIds.settings_file)));
                TransferTask all_data = new TransferTask(null, false, exportedFile, false, false, null);
                transfer = new TransferEntry(null, internalZip);
                all_data.entries.add(transfer);
                transfer = new TransferEntry(null, dataZip);
                all_data.entries.add(transfer);

                exportSucceeded &= CommonUtils.createZipArchive(context, all_data, this);
                
                // delete temporary archives
                lib3c_root.rm(false, internalZip.getAbsolutePath());
                lib3c_root.rm(false, dataZip.getAbsolutePath());
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                final Activity context = lib3c_help_fragment.this.getActivity();
                // The task may finish after the fragment is detached or while the activity is
                // closing. In that case no dialog or message is shown.
                if (context != null && !context.isFinishing()) {

                    if (exportSucceeded) {
                        final ConfirmDialog message = new ConfirmDialog(context, lib3c_help_fragment.this.getString(StringIds.exported_settings), active -> {
                            if (active) {
                                CommonUtils.openInExplorer(context, exportedFile.getParent());
                            }
                        }, true, false);
                        // The buttons are relabelled only after the dialog is built, so they must
                        // exist by then. Positive reads OK and negative names the explorer.
                        message.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(android.R.string.ok);
                        message.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(StringIds.activity_explorer);
                    } else CommonUtils.showMessage(context, context.getString(StringIds.text_op_failed), false);
                }
            }
        }.executeUI();
    }

    /**
     * Expects the settings file that exportSettings writes at the storage root. If that file is
     * missing or cannot be extracted, importSucceeded stays false and a failure message is shown.
     */
    public final void importSettings() {

        new ProgressTask(getActivity(), StringIds.importing_settings, DrawableRes.shortcut_backups, false, false) {
            public boolean importSucceeded = false;
            public FileEntry importedFile;

            @Override
            public void work() {

                Context context = lib3c_help_fragment.this.getActivity().getApplicationContext();
                String root = MountPoints.getStorageRoot(context).getPath();
                importedFile = CommonUtils.resolveFile(CommonUtils.joinPaths(root, context.getString(StringIds.settings_file)));
                // Extraction puts toolbox_internal.zip and toolbox_data.zip back at the storage
                // root, where the following steps look for them.
                if (StorageUtils.extractZipTo(context, importedFile.getAbsolutePath(), root)) {
                    String from = context.getPackageName();
                    String to = from;
                    String internalZip = CommonUtils.joinPaths(root, "toolbox_internal.zip");
                    // If the internal zip has no entry named after the current package, the first
                    // top-level entry becomes the source name. For example, an archive made by
                    // package a.b and imported into a.b.c gives from = a.b and to = a.b.c. If the
                    // archive has no entries, from keeps the current name.
                    if (!CommonUtils.resolveFile("zip://" + internalZip + ":" + from).exists()) {
                        ArchiveFile archive = (ArchiveFile) CommonUtils.resolveFile("zip://" + internalZip);
                        FileEntry[] entries = archive.listChildren();
                        String[] list;
                        if (entries != null) {
                            list = new String[entries.length];
                            for (int i = 0; i < list.length; i++)
                                list[i] = entries[i].getName();
                        } else {
                            list = new String[0];
                        }
                        if (list.length > 0) {
                            from = list[0];
                        }
                    }
                    // import internal data from original package to new package
                    StorageUtils.extractZip(context, internalZip, from, null, null, null, CommonUtils.resolveFile(context.getApplicationInfo().dataDir).getPath(), null);
                    lib3c_root.rm(false, internalZip);
                    
                    // import external data from original package to new package
                    String dataZip = CommonUtils.joinPaths(root, "toolbox_data.zip");
                    // External data stored under from is written into the folder named after to,
                    // under the storage base path.
                    StorageUtils.extractZip(context, dataZip, from, null, null, null, CommonUtils.joinPaths(MountPoints.getStorageBasePath(context), to), null);
                    lib3c_root.rm(false, dataZip);

                    // if package name changes, update references to previous name
                    if (!from.equals(to)) {
                        // correct local storage location
                        AppPrefs.initPrefs(context);
                        String data_dir = AppPrefs.getDataDirectory(context);
                        // The contains(to) guard stops a second substitution. With from = a.b and
                        // to = a.b.c, a path that already holds a.b.c is left as it is instead of
                        // becoming a.b.c.c.
                        if (data_dir.contains(from) && !data_dir.contains(to)) {
                            data_dir = data_dir.replace(from, to);
                            AppPrefs.setDataDirectoryPref(data_dir);
                        }
                        String backup_dir = AppPrefs.getBackupLocation();
                        if (backup_dir.contains(from) && !backup_dir.contains(to)) {
                            backup_dir = backup_dir.replace(from, to);
                            AppPrefs.setBackupLocation(context, backup_dir);
                        }
                        // correct backup storage location
                        Context activity = lib3c_root.getAppContext();
                        String ref = activity.getString(PrefsKeys.PREFSKEY_SECONDARY_BACKUP_LOCATION);
                        data_dir = AppPrefs.getPrefs().getString(ref, null);
                        if (data_dir != null) {
                            // A stored secondary backup location gets a trailing slash, which is
                            // saved before the package rename is applied.
                            if (!data_dir.endsWith("/")) {
                                data_dir += "/";
                                SharedPreferences.Editor editor = AppPrefs.getEditor();
                                editor.putString(ref, data_dir);
                                AppPrefs.applyEdits(editor);
                            }
                        } else {
                            data_dir = AppPrefs.getPrefs().getString(ref, null);
                        }
                        // Applies the same rename rule as above and writes the result back under
                        // the same preference key.
                        if (data_dir != null && data_dir.contains(from) && !data_dir.contains(to)) {
                            data_dir = data_dir.replace(from, to);
                            SharedPreferences.Editor editor = AppPrefs.getEditor();
                            editor.putString(context.getString(PrefsKeys.PREFSKEY_SECONDARY_BACKUP_LOCATION), data_dir);
                            AppPrefs.applyEdits(editor);
                        }

                        // fix widgets
                        AppUtils.getHelper().updatePaths(context, from, to);
                    }
                    // Set as soon as the settings file has been extracted, whatever the inner
                    // extractions returned.
                    importSucceeded = true;
                }
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                Activity context = lib3c_help_fragment.this.getActivity();
                if (context != null && !context.isFinishing()) {
                    // On success, the dialog's callback ignores its argument and calls
                    // System.exit(0), so the process ends whichever button is pressed.
                    if (importSucceeded)
                        new ConfirmDialog(context, lib3c_help_fragment.this.getString(StringIds.imported_settings), active -> System.exit(0),false, false);
                    else
                        CommonUtils.showMessage(context, context.getString(StringIds.text_op_failed), false);
                }
            }
        }.executeUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(LayoutIds.at_hcs_support);
        Activity activity = getActivity();
        if (activity != null) {
            PreferenceScreen pref = getPreferenceScreen();

            // The results of these findPreference calls are used without null checks, so each key
            // must exist in the at_hcs_support layout.
            pref.findPreference("support_rate").setOnPreferenceClickListener(clicked -> {
                // Opens the paid URL when billing is available, otherwise the rate URL.
                String url = getString(BillingManager.isBillingAvailable(getActivity()) ? StringIds.text_paid_url : StringIds.text_rate_app_url);
                AppUtils.openLink(getActivity(), url);
                return false;
            });
            pref.findPreference("support_donate").setOnPreferenceClickListener(clicked -> {
                new DonateDialog(getActivity()).show();
                return false;
            });

            // The in-app entry is removed when billing is available or when no in-app IDs are
            // defined. Otherwise a click opens the PermissionChecks dialog.
            Preference inapp = pref.findPreference("support_inapp");
            if (BillingManager.isBillingAvailable(getActivity())) {
                pref.removePreference(inapp);
            } else {
                inapp.setOnPreferenceClickListener(clicked -> {
                    new PermissionChecks(getActivity(), null).show();
                    return false;
                });
            }
            if (BillingManager.getInAppIds().getAllIDs().length == 0) {
                pref.removePreference(inapp);
            }

            pref.findPreference("support_version").setOnPreferenceClickListener(clicked -> {
                Intent intent = new Intent(getActivity(), lib3c_versioning.class);
                intent.putExtra("show_donate", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return false;
            });
            pref.findPreference("support_request").setOnPreferenceClickListener(clicked -> {
                Context context = getActivity();
                new SupportRequest(context, context.getString(StringIds.text_preparing), DrawableRes.sms,
                        context).executeParallel();
                return false;
            });

            final Preference support_debug = pref.findPreference("support_debug");
            support_debug.setOnPreferenceClickListener(clicked -> {
                // Starting the debug log removes its entry, so it can be started only once from
                // this screen. The entry is also hidden when a shell session already exists.
                new DebugLogThread(this);
                pref.removePreference(support_debug);
                return false;
            });
            if (CommonUtils.shellSession != null)
                pref.removePreference(support_debug);

            final Preference export = pref.findPreference("support_export");
            export.setOnPreferenceClickListener(clicked -> {

                // Export checks the write permission and import checks the read permission. When a
                // permission is missing, Android M and later request both permissions, with code
                // 1113 for export and 1112 for import. Older versions do nothing.
                if (getActivity().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    exportSettings();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1113);
                }
                return false;
            });

            final Preference import_pref = pref.findPreference("support_import");
            import_pref.setOnPreferenceClickListener(clicked -> {

                if (getActivity().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    importSettings();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1112);
                }
                return false;
            });

            // don't allow import/export without storage permissions
            boolean hasStorage = false;
            try {
                // Export and import remain only when the manifest requests READ_EXTERNAL_STORAGE.
                // If the package lookup throws, or requestedPermissions is null because no
                // permissions are requested, the exception is swallowed and both entries are
                // removed.
                PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                for (String permission : pi.requestedPermissions) {
                    if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        hasStorage = true;
                    }
                }
            } catch (Exception ignored) {
            }
            if (!hasStorage) {
                pref.removePreference(export);
                pref.removePreference(import_pref);
            }
        }
        Bundle args = getArguments();
        // The "inapp" argument opens the purchase dialog 500 ms later, posted through a Handler
        // bound to the looper of the thread running onCreate.
        if (args != null && args.getBoolean("inapp")) {
            final Activity context = getActivity();
            if (context != null && !context.isFinishing()) {

                new Handler().postDelayed(() -> new PermissionChecks(context, null).show(), 500);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. Both requests list READ_EXTERNAL_STORAGE first, so
        // that grant alone decides whether the task runs.
        if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // 1112 and 1113 match the codes used by the import and export click handlers.
        if (requestCode == 1112) {
            importSettings();
        } else if (requestCode == 1113) {
            exportSettings();
        }
    }
}
