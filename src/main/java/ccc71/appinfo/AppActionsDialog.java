/*
 * Builds a dialog of actions for one package: launching it, opening its store page or a web
 * search, browsing its data, external or APK folders, showing its system settings, task details or
 * log output. The constructor attaches click listeners and hides buttons whose action cannot work
 * here, such as no launch intent, READ_LOGS denied, no su, no external folder, or siproot false.
 * The pid field starts with the caller's value; when it is zero, waitForPid scans the process list
 * in the background, stores the match in pid on the UI thread, then notifies a listener. onClick
 * dispatches on the view id and dismisses the dialog afterwards.
 */
package ccc71.appinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import app.util.CommonUtils;
import ccc71.dialog.BaseDialog;
import app.support.ConfirmDialog;
import ccc71.util.BaseStateListener;
import app.core.BackgroundTask;
import ccc71.shell.CommandRunner;
import ccc71.netstats.AppStats;
import ccc71.netstats.ProcessList;
import ccc71.storage.FileEntry;
import apps.PackageUtils;
import ccc71.res.LibStrings;

/**
 * Dialog with different application actions.
 * When open clicked, opens the application.
 *
 */
@SuppressLint("InlinedApi")
public class AppActionsDialog extends BaseDialog implements View.OnClickListener {
	public final String packageName;
	/**
	 * Zero means no process has been matched yet; waitForPid overwrites it from onProgressUpdate
	 * on the UI thread.
	 */
	public int pid;
	/**
	 * The parent activity, used for package manager lookups, starting activities and toasts.
	 */
	public final Context context;

	public AppActionsDialog(Activity parent, int pid, String packageName, boolean siproot) {
		super(parent);
		this.packageName = packageName;
		this.context = parent;
		this.pid = pid;

		// The title feature must be requested before setContentView, or the window will not accept
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.at_open_app);

