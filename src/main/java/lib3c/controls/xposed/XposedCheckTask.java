package lib3c.controls.xposed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.core.BackgroundTask;
import app.core.ResultCallback;
import app.core.TaskDispatcher;
import app.support.ConfirmDialog;

import java.io.File;

import lib3c.controls.xposed.activities.lib3c_install_xposed;

/**
 * Runs the Xposed checks in the background, then sets lib3c_controls_xposed.xposedOk and reports
 * to the callback. requireConfig cancels the check when the config directory is empty or
 * unreadable, and also suppresses the install screen.
 */
public class XposedCheckTask extends BackgroundTask<Void, Void, Void> {

	private final Activity activity;
	private final ResultCallback callback;
	private final lib3c_controls_xposed outer;
	private final boolean requireConfig;
	private final boolean checkLog;
	private boolean logcatOk = false;
	private boolean installed = false;
	private boolean onSdCard = false;
	
	XposedCheckTask(lib3c_controls_xposed outer, boolean requireConfig, Activity activity, boolean checkLog, ResultCallback callback) {
		this.outer = outer;
		this.requireConfig = requireConfig;
		this.activity = activity;
		this.checkLog = checkLog;
		this.callback = callback;
	}

	private void notifyResult(ResultCallback wrapped, boolean b) {
		if (wrapped != null) {
			wrapped.onResult(installed && !onSdCard);
		}
	}
	
	@Override
	public Void doInBackground(Void... arg0) {
		if (XposedCheckTask.this.requireConfig) {
			// Cancel when the Xposed config directory is empty
			File d = new File(lib3c_xposed_helper.getXposedConfig(activity, null));
			String[] files = d.list();
			if (files == null || files.length == 0) {
				cancel(false);
				return null;
			}
		}
		
		// Check if Xposed is already installed or enabled
		installed = outer.xposed_public_installed() || lib3c_xposed_helper.isXposedEnabled() != 0;
		
		// If it is installed, check whether this app is installed on SD card
		if (installed) {
			// An app under /mnt/asec runs from external secure storage and is not counted as
			// usable.
			onSdCard = outer.appContext.getApplicationInfo().sourceDir.startsWith("/mnt/asec");
		}
		else if (checkLog) {
			// Check if we can read the log instead ...
			logcatOk = (new lib3c_logcat_service()).logcatOK(outer.appContext);
		}
		
		return null;
	}

	@SuppressLint("StringFormatInvalid")
	@Override
	public void onPostExecute(Void result) {
		// Only an installed, non-SD state is remembered. Logcat success is reported but never
		// stored.
		lib3c_controls_xposed.xposedOk = installed && !onSdCard;
		final ResultCallback wrapped = callback;
		try {
			// Nothing more to check when logcat can be read
			if (!(checkLog && logcatOk)) {
				if (!installed) {
					// Xposed is not installed: offer to install
					if (!this.requireConfig) {
						Intent intent = new Intent(activity, lib3c_install_xposed.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				} else if (onSdCard) {
					// Warn when installed on SD card
					new ConfirmDialog(activity, activity.getString(ccc71.tm.R.string.text_installed_sd_warning, activity.getString(ccc71.tm.R.string.app_name)), new TaskDispatcher(11, this, wrapped), false, true);
					// Returns before the callback below, because the callback is handed to the
					// dialog's dispatcher instead.
					return;
				}
			}
		} 
		catch (Exception ignored) {
			Log.e("3c.xposed", "Cannot check Xposed configuration ", ignored);
		}
		
		if (wrapped != null) {
			// Success means Xposed is usable, or checkLog was asked for and logcat is readable.
			wrapped.onResult((installed && !onSdCard) || (checkLog && logcatOk));
		}
	}

	public static void dispatch(XposedCheckTask task, ResultCallback wrapped, boolean b) {
		task.notifyResult(wrapped, b);
	}

}
