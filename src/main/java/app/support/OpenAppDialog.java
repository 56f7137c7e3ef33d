/*
 * Builds an action dialog for one app package, given either a plain package name with a pid or a
 * pipe-separated process record whose fields supply the package. The constructor first works out
 * which tool opened it. It then wires each button and hides those that need root, log access or a
 * launch intent, or that would only reopen the calling tool. onClick dispatches by view id to app
 * launches, file browsing, store, search, settings and log views. Branches that start asynchronous
 * work return early and dismiss from callbacks, while the rest fall through to an immediate
 * dismiss; show() refuses to display when no activity or package was resolved.
 */
package app.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.BackgroundTask2;
import app.core.ResultCallback;
import app.util.CommonUtils;
import apps.PackageUtils;
import ccc71.util.FileUtils;
import ccc71.tm.R;

import lib3c.lib3c_root;

@SuppressLint("InlinedApi")
public final class OpenAppDialog extends BaseThemedDialog implements OnClickListener {
	public final Activity activity;
	public final String packageName;
	/**
	 * Process id for the log view. NONE means unknown, and in that case the log actions first run
	 * a background task instead of opening the log directly.
	 */
	public int pid;
	public static final int NONE = 0;

	public OpenAppDialog(final int pid, Activity activity, final String pkg) {
		super(activity);
		
		String packageName = pkg;

		// check for valid package
		if (pkg == null) {
			this.activity = null;
			this.packageName = null;
			return;
		}
		
		// get the right caller name from the activity
		String caller = null;
		// Android reports a calling activity only when this activity was started for a result. A
		// caller from another package is used as it is.
		ComponentName componentName = activity.getCallingActivity();
		if (componentName != null && !componentName.getPackageName().equals(activity.getPackageName())) {
			caller = componentName.getPackageName();
			Log.w("3c.ui", "Open app - calling activity " + componentName);
		}
		else {
			// Otherwise the caller comes from the lib3c.calling extra or the activity class name,
			// mapped by prefix to a short tool id. For example, lib3c.app.sqlite.x becomes
			// ccc71.sm, which later hides the SQL button; unmatched names become null.
			Intent intent = activity.getIntent();
			if (intent != null) {
				caller = intent.getStringExtra("lib3c.calling");
				if (caller == null) {
					caller = activity.getClass().getName();
					Log.w("3c.ui", "Open app - from activity " + caller);
				}
				Log.w("3c.ui", "Open app - calling activity internal " + caller);
				if (caller.startsWith("lib3c.app.log"))
					caller = "ccc71.lr";
				else if (caller.startsWith("lib3c.app.task_manager"))
					caller = "ccc71.tm";
				else if (caller.startsWith("lib3c.app.sqlite"))
					caller = "ccc71.sm";
				else if (caller.startsWith("lib3c.app.network") || caller.startsWith("ccc71.at.activities.network"))
					caller = "ccc71.nm";
				else
					caller = null;
			}
			// Falls back to this app's own package, so caller is never null when the button checks
			// below call equals on it.
			if (caller == null) {
				caller = activity.getPackageName();
				Log.w("3c.ui", "Open app - calling activity fallback " + caller);
			}

		}
		this.activity = activity;
		
		// Records with fewer than 26 fields give no package, so show() will not display the
		// dialog. For any record the pid argument is ignored and pid is set to NONE.
		if (pkg.contains("|")) {
			String[] data = FileUtils.split2(pkg, '|');
			if (data.length > 25) {
				// pipe-separated process data, field 3 holds the package name, the other fields are only parsed
				try {
					Integer.parseInt(data[1]);
				}
				catch (NumberFormatException ex) {
					// ignored
				}
				data[2].equals("null");
				packageName = data[3];
				if (packageName.equals("null"))
					packageName = null;
				data[4].equals("null");
				data[5].equals("null");
				data[6].equals("1");
				data[7].equals("1");
				FileUtils.parseLongOr(data[8], 0);
				FileUtils.parseLongOr(data[9], 0);
				FileUtils.parseLongOr(data[10], 0);
				FileUtils.parseLongOr(data[11], 0);
				try {
					Integer.parseInt(data[12]);
				}
				catch (NumberFormatException ex) {
					// ignored
				}
				try {
					Integer.parseInt(data[13]);
				}
				catch (NumberFormatException ex) {
					// ignored
				}
				try {
					Integer.parseInt(data[14]);
				}
				catch (NumberFormatException ex) {
					// ignored
				}
				try {
					Integer.parseInt(data[15]);
				}
				catch (NumberFormatException ex) {
					// ignored
				}
				FileUtils.parseLongOr(data[16], 0);
				FileUtils.parseLongOr(data[17], 0);
				FileUtils.parseLongOr(data[18], 0);
				FileUtils.parseLongOr(data[19], 0);
				FileUtils.parseLongOr(data[20], 0);
				FileUtils.parseLongOr(data[21], 0);
				try {
					Integer.parseInt(data[22]);
				}
				catch (NumberFormatException ex) {
					// ignored
				}
				try {
					Integer.parseInt(data[23]);
				}
				catch (NumberFormatException ex) {
					// ignored
				}
				data[24].equals("1");
				data[25].equals("1");
			}
			else
				packageName = null;
			this.packageName = packageName;
			this.pid = NONE;
		} 
		else {
			// Plain package names keep the pid argument as given.
			this.packageName = pkg;
			this.pid = pid;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.at_open_app);

		View button;
		
		/* check for open button */
		button = findViewById(R.id.button_open);
		if (button != null)
			button.setOnClickListener(this);
		// hide if no application
		final Intent intent = packageName == null ? null : activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			if (button != null)
				button.setVisibility(View.GONE);
			button = findViewById(R.id.button_open_log);
			if (button != null)
				button.setVisibility(View.GONE);
		}
		/* store button */
		button = findViewById(R.id.button_market);
		if (button != null)
			button.setOnClickListener(this);
		/* check log options */
		button = findViewById(R.id.button_open_log);
		if (button != null) {
			button.setOnClickListener(this);
			// The log button stays only with root or the log permission, and only when the caller
			// is not the log tool itself (ccc71.lr).
			if ((lib3c_root.available || activity.checkCallingOrSelfPermission("android.permission.READ_LOGS") != PackageManager.PERMISSION_DENIED) && !caller.equals("ccc71.lr"))
				button.setOnClickListener(this);
			else
				button.setVisibility(View.GONE);
		}
		button = findViewById(R.id.button_open_sql);
		if (button != null) {
			// SQL and firewall both need root and hide when the caller is the matching tool
			// (ccc71.sm or ccc71.nm).
			if (lib3c_root.available && !caller.equals("ccc71.sm"))
				button.setOnClickListener(this);
			else
				button.setVisibility(View.GONE);
		}
		button = findViewById(R.id.button_open_firewall);
		if (button != null) {
			if (lib3c_root.available && !caller.equals("ccc71.nm"))
				button.setOnClickListener(this);
			else
				button.setVisibility(View.GONE);
		}
		/* settings, search and file buttons */
		button = findViewById(R.id.button_settings);
		if (button != null)
			button.setOnClickListener(this);
		button = findViewById(R.id.button_search);
		if (button != null)
			button.setOnClickListener(this);
		button = findViewById(R.id.button_open_data);
		if (button != null) {
			button.setOnClickListener(this);
			// The data, user-data and apk-folder buttons always get the listener but are hidden
			// without root.
			if (!lib3c_root.available)
				button.setVisibility(View.GONE);
		}
		button = findViewById(R.id.button_open_user_data);
		if (button != null) {
			button.setOnClickListener(this);
			if (!lib3c_root.available)
				button.setVisibility(View.GONE);
		}
		button = findViewById(R.id.button_open_app);
		if (button != null) {
			button.setOnClickListener(this);
			if (!lib3c_root.available)
				button.setVisibility(View.GONE);
		}
		button = findViewById(R.id.button_open_ext);
		if (button != null) {
			button.setOnClickListener(this);
			// The external-data button itself is handed to DataDirCheckTask, which runs after this
			// wiring.
			new DataDirCheckTask(this).execute(button);
		}
		button = findViewById(R.id.button_open_backup);
		if (button != null) {
			button.setOnClickListener(this);
			button.requestLayout();
			final BackupButtonUpdater pbl = new BackupButtonUpdater(this);
			// The backup lookup runs in the background on this.packageName and reports to a
			// BackupButtonUpdater bound to this dialog.
			new BackupLookupTask(this.packageName, pbl).execute(new Void[0]);
		}
		button = findViewById(R.id.button_details);
		if (button != null) {
			// Details opens the task viewer, so it is hidden when the task manager tool (ccc71.tm)
			// is the caller.
			if (caller.equals("ccc71.tm"))
				button.setVisibility(View.GONE);
			else
				button.setOnClickListener(this);
		}
		/* show or hide logcat & ps */
		if (lib3c_root.available || activity.checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_GRANTED) {
			// With an unknown pid, a BackgroundTask2 runs with a PidFoundListener. With a known
			// pid, the logcat button is made visible and wired here instead.
			if (this.pid == NONE) {
				final PidFoundListener pbl = new PidFoundListener(this);
				new BackgroundTask2(this, false, pbl).execute(new Void[0]);
			}
			else {
				button = findViewById(R.id.button_logcat);
				if (button != null) {
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(this);
				}
			}
		}
	}

	@Override
	public final int[][] getThemeAttrs() {
		// Each row is a button id followed by its icon for the normal theme and its _light
		// variant. The market and SQL buttons share the same pair.
		int[][] attrs = {
				{ R.id.button_details, R.drawable.action_search, R.drawable.action_search_light },
				{ R.id.button_open, R.drawable.collections_collection, R.drawable.collections_collection_light },
				{ R.id.button_logcat, R.drawable.collections_view_as_list, R.drawable.collections_view_as_list_light },
				{ R.id.button_open_log, R.drawable.content_paste, R.drawable.content_paste_light },
				{ R.id.button_market, R.drawable.ic_db, R.drawable.ic_db_light },
				{ R.id.button_open_sql, R.drawable.ic_db, R.drawable.ic_db_light },
				{ R.id.button_open_firewall, R.drawable.holo_firewall, R.drawable.holo_firewall_light },
				{ R.id.button_search, R.drawable.action_search, R.drawable.action_search_light },
				{ R.id.button_open_data, R.drawable.device_access_sd_storage, R.drawable.device_access_sd_storage_light },
				{ R.id.button_open_user_data, R.drawable.device_access_sd_storage, R.drawable.device_access_sd_storage_light },
				{ R.id.button_open_backup, R.drawable.ic_backup, R.drawable.ic_backup_light },
				{ R.id.button_open_ext, R.drawable.collections_collection, R.drawable.collections_collection_light },
				{ R.id.button_open_app, R.drawable.device_access_sd_storage, R.drawable.device_access_sd_storage_light },
				{ R.id.button_settings, R.drawable.ic_action_settings, R.drawable.ic_action_settings_light },
		};
		return attrs;
	}

	/**
	 * Show log viewer activity on a specific PID
	 * @param pid the PID to show log for
	 */
	public final void showLogActivity(final int pid) {
		final Activity activity = this.activity;

        // The log reader class is used directly when it is on this app's classpath; otherwise it
        // is addressed by name in the separate log package. The pid travels as a string extra.
        Intent intent = new Intent("lib3c.show_log");
        try {
        	intent.setClass(activity, Class.forName("lib3c.app.log_reader.logreader"));
        } catch (ClassNotFoundException e) {
        	intent.setClassName(PackNames.LOG, "lib3c.app.log_reader.logreader");
        }
    	intent.putExtra("ccc71.at.pid", String.valueOf(pid));

    	try {
			activity.startActivity(intent);
		}
		catch (Exception ex) {
			Log.e("3c.ui.utils", "Failed to start log activity: ", ex);
			// If the activity cannot start, a confirm dialog offers to install the log feature
			// instead.
			new ConfirmDialog(activity, activity.getString(R.string.text_install_feature, "3C Logs"), new CompositeListener(activity, 12), true, false);
		}
	}
	
	@SuppressLint("SdCardPath")
	@Override
	public final void onClick(final View view) {
		// Branches that return skip the final dismiss(): they either keep the dialog open or
		// dismiss it from a callback after their own work. Every other branch dismisses right away
		// at the end.
		final int id = view.getId();
		final Context context = activity;
		final String packageName = this.packageName;
		if (id == R.id.button_open) {
			try {
				/* open package via package manager */
				context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
			} 
			catch (Throwable ex) {
				Log.e("3c.ui", "Could not launch package " + packageName);
				Toast.makeText(context, R.string.text_op_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
		else if (id == R.id.button_open_sql) {
			// The dismisser closes the dialog only after a successful launch. When the tool is
			// missing it is handed to PrefsActionHandler, and the dialog is not dismissed here.
			final BaseTask dismisser = new BaseTask() {
				@Override
				public void onResult(boolean result)
				{
					dismiss();
				}
			};
			final Activity activity = this.activity;

			final Intent intent = new Intent("lib3c.sql");
			try {
				intent.setClass(activity, Class.forName("lib3c.app.sqlite.activities.sqlite_tabs"));
			} catch (ClassNotFoundException e) {
				intent.setClassName(PackNames.SQLITE, "lib3c.app.sqlite.activities.sqlite_tabs");
			}
			intent.putExtra("app.package", packageName);
			try {
				activity.startActivity(intent);
				dismisser.onResult(true);
			}
			catch (Exception ex) {
				new ConfirmDialog(activity, activity.getString(R.string.text_install_feature, "3C SQLite Manager"), new PrefsActionHandler(activity, dismisser, 7), true, false);
			}
			return;
		}
		else if (id == R.id.button_open_firewall) {
			final BaseTask dismisser = new BaseTask() {
				@Override
				public void onResult(boolean result)
				{
					dismiss();
				}
			};
			final Activity activity = this.activity;

			// The firewall branch reuses the lib3c.sql action string but targets the network tabs
			// class, either in-process or in the network package.
			final Intent intent = new Intent("lib3c.sql");
			try {
				intent.setClass(activity, Class.forName("ccc71.at.activities.network.at_network_tabs"));
			} catch (ClassNotFoundException e) {
				intent.setClassName(PackNames.NETWORK, "ccc71.at.activities.network.at_network_tabs");
			}
			intent.putExtra("app.package", packageName);
			try {
				activity.startActivity(intent);
				dismisser.onResult(true);
			}
			catch (Exception ex) {
				new ConfirmDialog(activity, activity.getString(R.string.text_install_feature, "3C Network Manager"), new PrefsActionHandler(activity, dismisser, 7), true, false);
			}
			return;
		}
		else if (id == R.id.button_market) {
			Log.w("3c.ui", "Opening store for " + packageName);
			
			final Activity activity = this.activity;
			try {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse(activity.getString(R.string.text_store_url) + packageName));
				activity.startActivity(marketIntent);
			}
			catch (Exception ex) {
				// fall back to a market:// link
				try {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://details?id=" + packageName));
					activity.startActivity(marketIntent);
				}
				catch (Exception ex2) {
					Log.e("3c.ui", "Failed to start market activity for " + packageName + ": " + ex2.getMessage());
					Toast.makeText(activity, R.string.text_op_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (id == R.id.button_search) {
			/* search process in the internet */
			try {
				Intent searchIntent = new Intent(Intent.ACTION_VIEW);
				// The search service is chosen by a suffix of this app's own package name. Either
				// way the raw package name is appended as the query.
				if (context.getPackageName().endsWith("huawei")) {
					searchIntent.setData(Uri.parse("https://www.qwant.com/?q=" + packageName));
				}
				else {
					searchIntent.setData(Uri
							.parse("http://www.google.com/search?q="
									+ packageName));
				}
				context.startActivity(searchIntent);
			} 
			catch (Exception ex) {
				Log.e("3c.ui", "Failed to start Internet activity for "
						+ packageName + ": " + ex.getMessage());
				Toast.makeText(context, R.string.text_op_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
		else if (id == R.id.button_open_backup) {
			final BackupsDialog dlg = new BackupsDialog(activity, packageName);
			dlg.listener = new ListenerAdapter(this, 12);
			dlg.show();
			return; // do not dismiss dialog
		}
		else if (id == R.id.button_open_data) {
			// Each file-browser branch opens the package's folder and dismisses only from the
			// browser's callback. The external path is followed through its link target.
			FileBrowser.open(activity, CommonUtils.resolveFile("/data/data/" + packageName), new BaseTask() {
				@Override
				public void onResult(boolean result)
				{
					dismiss();
				}
			});
			return;
		}
		else if (id == R.id.button_open_user_data) {
			FileBrowser.open(activity, CommonUtils.resolveFile("/data/user_de/0/" + packageName), new BaseTask() {
				@Override
				public void onResult(boolean result)
				{
					dismiss();
				}
			});
			return;
		}
		else if (id == R.id.button_open_ext) {
			FileBrowser.open(activity, CommonUtils.resolveFile("/sdcard/Android/data/" + packageName).getLinkTarget(), new BaseTask() {
				@Override
				public void onResult(boolean result)
				{
					dismiss();
				}
			});
			return;
		}
		else if (id == R.id.button_open_app) {
			// The apk lookup runs off the UI thread. Its field app holds the folder containing the
			// apk, or stays null when no ApplicationInfo is found, in which case the dialog just
			// closes.
			new LibTask() {
				public ccc71.storage.FileEntry app;
				
				@Override
				public final Object doInBackground(Object[] params) {
					OpenAppDialog dialog = OpenAppDialog.this;
					ApplicationInfo appData = PackageUtils.findApplicationInfo(dialog.activity, dialog.packageName);
					if (appData != null) {
						app = CommonUtils.resolveFile(PackageUtils.getApkPath(appData)).getParent();
					}
					return null;
				}
				
				@Override
				public final void onPostExecute(Object result) {
					OpenAppDialog dialog = OpenAppDialog.this;
					if (app != null)
						FileBrowser.open(dialog.activity, app, new DialogDismissTask(dialog));
					else
						dialog.dismiss();
				}
			}.execute(new Void[0]);
			return; // otherwise last dismiss executes too early
		}
		else if (id == R.id.button_open_log) {
			// The app is launched first; only if that succeeds is its log view opened.
			try {
				context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
			} 
			catch (Exception ex) {
				Log.e("3c.ui", "Could not launch package " + packageName, ex);
				Toast.makeText(context, R.string.text_op_failed,
						Toast.LENGTH_SHORT).show();
				dismiss();
				return;
			}

			// With an unknown pid, BackgroundTask2 runs, and the callback reads the pid field when
			// it fires, not when it was created. This branch then falls through to dismiss()
			// straight away.
			if (pid == NONE) {
				ResultCallback listener = new ResultCallback() {
					@Override
					public void onResult(boolean result)
					{
						if (result) {
							showLogActivity(pid);
						}
					}
				};
				BackgroundTask2 loader = new BackgroundTask2(this, true, listener);
				loader.execute(new Void[0]);
			}
			else {
				showLogActivity(pid);
			}
		}
		else if (id == R.id.button_logcat) {
			// Same pid handling as the open-log branch, but without launching the app first.
			if (pid == NONE) {
				ResultCallback listener = new ResultCallback() {
					@Override
					public void onResult(boolean result)
					{
						if (result) {
							showLogActivity(pid);
						}
					}
				};
				BackgroundTask2 loader = new BackgroundTask2(this, true, listener);
				loader.execute(new Void[0]);
			}
			else {
				showLogActivity(pid);
			}
		}
		else if (id == R.id.button_settings) {
			/* start application details settings */
			try {
				// Opens the system app-details screen through a package: URI built from the
				// package name, with the NEW_TASK flag set.
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.fromParts("package", packageName, null));
				context.startActivity(intent);
			} 
			catch (Exception ex) {
				Log.e("3c.ui", "Could not launch package " + packageName
						+ " settings", ex);
				app.core.FileUtils.showToast(context, R.string.text_op_failed);
			}
		}
		else if (id == R.id.button_details) {
			BaseTask dismisser = new BaseTask() {
				@Override
				public void onResult(boolean result)
				{
					dismiss();
				}
			};
			final Activity host = this.activity;
			final Activity activity;
			final Fragment fragment;
			final Context ctx;
			// host is declared as an Activity, so a non-null host always takes the first branch. A
			// null host reaches the last branch, which ends in the error log below.
			if (host instanceof Activity) {
				activity = host;
				fragment = null;
				ctx = activity.getApplicationContext();
			}
			else if ((Object) host instanceof Fragment) {
				fragment = (Fragment) (Object) host;
				activity = fragment.getActivity();
				ctx = activity != null ? activity
						.getApplicationContext() : null;
			}
			else {
				activity = null;
				fragment = null;
				ctx = null;
			}

			// The task viewer gets the package as an extra and is started for a result with
			// request code 101, from the fragment if set, else the activity. On failure a confirm
			// dialog offers to install the task manager.
			if (activity != null && ctx != null) {
				Intent intent = new Intent("lib3c.show_task");
				try {
					intent.setClass(ctx, Class.forName("lib3c.app.task_manager.activities.task_viewer"));
				} catch (ClassNotFoundException e) {
					intent.setClassName(PackNames.TASKS, "lib3c.app.task_manager.activities.task_viewer");
				}
				intent.putExtra("ccc71.at.packagename", packageName);
				try {
					if (fragment != null)
						//noinspection deprecation
						fragment.startActivityForResult(intent, 101);
					else
						activity
								.startActivityForResult(intent,
										101);
					dismisser.onResult(true);
				} 
				catch (Exception ex) {
					Log.e("3c.ui.utils", "Could not launch package process details for "
							+ packageName, ex);
					new ConfirmDialog(activity, ctx.getString(
							R.string.text_install_feature, "3C Task Manager"),
							new PrefListener(activity, ctx, dismisser,
									4), true, false);
				}
			}
			else
				Log.e("3c.ui", "Cannot start manage app, no activity or fragment",
						new IllegalArgumentException(
								"requires fragment or activity"));
			return;
		}
		dismiss();
	}
	
	@Override
	public final void show() {
		// A dialog built with a null package, or from a record that yielded no package, is never
		// shown.
		if (activity != null && packageName != null)
			super.show();
	}

}
