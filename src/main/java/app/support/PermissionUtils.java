/*
 * Requests Android runtime permissions and persists document-tree URI grants. requestPermissions
 * finds which permissions are not yet held and either asks the system directly or first shows a
 * YesNoDialog whose text lists labels from describePermission. onRequestResult folds a
 * grant-result array into one flag for a ConsentBase. handleGrantResult persists the read/write
 * grant on a returned tree URI and reports the outcome to pendingCallback, which is told only if a
 * caller set it beforehand.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import ccc71.tm.R;

/**
 * Permission request helpers.
 */
public final class PermissionUtils {

    /**
     * Shared static slot: handleGrantResult calls it once and clears it on success or failure, but
     * leaves it set when the intent carries no URI.
     */
    public static ResultCallback pendingCallback;

    /**
     * If getPermissionInfo throws, for example for an unknown name, the raw permission string is
     * returned instead of a label.
     */
    public static String describePermission(Context context, String permission) {
        try {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            if (info != null) {
                return CacheManager.getLabel(context, info.packageName, info.labelRes, permission);
            }
        } catch (Exception e) {
            Log.w("3c.ui", "Failed to find permission " + permission + " information");
        }
        return permission;
    }

    /**
     * data must be non-null because getData is called on it first; a result of 0
     * (Activity.RESULT_CANCELED) counts as failure and any other value as success.
     */
    public static void handleGrantResult(Context context, int result, Intent data) {
        Uri treeUri = data.getData();
        if (treeUri == null) return;
        if (result != 0) {
            // Only the read and write bits may be persisted, so flags 0x43 (read, write,
            // persistable) give modeFlags 0x3.
            int modeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                               Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Log.v("3c.ui",
                "Persisting grant access flags " + data.getFlags()
                + " / " + modeFlags + " on uri " + treeUri.getPath());

            context.grantUriPermission(
                context.getPackageName(), treeUri, data.getFlags());
            context.getContentResolver()
                .takePersistableUriPermission(treeUri, modeFlags);

            ResultCallback callback = pendingCallback;
            if (callback != null) {
                callback.onResult(new Object[]{treeUri}, true);
                pendingCallback = null;
            }
        } else {
            Log.w("3c.ui",
                "Cannot persist grant access on uri " + treeUri.getPath()
                + " result " + result + " build " + Build.VERSION.SDK_INT);
            ResultCallback callback = pendingCallback;
            if (callback != null) {
                callback.onResult(null, false);
                pendingCallback = null;
            }
        }
    }

    /**
     * An empty array counts as all granted; the loop stops at the first denial, so {GRANTED,
     * DENIED} reports false.
     */
    public static void onRequestResult(int[] grantResults, ConsentBase consent) {
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                Log.w("3c.ui", "Permission is not granted");
                break;
            }
        }
        if (consent != null) {
            Log.w("3c.ui", "Calling permission callback with " + allGranted);
            consent.onResult(null, allGranted);
        }
    }

    /**
     * Returns true only when nothing needs requesting (API below 23, or every permission already
     * held), and false for a null activity or whenever a system request or dialog is started.
     * permissions needs at least one entry for the log lines, and message is a string resource id
     * where 0 skips any explanation.
     */
    public static boolean requestPermissions(
        Activity context, String[] permissions, int message, int requestCode) {
        if (context == null) return false;

        if (Build.VERSION.SDK_INT < 23) {
            Log.w("3c.ui", "Not requesting permission " + permissions[0] + " - old behavior");
            return true;
        }

        // One permission not held is enough to request the whole array.
        boolean granted = true;
        for (String perm : permissions) {
            granted &= (context.checkCallingOrSelfPermission(perm)
                    == PackageManager.PERMISSION_GRANTED);
        }
        if (granted) {
            Log.w("3c.ui", "Not requesting permission " + permissions[0] + " - already granted");
            return true;
        }

        if (message != 0) {
            String messageText = context.getString(R.string.required_permission);
            boolean realNeed = false;
            for (String perm : permissions) {
                if (context.checkCallingOrSelfPermission(perm)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Only permissions not held and flagged for a rationale are listed; e.g. two
                    // such permissions where only the second is flagged yield the heading plus one
                    // line for the second.
                    if (context.shouldShowRequestPermissionRationale(perm)) {
                        Log.w("3c.ui", "Informing about permission " + perm);
                        messageText = messageText + "\n . " + describePermission(context, perm);
                        realNeed = true;
                    }
                }
            }
            if (realNeed) {
                String dialogText = StringUtils.concatBuilder(messageText, "\n\n")
                    .append(context.getString(message)).toString();
                new YesNoDialog(
                        context,
                        dialogText,
                        new PermissionRequestListener(permissions, requestCode, context),
                        false, false);
                return false;
            } else {
                Log.w("3c.ui", "Requesting permission (without informing user) " + permissions[0]);
                context.requestPermissions(permissions, requestCode);
                return false;
            }
        } else {
            Log.w("3c.ui", "Requesting permission (without information) " + permissions[0]);
            context.requestPermissions(permissions, requestCode);
            return false;
        }
    }
}