		View button_open = findViewById(ViewIds.button_open);
		if (button_open != null)
			button_open.setOnClickListener(this);
		

		
		// With a null package or no launchable activity, both the open and open-log buttons are
		// hidden, because both branches in onClick start from this same launch intent.
		Intent intent = packageName==null?null:context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			if (button_open != null) button_open.setVisibility(View.GONE);
			View open_log = findViewById(ViewIds.button_open_log);
			if (open_log != null) open_log.setVisibility(View.GONE);
		}

		View button_market = findViewById(ViewIds.button_market);
		if (button_market != null)
			button_market.setOnClickListener(this);

		View button_open_log = findViewById(ViewIds.button_open_log);
		if (button_open_log != null) {
			button_open_log.setOnClickListener(this);
			// From Jelly Bean on, the log button stays visible only if the READ_LOGS check does
			// not return denied.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				if (parent.checkCallingOrSelfPermission("android.permission.READ_LOGS")==PackageManager.PERMISSION_DENIED)
					button_open_log.setVisibility(View.GONE);
		}

		View button_settings = findViewById(ViewIds.button_settings);
		if (button_settings != null)
			button_settings.setOnClickListener(this);
		
		View button_search = findViewById(ViewIds.button_search);
		if (button_search != null)
			button_search.setOnClickListener(this);

		View button_open_data = findViewById(ViewIds.button_open_data);
		if (button_open_data != null) {
			button_open_data.setOnClickListener(this);
			// Browsing /data/data needs su, so the button is hidden without it.
			if (!CommandRunner.suAvailable) button_open_data.setVisibility(View.GONE);
		}

		View button_open_app = findViewById(ViewIds.button_open_app);
		if (button_open_app != null) {
			button_open_app.setOnClickListener(this);
			// Opening the APK folder is likewise offered only when su is available.
			if (!CommandRunner.suAvailable) button_open_app.setVisibility(View.GONE);
		}

		View button_open_ext = findViewById(ViewIds.button_open_ext);
		if (button_open_ext != null) {
			button_open_ext.setOnClickListener(this);

			// only show the external data button if that folder exists
			new BackgroundTask<View, Void, Void>() {
				public boolean visible;
				public View view;

				@Override
				public Void doInBackground(View... params) {
					view = params[0];
					// For packageName "com.example" this checks
					// "/sdcard/Android/data/com.example".
					visible = CommonUtils.resolveFile("/sdcard/Android/data/"+packageName).exists();
					return null;
				}

				@Override
				public void onPostExecute(Void result) {
					if (visible) view.setVisibility(View.VISIBLE);
					else view.setVisibility(View.GONE);
				}
			}.execute(button_open_ext);
		}

		View button_open_backup = findViewById(ViewIds.button_open_backup);
		if (button_open_backup != null) {
			// The backup button is always hidden, and its onClick branch does nothing.
			button_open_backup.setVisibility(View.GONE);
		}
		
		View button_details = findViewById(ViewIds.button_details);
		if (button_details != null) {
			button_details.setOnClickListener(this);
			// Task details are offered only when siproot is true.
			if (!siproot) button_details.setVisibility(View.GONE);
		}

		// The logcat button is offered below Jelly Bean or with su. With an unknown pid, a single
		// fast lookup pass runs, and the button appears only if a process is found.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN || CommandRunner.suAvailable) {
			if (pid == 0) {
				waitForPid(new BaseStateListener() {

					@Override
					public void onStateChanged(boolean state) {
						// isShowing keeps a late callback from touching a dialog that was
						// dismissed while the lookup ran.
						if (isShowing() && state) {
							View button_logcat = findViewById(ViewIds.button_logcat);
							if (button_logcat != null) {
								button_logcat.setVisibility(View.VISIBLE);
								button_logcat.setOnClickListener(AppActionsDialog.this);
							}
						}
					}
				}, false);
			}
			else {
				View button_logcat = findViewById(ViewIds.button_logcat);
				if (button_logcat != null) {
					button_logcat.setVisibility(View.VISIBLE);
					button_logcat.setOnClickListener(this);
				}
			}
		}
	}

	/**
	 * The log viewer class is used directly if it can be loaded in this app; otherwise the intent
	 * targets the same class name in the "ccc71.lr" package. The pid is sent as a string extra. If
	 * starting fails, a ConfirmDialog offers to install the logs feature.
	 */
	public final void showLogcat(int pid) {
		Activity activity = this.activity;
		Intent intent = new Intent("lib3c.show_log");

		try {
			intent.setClass(activity, Class.forName("lib3c.app.log_reader.logreader"));
		}
		catch (ClassNotFoundException e) {
			intent.setClassName("ccc71.lr", "lib3c.app.log_reader.logreader");
		}
		intent.putExtra("ccc71.at.pid", String.valueOf(pid));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("3c.ui.utils", "Failed to start log activity: ", e);
			new ConfirmDialog(activity, activity.getString(LibStrings.text_install_feature, "3C Logs"), answer -> CommonUtils.handleLogsInstall(activity, answer), true, false);
		}
	}
	
	
	/**
	 * Runs up to 15 passes when shouldWorkSlow is true and 1 pass otherwise, comparing each
	 * entry's sortName with packageName. On a match, the entry's uid is published and maxi is set
	 * to 0, which ends the loop.
	 */
	public final void waitForPid(final BaseStateListener listener, final boolean shouldWorkSlow) {
		new BackgroundTask<Void, Integer, Void>() {
			@Override
			public Void doInBackground(Void... arg0) {
				ProcessList pl = new ProcessList(context, null);
				// find the process pid
				int maxi = 15;
				if (!shouldWorkSlow) maxi = 1;
				// maxi is tested before it is decremented: starting at 15, the passes run with
				// maxi at 14 down to 0.
				while (maxi-- > 0) {
					pl.refreshAll(false, false, false, false);
					for (AppStats appStats : pl) {
						if (appStats.sortName.equals(packageName)) {
							publishProgress(appStats.uid);
							maxi = 0;
							break;
						}
					}
					// Sleeping only while maxi > 0 means there is no wait after a match or after
					// the last pass, so slow mode waits 14 × 100 ms = 1.4 s at most, plus refresh
					// time.
					if (maxi > 0) SystemClock.sleep(100);
				}
				// The list is released once, after the loop, whether or not a match was found.
				pl.release();
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				// onPostExecute runs after any published progress, so pid still being 0 here means
				// no match, and the listener gets false.
				if (pid == 0 && listener != null) listener.onStateChanged(false);
			}

			@Override
			public void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
				// The published value is stored before the listener runs, so callbacks that read
				// pid see the new value.
				pid = progress[0];
				if (listener != null) listener.onStateChanged(true);
			}

		}.execute();
	}
	
	@Override
	public int [][] getButtonIcons() {
		// button_open_ext uses the same drawable in both columns.
		int [][] bicons = {
            // button id	normal image		holo-light image
            {ViewIds.button_details, DrawableIds.action_search, DrawableIds.action_search_light},
            {ViewIds.button_open, DrawableIds.ic_action_share_black, DrawableIds.ic_action_share_light},
            {ViewIds.button_logcat, DrawableIds.collections_view_as_list, DrawableIds.collections_view_as_list_light},
            {ViewIds.button_open_log, DrawableIds.content_paste, DrawableIds.content_paste_light},
            {ViewIds.button_market, DrawableIds.ic_db, DrawableIds.ic_db_light},
            {ViewIds.button_search, DrawableIds.action_search, DrawableIds.action_search_light},
            {ViewIds.button_open_data, DrawableIds.device_access_sd_storage, DrawableIds.device_access_sd_storage_light},
            {ViewIds.button_open_backup, DrawableIds.ic_backup, DrawableIds.ic_backup_light},
            {ViewIds.button_open_ext, DrawableIds.collections_collection, DrawableIds.collections_collection},
            {ViewIds.button_open_app, DrawableIds.device_access_sd_storage, DrawableIds.device_access_sd_storage_light},
            {ViewIds.button_settings, DrawableIds.ic_action_settings, DrawableIds.ic_action_settings_light}
        };
		return bicons;
	}

	@Override
	@SuppressLint("SdCardPath")
	public void onClick(View v) {
		int i=v.getId();
		if (i == ViewIds.button_open) {
			try {
				// A missing launch intent makes startActivity throw, and Throwable is caught so
				// that failure ends in a toast.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				context.startActivity(intent);

			} catch (Throwable ex) {
				Log.e("3c.ui", "Could not launch package " + packageName);
				Toast.makeText(context, StringIds.text_op_failed, Toast.LENGTH_SHORT).show();
			}
		} else if (i == ViewIds.button_market) {
			Activity activity = this.activity;
			// open market page
			try {
				// The Play Store URL is tried first and the Amazon URL second; the failure toast
				// appears only when both fail to start.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
				activity.startActivity(intent);
			} catch (Exception e) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
					activity.startActivity(intent);
				} catch (Exception ex) {
					Log.e("3c.ui", "Failed to start market activity for " + packageName + ": " + ex.getMessage());
					Toast.makeText(activity, LibStrings.text_op_failed, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (i == ViewIds.button_search) {// search the web for the package
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.google.com/search?q=" + packageName));
				context.startActivity(intent);
			} catch (Exception ex) {
				Log.e("3c.ui", "Failed to start Internet activity for " + packageName + ": " + ex.getMessage());
				Toast.makeText(context, StringIds.text_op_failed, Toast.LENGTH_SHORT).show();
			}
		} else if (i == ViewIds.button_open_backup) {

		} else if (i == ViewIds.button_open_data) {
            // The path is only opened when su is available.
            String path = "/data/data/" + packageName;
            if (CommandRunner.suAvailable) CommonUtils.openInExplorer(activity, CommonUtils.resolveFile(path));

        } else if (i == ViewIds.button_open_ext) {
            String path = "/sdcard/Android/data/" + packageName;
            CommonUtils.openInExplorer(activity, CommonUtils.resolveFile(path).toFileEntry());

        } else if (i == ViewIds.button_open_app) {
            // The application info and APK path are looked up in the background. entry stays null
            // if the package is not found, and then nothing is opened.
            new BackgroundTask<Void, Void, Void>() {
                public FileEntry entry = null;

                @Override
                public Void doInBackground(Void... arg0) {
                    ApplicationInfo appInfo = PackageUtils.findApplicationInfo(context, packageName);
                    if (appInfo != null) {
                        String path = PackageUtils.getApkPath(appInfo);
                        entry = CommonUtils.resolveFile(path).getEntry();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void o) {
                    if (entry != null) {
                        CommonUtils.openInExplorer(activity, entry);
                    }
                }

            }.execute();
        } else if (i == ViewIds.button_open_log) {
            // Launching the app first gives its process a chance to start before the slow lookup,
            // which takes up to 1.4 s. If the launch fails, the dialog is dismissed and the method
            // returns, which skips the dismiss at the end.
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                context.startActivity(intent);
            } catch (Exception ex) {
                Log.e("3c.ui", "Could not launch package " + packageName, ex);
                Toast.makeText(context, StringIds.text_op_failed, Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }
            if (pid == 0) {
                waitForPid(new BaseStateListener() {
                    @Override
                    public void onStateChanged(boolean state) {
                        // The callback may run after the dialog is dismissed; showLogcat only
                        // needs the activity, not the dialog's views.
                        if (state) showLogcat(pid);
                    }
                }, true);
            }
            else {
                showLogcat(pid);
            }

        } else if (i == ViewIds.button_logcat) {
            // Same as open-log, but without launching the app: an unknown pid triggers the slow
            // lookup, and the log opens only if a process is found.
            if (pid == 0) {
                waitForPid(new BaseStateListener() {

                    @Override
                    public void onStateChanged(boolean state) {
                        if (state) showLogcat(pid);
                    }
                }, true);
            } else showLogcat(pid);
        } else if (i == ViewIds.button_settings) {
            // open the system settings page of the package
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // FLAG_ACTIVITY_NEW_TASK is set on this intent only; the other branches start
                // activities without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This builds a URI like "package:com.example", which the details settings screen
                // uses to pick the app.
                intent.setData(Uri.fromParts("package", packageName, null));
                context.startActivity(intent);
            } catch (Exception ex) {
                Log.e("3c.ui", "Could not launch package " + packageName + " settings", ex);
                CommonUtils.showMessage(context, context.getString(LibStrings.text_op_failed), false);
            }

        } else if (i == ViewIds.button_details) {
            // start the task manager activity with the package name
            Activity activity = this.activity;
            // This follows showLogcat's pattern: the task viewer class is used directly if it can
            // be loaded, else from the "ccc71.tm" package, and a failure offers an install prompt.
            Intent intent = new Intent("lib3c.show_task");

            try {
                intent.setClass(activity, Class.forName("lib3c.app.task_manager.activities.task_viewer"));
            }
            catch (ClassNotFoundException e) {
                intent.setClassName("ccc71.tm", "lib3c.app.task_manager.activities.task_viewer");
            }
            intent.putExtra("ccc71.at.packagename", packageName);

            try {
                activity.startActivity(intent);
            } catch (Exception ex) {
                Log.e("3c.ui.utils", "Could not launch package process details for " + packageName, ex);
                new ConfirmDialog(activity, activity.getString(LibStrings.text_install_feature, "3C Task Manager"), answer -> CommonUtils.handleTaskManagerInstall(activity, answer), true, false);
            }
        }
		// Every branch reaches this dismiss except the failed open-log launch, which has already
		// dismissed and returned.
		dismiss();
	}

}
