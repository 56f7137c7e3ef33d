/*
 * A background task checks whether a path on a storage card is writable by creating and deleting a
 * probe directory and file. If the probe fails, the UI thread then asks for access. doInBackground
 * stores the failing card's index in result, or -1 when the path is under no known storage root or
 * the probe succeeds, and sets accessGranted from it. onPostExecute reads only accessGranted. It
 * first tries the all-files-access settings screen when the app declares that permission, then a
 * runtime read/write permission request under legacy storage, and otherwise shows a confirmation
 * dialog.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import app.core.AppUtils2;
import app.core.TaskDispatcher;
import app.storage.MountPoints;
import app.util.CommonUtils;

import ccc71.storage.FileEntry;
import ccc71.storage.StorageUtils;
import ccc71.tm.R;

import java.io.IOException;
import java.io.OutputStream;

public final class WriteAccessChecker extends LibTask {
    public final Activity activity;
    /**
     * May be null at construction; doInBackground then replaces it with the storage root path.
     */
    public String path;
    public final int noAccessMessageId;
    public final int requestCode;
    // index of the SD card without write access, -1 if none
    public int result = -1;
    /**
     * Starts true, so onPostExecute requests nothing unless doInBackground has run and found a
     * failing card.
     */
    public boolean accessGranted = true;

    public WriteAccessChecker(Activity activity, String path) {
        // Uses the default no-access message and request code 10001.
        this(activity, path, R.string.text_no_access, 10001);
    }

    public WriteAccessChecker(Activity activity, String path, int noAccessMessageId, int requestCode) {
        this.activity = activity;
        this.noAccessMessageId = noAccessMessageId;
        this.requestCode = requestCode;
        this.path = path;
    }

    @Override
    public Object doInBackground(Object[] params) {
        if (path == null) {
            path = MountPoints.getStorageRoot(activity.getApplicationContext()).getPath();
        }
        Context appContext = activity.getApplicationContext();
        String checkedPath = path;
        // The canonical path has "/emulated/legacy" rewritten to "/emulated/0" and the probe
        // directory name appended; e.g. "/storage/emulated/legacy/Download" becomes
        // "/storage/emulated/0/Download/_.test_directory".
        FileEntry testDir = CommonUtils.resolveFile(CommonUtils.resolveFile(checkedPath).getCanonicalPath().replace("/emulated/legacy", "/emulated/0") + "/_.test_directory");
        int cardIndex;
        // A probe path that does not start with "/" skips the probe entirely and is treated as
        // writable.
        if (testDir.getPath().startsWith("/")) {
            Log.d("3c.ui", "Verifying write access to " + testDir.getDisplayPath() + " (" + checkedPath + ")");
            String[] cards = StorageUtils.getStorageRoots(appContext);
            cardIndex = -1;
            // The first storage root, in array order, that is a string prefix of the probe path
            // gives the card index.
            for (int n = 0; n < cards.length; n++) {
                String card = cards[n];
                Log.d("3c.ui", "Verify write access for SD card:" + card);
                if (testDir.getPath().startsWith(card)) {
                    cardIndex = n;
                    break;
                }
            }
            if (cardIndex == -1) {
                Log.d("3c.ui", "Not on SD card, no need to verify write access");
            } else {
                boolean ok;
                // A leftover probe directory is deleted first, and if that delete fails, the probe
                // fails.
                if (testDir.exists()) {
                    ok = testDir.delete();
                    Log.d("3c.ui", "Deleted existing test directory " + testDir.getPath() + " ok: " + ok);
                } else {
                    ok = true;
                }
                // Each step runs only if the previous one succeeded, so ok turns false at the
                // first failing step and stays false.
                if (ok) {
                    ok = testDir.mkdirs();
                    Log.d("3c.ui", "Created temp directory " + testDir.getPath() + " ok: " + ok);
                }
                if (ok) {
                    ok = testDir.exists();
                    Log.d("3c.ui", "Checked temp directory " + testDir.getPath() + " ok: " + ok);
                }
                FileEntry testFile = CommonUtils.resolveFile(testDir.getPath() + "/_.test_file");
                if (ok) {
                    // Only a null stream counts as failure here; errors from the single-byte write
                    // and from close are ignored.
                    OutputStream stream = testFile.getOutputStream();
                    ok = stream != null;
                    Log.d("3c.ui", "Created temp file " + testFile.getPath() + " ok: " + ok);
                    if (stream != null) {
                        try {
                            stream.write(0);
                        }
                        catch (IOException e) {
                            // Ignore
                        }
                        try {
                            stream.close();
                        }
                        catch (IOException e) {
                            // Ignore
                        }
                    }
                    if (ok) {
                        ok = testFile.delete();
                        Log.d("3c.ui", "Deleted temp file " + testFile.getPath() + " ok: " + ok);
                    }
                    // If the file stage failed, the probe directory is deleted so it is not left
                    // behind.
                    if (!ok) {
                        testDir.delete();
                        Log.d("3c.ui", "Deleted temp directory " + testDir.getPath() + " NOK");
                    }
                }
                if (ok) {
                    ok = testDir.delete();
                    Log.d("3c.ui", "Deleted temp directory " + testDir.getPath() + " ok: " + ok);
                }
                Log.d("3c.ui", "Verify write access: " + ok + " / " + cardIndex);
                // Success resets the index to -1. For example, with roots ["/storage/emulated/0",
                // "/storage/sdcard1"], a failed probe under the second root leaves 1, so
                // accessGranted becomes false.
                if (ok) {
                    cardIndex = -1;
                }
            }
        } else {
            cardIndex = -1;
        }
        result = cardIndex;
        accessGranted = (result == -1);

        Log.d("3c.ui", "Verifying write access to " + path + " (" + accessGranted + " - " + result + ")");
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        final Activity activity = this.activity;
        if (!accessGranted) {
            // request all files access when the app declares it
            if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.R)) {
                // An app that already holds all-files access needs nothing more, so no request is
                // made.
                if (Environment.isExternalStorageManager()) {
                    return;
                }
                Log.d("3c.ui", "Checking for permission android.permission.MANAGE_EXTERNAL_STORAGE");
                boolean found = false;
                try {
                    PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                    // When the package requests no permissions, requestedPermissions is null; the
                    // resulting exception is caught and found stays false.
                    for (String permission: info.requestedPermissions) {
                        if (permission.equals("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                            found = true;
                            break;
                        }
                    }
                }
                catch (Exception ex) {
                    // Ignore
                }
                if (found) {
                    Log.d("3c.ui", "Requesting permission android.permission.MANAGE_EXTERNAL_STORAGE");
                    try {
                        // The app-specific settings screen is tried first and the general
                        // all-files list second. If both fail to start, the code logs the failure
                        // and falls through to the runtime permission path.
                        activity.startActivity(
                            new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION").setData(Uri.parse("package:" + activity.getPackageName()))
                        );
                        return;
                    }
                    catch (Exception ex) {
                        // Ignore
                    }
                    try {
                        activity.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                        return;
                    }
                    catch (Exception ex) {
                        Log.e("3c.ui", "Cannot gain permission android.permission.MANAGE_EXTERNAL_STORAGE");
                    }
                }
            }
            // ask for read and write access
            boolean hasWriteAccess = activity.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            // Legacy storage applies below Android Q, or when the app runs with the legacy
            // external storage flag.
            boolean hasLegacy = !AppUtils2.isSdkAtLeast(Build.VERSION_CODES.Q) || Environment.isExternalStorageLegacy();
            final int messageId = this.noAccessMessageId;
            final int requestCode = this.requestCode;
            // Runtime read/write permissions are requested only when write permission is missing
            // and legacy storage applies; every other case falls through to the dialog.
            if (!hasWriteAccess && hasLegacy) {
                CommonUtils.requestPermissions(activity, null, new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                }, messageId, requestCode);
                return;
            }
            Log.d("3c.ui", "Verifying write access to " + path + " requesting grant now!");
            Log.d("3c.ui", "Verifying write access to " + path + " requesting grant now from " + activity + " (" + activity.isFinishing() + ")");
            // The message resource is formatted with the path. The dialog is made non-cancelable,
            // both by back press and by touch outside, so the user must answer it.
            final ConfirmDialog dlg = new ConfirmDialog(activity, activity.getString(messageId, path),
                    new TaskDispatcher(18, path, activity), false, false);
            dlg.dialog.setCancelable(false);
            dlg.dialog.setCanceledOnTouchOutside(false);
        }
    }
}
