/*
 * Runs a subclass's doWork on a worker thread under a partial wake lock and mirrors its progress
 * into shared progress-service entries. onPreExecute registers a ProgressData entry, and its
 * hashCode becomes notificationId. Worker-side calls post coded progress messages: 1 for steps, 2
 * for detail and 3 for confirmation. onProgressUpdate applies them to the fields and refreshes the
 * matching entry. A confirmation blocks the worker until setResponse is called, and cancel or
 * post-execute stops the notification.
 */
package app.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.Fragment;

import ccc71.tm.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.lib3c_root;
import lib3c.ui.progress.lib3c_progress_service;
import lib3c.ui.progress.lib3c_ui_progress;
import lib3c.ui.progress.lib3c_ui_progress_service;

public abstract class ProgressTask extends AsyncWorkTask<Void,Object,Void> implements ProgressListener {
	public final Context context;
	public final String title;
	public final Activity activity;
	public final int icon;
	public String message;
	public int stepsDone;
	public int maxSteps;
	public int detailDone;
	public int maxDetail;
	public final lib3c_ui_progress_service service;
	public int type = 1;
	public int flags = 1;
	public final boolean showUi;
	public int notificationId = 0;
	/**
	 * Volatile because setResponse writes it on the progress-update side while awaitConfirmation
	 * polls it from the worker.
	 */
	public volatile boolean responseReceived;
	public Object response;
	public final boolean indeterminate;
	public final boolean cancellable;

	/**
	 * Defaults to a determinate task that can be cancelled.
	 */
	public ProgressTask(Activity activity, String title, int icon) {
		this(activity, title, icon, false, true);
	}

	public abstract void doWork();

	/**
	 * By default this answers at once with null. An override may show a dialog, but it must
	 * eventually call setResponse, or awaitConfirmation never returns.
	 */
	public void askConfirmation(Activity dialog, Object msg) {
		setResponse(null);
	}

	/**
	 * There is no overall timeout: this blocks until setResponse sets responseReceived, checking
	 * every 100 ms.
	 */
	public final Object awaitConfirmation(FileEntry2 entry) {
		responseReceived = false;

		/*
		 * Wait up to 500 ms for a progress activity to be available.
		 */
		if (showUi) {
			Log.d("3c.ui","Confirmation with activities: " + lib3c_ui_progress.activities.size());
			// Waits at most 10 × 50 ms = 500 ms for a progress activity to open.
			int timeout = 10;
			while (lib3c_ui_progress.activities.size() == 0 && timeout-- > 0) {
				SystemClock.sleep(50);
			}
			Log.d("3c.ui","Confirmation with activities: " + lib3c_ui_progress.activities.size());
		}

		// ask for a messagebox on the main thread
		super.publishProgress(3, entry);

		// each 0.1 seconds, check if response is here
		while (!responseReceived) {
			// poll the response
			SystemClock.sleep(100);
		}

		// get the response
		return response;
	}

	/**
	 * Code 1 sets maxSteps and stepsDone. A null message keeps the previous one.
	 */
	public final void updateProgress(int max, int done, String message) {
		super.publishProgress(1, max, done, message);
	}

	@Override
	public final Void doInBackground(Void[] params) {
		PowerManager.WakeLock wake = null;

		/*
		 * Wake lock for background processing
		 */
		if (context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
			// The wake lock is only taken when the permission is granted, so the log below may
			// print null.
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wake = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "3c:tasks");
			wake.acquire();
		}
		Log.v("3c.ui.progress", "Acquired wakelock " + wake);

		/*
		 * Run the main task
		 */
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// Every Throwable from doWork is logged and swallowed, so the wake lock is always released
		// afterwards.
		try {
			doWork();
		}
		catch (Throwable e) {
			ErrorLogger.log(true, e);
		}

		if (wake != null) {
			wake.release();
			Log.v("3c.ui.progress", "Released wakelock " + wake);
		}

