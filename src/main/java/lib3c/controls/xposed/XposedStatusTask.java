package lib3c.controls.xposed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.core.AccessDialog;
import app.core.AsyncTaskBase;
import core.DialogResultHandler;
import app.core.PidListener;

import java.io.File;

import lib3c.controls.xposed.activities.lib3c_install_xposed;

/**
 * Checks in the background whether Xposed is active for this app. The result is stored in
 * xposedActive and reported to the callback.
 */
public final class XposedStatusTask extends AsyncTaskBase<Void, Void, Void> {
    public final Activity activity;
    public final PidListener callback;
    public final lib3c_controls_xposed controller;
    public final boolean checkConfig;
    public final boolean logcatCheck;
    public boolean logOk = false;
    public boolean publicInstalled = false;
    public boolean onSdCard = false;

    public XposedStatusTask(lib3c_controls_xposed controller, boolean checkConfig, Activity activity, boolean logcatCheck, PidListener callback) {
        this.controller = controller;
        this.checkConfig = checkConfig;
        this.activity = activity;
        this.logcatCheck = logcatCheck;
        this.callback = callback;
    }

    public static void runCallback(XposedStatusTask task, PidListener callback, boolean status) {
        task.notifyCallback(callback, status);
    }

    private void notifyCallback(PidListener callback, boolean status) {
        if (callback != null)
            callback.onResult(publicInstalled && !onSdCard);
    }

    @Override
    public Void doInBackground(Void... params) {
        File configDir = null;

        // Check an Xposed configuration exists
        if (checkConfig) {
            configDir = new File(lib3c_xposed_helper.getXposedConfig(activity, null));
            String[] files = configDir.list();
            // list() returns null for a missing directory. Both a missing and an empty directory
            // cancel the task.
            if (files == null || files.length == 0) {
                Log.v("3c.xposed", "No xposed configuration file found in " + configDir.getPath());
                cancel(false);
                return null;
            }
        }

        // Check if public XPosed is installed
        publicInstalled = controller.xposed_public_installed();
        if (!publicInstalled) {
            // A nonzero value from isXposedEnabled also counts as installed.
            publicInstalled = lib3c_xposed_helper.isXposedEnabled() != 0;
        }

        Log.v("3c.xposed", "Xposed public install: " + publicInstalled);

        // Apps moved to external storage run from /mnt/asec. That case is treated as not active.
        if (publicInstalled) {
            // Check whether the app is installed on external storage
            onSdCard = controller.context.getApplicationInfo().sourceDir.startsWith("/mnt/asec");
        }
        else if (logcatCheck) {
            // Check the logs for Xposed
            Log.v("3c.xposed", "Xposed checking for logs");
            lib3c_logcat_service service = new lib3c_logcat_service();
            logOk = service.logcatOK(controller.context);
        }

        Log.i("3c.xposed", "Checking actual Xposed configuration " + publicInstalled + " - " + onSdCard + " (" + logcatCheck + ", " + logOk + ")");
        return null;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onPostExecute(Void ignored) {
        Activity local_activity = activity;
        PidListener local_callback = callback;
        boolean local_logcatCheck = logcatCheck;

        // Return status
        lib3c_controls_xposed.xposedActive = publicInstalled && !onSdCard;
        try {
            // See if we have an installation
            if (!local_logcatCheck || !logOk) {
                if (publicInstalled) {
                    // Installed but where ?
                    if (onSdCard) {
                        // Installed on SD card, warn the user
                        new AccessDialog(activity, activity.getString(ccc71.tm.R.string.text_installed_sd_warning, activity.getString(ccc71.tm.R.string.app_name)),
                                new DialogResultHandler(this, local_callback, 3),
                                false, true);
                        // Returning here skips the final onResult. The callback is handed to the
                        // dialog handler instead.
                        return;
                    }
                } else {
                    // Not installed: start the installer unless a configuration was checked
                    if (!checkConfig) {
                        Intent install = new Intent(local_activity, lib3c_install_xposed.class);
                        // NEW_TASK is set so the installer can start as a task of its own.
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        local_activity.startActivity(install);
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e("3c.xposed", "Cannot check Xposed configuration ", e);
        }
        // Succeeds if Xposed is installed and the app is not on external storage, or if a
        // requested logcat check found it.
        if (local_callback != null)
            local_callback.onResult((publicInstalled && !onSdCard) || (local_logcatCheck && logOk));
    }
}