		return null;
	}


	/**
	 * Update monitor from underlying work
	 * @param max Maximum for this monitor
	 * @param done Number of ticks done in this monitor
	 */
	public final void updateDetail(int max, int done) {
		// Code 2 sets the detail counters. Its message is null, so the current message is kept.
		super.publishProgress(2, max, done, null);
	}

	/**
	 * Received a response
	 * @param response the data for the response
	 */
	public final void setResponse(FileEntry response) {
		// The response is stored before the volatile flag is set, so a poller that sees the flag
		// as true also sees the response.
		this.response = response;
		responseReceived = true;
	}

	/**
	 * Set the notification type
	 * @param type the type of notification to display
	 */
	public final void setType(int type) {
		this.type = type;
	}

	public final void updateNotification() {
		// Zero means no entry was registered; otherwise this is the hashCode of the ProgressData
		// created in onPreExecute.
		int id = notificationId;
		if (id != 0) {
			ArrayList<lib3c_progress_service.ProgressData> items = lib3c_progress_service.items;
			// Locks the same shared list as onPreExecute, so lookup and updates do not race with
			// new registrations.
			synchronized (items) {
				int size = items.size();
				for (int i = 0; i < size; i++) {
					lib3c_progress_service.ProgressData data = items.get(i);
					if (data.hashCode() != id) {
						continue;
					}
					data.stepsDone = stepsDone;
					data.maxSteps = maxSteps;
					data.type = type;
					data.detailDone = detailDone;
					data.maxDetail = maxDetail;
					data.flags = flags;
					if (data.showUi) {
						data.message = message;
						data.icon = icon;
						if (title != null) {
							data.title = title;
						}
						lib3c_progress_service.updateActivity(data);
					}

					// Detail counters take precedence when maxDetail > 1, and step counters are
					// used otherwise. If neither is set, the value is 100. Example: detailDone 3
					// of maxDetail 8 gives 300 / 8 = 37. The long arithmetic keeps done × 100 from
					// overflowing an int.
					int percent = 100;
					if (maxDetail > 1) {
						percent = (int) (detailDone * 100L / maxDetail);
					}
					else if (maxSteps != 0) {
						percent = (int) (stepsDone * 100L / maxSteps);
					}

					// nothing changed, no need to refresh the notification
					if (data.percent == percent) {
						// A null old title or message counts as unchanged, so only an identical
						// percent, title, message and icon skip the refresh.
						String oldTitle = data.title;
						if (oldTitle == null || oldTitle.equals(title)) {
							String oldMessage = data.message;
							if ((oldMessage == null || oldMessage.equals(message)) && data.icon == icon) {
								return;
							}
						}
					}

					data.message = message;
					data.icon = icon;
					data.percent = percent;
					if (title != null) {
						data.title = title;
					}
					// Restarting the service makes it redraw from the updated entry.
					ServiceHelper.startService(context, new Intent(context.getApplicationContext(), lib3c_ui_progress_service.class));
					// Only the first entry with a matching id is updated.
					break;
				}
			}
		}
	}

	@Override
	public void onCancelled() {
		Log.d("3c.ui.progress", "ccc71_task_progress.onCancelled()");
		// Drops the notification on cancel and sets the id to -1.
		if (notificationId != 0) {
			service.stopNotification(context, notificationId);
			notificationId = -1;
		}
	}

	@Override
	public void onPostExecute(Void param) {
		if (notificationId != 0) {
			service.stopNotification(context, notificationId);
			notificationId = 0;
		}
	}

	@Override
	public final void onPreExecute() {
		// An activity is preferred as the launching context, and a progress screen is only
		// requested when there is one.
		Context ctx = activity != null ? activity : context;
		boolean showActivity = activity != null;
		Log.i("3c.lib", "lib3c_progress_service - start notification " + ctx + " / " + title + " / " + showActivity);
		ArrayList<lib3c_progress_service.ProgressData> items = lib3c_progress_service.items;
		int id;
		synchronized (items) {
			lib3c_progress_service.ProgressData data = new lib3c_progress_service.ProgressData();
			// Inserted at index 0, so the newest task comes first in the shared list.
			items.add(0, data);
			Log.i("3c.lib", "lib3c_progress_service - added activity id " + data.hashCode() + " to " + items + " - (" + items.size() + ")");
			data.task = this;
			data.message = message;
			data.title = title;
			data.icon = icon;
			data.cancellable = cancellable;
			data.indeterminate = indeterminate;
			data.percent = 0;
			data.showUi = showActivity;
			data.startDate = new Date();
			ServiceHelper.startService(ctx, new Intent(ctx.getApplicationContext(), lib3c_ui_progress_service.class));
			Log.i("3c.lib", "lib3c_progress_service - started id " + data.hashCode() + " " + title + " show UI " + showActivity);
			if (data.showUi) {
				Intent intent = new Intent(ctx, lib3c_ui_progress.class);
				// Android requires a new task when an activity is started from a non-Activity
				// context.
				if (!(ctx instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				intent.putExtra("ccc71.progress.cancellable", cancellable);
				intent.putExtra("ccc71.progress.icon", icon);
				intent.putExtra("android.intent.extra.TITLE", title);
				intent.putExtra("ccc71.progress.msg", message);
				intent.putExtra("ccc71.progress.ui", true);
				intent.putExtra("ccc71.progress.indeterminate", indeterminate);
				ctx.startActivity(intent);
			}
			// The entry's hashCode is the key that updateNotification and stopNotification use
			// later.
			id = data.hashCode();
		}
		notificationId = id;
		super.onPreExecute();
	}

	@Override
	public final void onProgressUpdate(Object... values) {
		// Only Integer message codes are handled. Other first values are ignored.
		if (values[0] instanceof Integer) {
			switch ((Integer) values[0]) {
				case 0:
					Object[] data = (Object[]) values[1];
					break;

				case 1:
					maxSteps = (int) values[1];
					stepsDone = (int) values[2];
					// A null message leaves the current text in place.
					if (values[3] != null) message = (String) values[3];
					updateNotification();
					break;

				case 2:
					maxDetail = (int) values[1];
					detailDone = (int) values[2];
					if (values[3] != null) message = (String) values[3];
					updateNotification();
					break;

				case 3:
					// Confirmation needs the UI and at least one open progress activity. Otherwise
					// a null response is set at once so the waiting worker resumes.
					if (showUi && lib3c_ui_progress.activities.size() != 0) {
						askConfirmation(lib3c_ui_progress.activities.get(0), values[1]);
					}
					else {
						Log.w("3c.ui.progress", "Confirmation message should not be asked from background services: " + showUi + " / " + lib3c_ui_progress.activities.size());
						setResponse(null);
					}
					// If the task was cancelled while waiting, the notification is removed here.
					if (isCancelled() && notificationId != 0) {
						service.stopNotification(context, notificationId);
						notificationId = 0;
					}
					break;

				default:
					break;
			}
		}
	}

	@Override
	public final void publishProgress(Object... values) {
		// Internal methods call super.publishProgress directly. This override only adds a logged
		// stack trace before forwarding.
		Log.w("3c.ui.progress", "Should not use publishProgress from here!", new Exception());
		super.publishProgress(values);
	}

	public ProgressTask(Object context, int title, int icon, boolean indeterminate) {
		// Resolves the title from a string resource and makes the task non-cancellable. Here the
		// context argument must be a Context.
		this(context, ((Context)context).getString(title), icon, indeterminate, false);
	}

	/**
	 * Accepts an Activity, a Fragment or a plain Context. For a fragment, the host activity's
	 * application context is used, or the fragment's own context when it has no activity.
	 */
	public ProgressTask(Object context, String title, int icon, boolean indeterminate, boolean cancellable) {
		super();
		this.indeterminate = indeterminate;
		this.cancellable = cancellable;
		if (context instanceof Activity) {
			activity = (Activity) context;
			this.context = (Context) context;
		}
		else if (context instanceof Fragment) {
			activity = ((Fragment)context).getActivity();
			if (activity != null)
				this.context = activity.getApplicationContext();
			else
				this.context = ((Fragment)context).getContext();
		}
		else {
			activity = null;
			this.context = (Context) context;
		}
		String action = lib3c_root.ACTION;
		// showUi is always true here, whatever kind of context was passed.
		showUi = true;

		service = new lib3c_ui_progress_service();
		Log.v("3c.ui.progress", "Running async task from UI: " + showUi + " (" + this.context.getApplicationInfo().processName + ")");
		this.title = title;
		// An icon of 0 is replaced by an empty drawable, so the notification always has an icon
		// resource.
		if (icon == 0)
			this.icon = R.drawable.empty;
		else
			this.icon = icon;
	}
}
