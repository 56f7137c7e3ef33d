package lib3c.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import ccc71.marker.Marker;
import ccc71.prefs.AppPrefs;
import ccc71.settings2.SettingsStore;
import app.resourceids.WidgetPrefs;
import app.core.TaskRunner;
import ccc71.widget.WidgetConfig;
import app.core.ReceiverTask;
import app.core.ServiceStartTask;
import app.support.ContextCallbacks;
import app.core.AppUtils2;
import app.core.RefreshRunnable;

import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.tm.R;

import java.util.ArrayList;

import lib3c.service.screen.lib3c_screen_receiver;

/**
 *
 * Handle all widget refresh scheduling and intent launching
 *
 */
public class lib3c_widgets_scheduler extends BroadcastReceiver implements ContextCallbacks {
	/**
	 * Guards creation and teardown of the shared instance; startScheduler and stopScheduler
	 * re-check instance inside it.
	 */
	public static final Object lock = new Object();
	public               boolean hasWidgets;
	public               boolean hasOtherWidgets;
	public static        boolean refreshInStandby = false;
	public static        long    lastRefreshTime  = 0L;
	public static        int     pendingDelay     = 0;

	public static AlarmManager               alarmManager  = null;
	public        Context                    context       = null;
	public        PendingIntent              alarmIntent   = null; // For alarm manager over the 1 minute mark
	public        int                        refreshInterval = 0;
	public        int                        refreshIntervalOfGraph = 0;
	public        Handler                    handler       = null;
	public        RefreshRunnable            refreshRunnable = null;
	/**
	 * Volatile so the unlocked null checks outside the lock see an instance published by another
	 * thread.
	 */
	public static volatile lib3c_widgets_scheduler instance = null;

	/** Start scheduling widget refresh if needed
	 * @param ctx the application context
	 */
	public static void startScheduler(Context ctx) {
		// Only the application context is kept, so the scheduler never holds a shorter-lived
		// context.
		Context context = ctx.getApplicationContext();
		if (!lib3c_widget_base.hasRefreshableWidgets(ctx)) return;
		if (instance == null) {
			synchronized (lock) {
				// Another thread may have created the instance while this one waited for the lock.
				if (instance != null) return;

				instance = new lib3c_widgets_scheduler();
				instance.context = context;
				instance.updateInterval(context);

				// add screen listener to follow screen on/off events
				lib3c_screen_receiver.registerListener(context, instance);

				if (refreshInStandby || lib3c_screen_receiver.screenOn || !lib3c_widget_base.hasGraphWidgets(context)) {
					Intent     i  = new Intent(instance.context, lib3c_widgets_scheduler.class);
					i.putExtra("class", "lib3c_widgets_scheduler");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Request code 1 with the same intent gives the same PendingIntent, which is
					// what stopScheduler cancels.
					instance.alarmIntent = PendingIntent.getBroadcast(instance.context, 1, i, PendingIntent.FLAG_IMMUTABLE);

					// The preference is in seconds, so a rate of 30 gives 30000 ms.
					instance.refreshInterval = WidgetPrefs.getWidgetRefreshRate(instance.context) * 1000;
					// While the screen is off, the graph interval is used instead.
					int interval = lib3c_screen_receiver.screenOn ? instance.refreshInterval : instance.refreshIntervalOfGraph;
					// Under one minute, a main-looper handler is used. From one minute up, an
					// alarm is used, which can wake the device.
					if (interval<60000) {
						// <60 sec widgets use local scheduling via handler
						instance.handler = new Handler(Looper.getMainLooper());
						if (lastRefreshTime != 0L) {
							// This is the part of the graph interval still left since the last
							// refresh. With 60000 ms and a refresh 45000 ms ago it is 15000. It
							// becomes 0 once overdue.
							pendingDelay = instance.refreshIntervalOfGraph - (int) (SystemClock.elapsedRealtime() - lastRefreshTime);
							if (pendingDelay < 0) pendingDelay = 0;
						}
						// Launch directly or after a full interval
						instance.refreshRunnable = new RefreshRunnable(context, interval, 3);
						// If time is still left, the first run waits a full interval. Otherwise it
						// runs at once.
						instance.handler.postDelayed(instance.refreshRunnable, pendingDelay > 0?interval:0);
					} else {
						// >= 60 sec widgets use alarmManager
						if (alarmManager == null) {
							alarmManager = (AlarmManager) instance.context.getSystemService(Context.ALARM_SERVICE);
						}
						long time;
						// With the screen off, this uses the pendingDelay from before the update
						// below. Example: last refresh at 100000 with a 120000 interval gives
						// 220000.
						if (lastRefreshTime != 0L) time = lastRefreshTime + (lib3c_screen_receiver.screenOn ? instance.refreshInterval : pendingDelay);
						else time = SystemClock.elapsedRealtime();
						if (time < 0) time = 0;
						// Update delay to next refresh
						if (lastRefreshTime != 0L) {
							// Recomputed only after the alarm time is taken, so the new value
							// applies to the next start.
							pendingDelay = instance.refreshIntervalOfGraph - (int) (SystemClock.elapsedRealtime() - lastRefreshTime);
							if (pendingDelay < 0) pendingDelay = 0;
						}
						// Schedule it over the 1 minute mark
						if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.S)) {
							if (alarmManager.canScheduleExactAlarms()) {
								// ELAPSED_REALTIME_WAKEUP uses the same clock base as
								// SystemClock.elapsedRealtime().
								alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
										time, instance.alarmIntent);
							} else {
								alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
										time, instance.alarmIntent);
							}
						} else {
							alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
									time, instance.alarmIntent);
						}
					}
				} else {
					instance = null;
				}
			}
		}
	}

	/** Stop scheduling widget refresh
	 * @param ctx the application context
	 * @param removeListener whether to remove the screen listener
	 */
	public static void stopScheduler(Context ctx, boolean removeListener) {
		if (instance != null) {
			synchronized (lock) {
				if (instance != null) {
					if (alarmManager != null) {
						// Cancel alarmManager actions
						if (instance.alarmIntent != null) {
							alarmManager.cancel(instance.alarmIntent);
						}
						// The alarm intent is cleared only when an alarm manager exists.
						instance.alarmIntent  = null;
					}
					if (instance.handler != null) {
						// Must run before the runnable reference is dropped, or the posted
						// runnable can no longer be removed.
						instance.handler.removeCallbacks(instance.refreshRunnable);
						instance.refreshRunnable = null;
						instance.handler = null;
					}
					// onStart passes false, so the screen listener stays registered and later
					// events still arrive.
					if (removeListener) {
						lib3c_screen_receiver.unregisterListener(ctx, instance);
					}

					// Mark as stopped (already stopped means nothing)
					instance = null;
				}
			}
		}
	}

	/** Update interval and restart scheduling
	 * @param ctx the application context
	 */
	@SuppressWarnings("AccessStaticViaInstance")
	public static void reschedule(Context ctx) {
		// A snapshot is needed because stopScheduler sets instance to null.
		lib3c_widgets_scheduler i = instance;
		if (i != null) {
			i.updateInterval(ctx);
			stopScheduler(ctx, true);
			if (lib3c_widget_base.hasRefreshableWidgets(ctx)) {
				// Reset delays when interval changes
				if (i.refreshInterval != WidgetPrefs.getWidgetRefreshRate(ctx) * 1000) {
					pendingDelay = 0;
					lastRefreshTime = 0L;
				}
				// Restart the scheduler
				new ServiceStartTask(ctx, 3);
			}
		} else if (lib3c_widget_base.hasRefreshableWidgets(ctx)) {
			// Start the scheduler
			new ServiceStartTask(ctx, 4);
		}
	}

	/**
	 * Update preferences for device toggle widget
	 * @param ctx the application context
	 */
	@Override
	public final void onInit(final Context ctx) {
		// Widget IDs are loaded first so that the two counts below reflect them.
		lib3c_widget_base.ensureInitialized(ctx);
		hasWidgets         = lib3c_widget_base.hasRefreshableWidgets(ctx);
		refreshInStandby   = AppPrefs.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY), false);
		hasOtherWidgets = lib3c_widget_base.hasGraphWidgets(ctx);
	}

	/**
	 * Standby event
	 * @param ctx the application context
	 */
	@Override
	public final void onStop(final Context ctx) {
		if (refreshInStandby && hasOtherWidgets) {
			// refresh in standby settings and other widgets present: keep refreshing
			reschedule(ctx);
		} else {
			if (hasWidgets || hasOtherWidgets) {
				// We have widgets, stop the scheduler and its screen listener
				lib3c_screen_receiver.unregisterListener(ctx, this);
				stopScheduler(ctx, true);

				new ServiceStartTask(ctx, 5);
			}
		}

		// Refresh all widgets, then the toggle widgets
		lib3c_widget_base.updateWidgets(ctx, null, false, false, false);
		// Both refreshes run whichever branch was taken above.
		lib3c_widget_base.updateWidgets(ctx, Marker.class, false, false, false);
	}

	/**
	 * Are we idle
	 * @param ctx the application context
	 */
	@Override
	public final void onDestroy(final Context ctx) {
		// NO Action
	}

	/**
	 * Screen back on / undim event
	 * @param ctx the application context
	 */
	@Override
	public final void onStart(final Context ctx) {
		// Preferences are read again because they may have changed while the screen was off.
		refreshInStandby = AppPrefs.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY), false);
		hasOtherWidgets = lib3c_widget_base.hasGraphWidgets(ctx);
		if (refreshInStandby && hasOtherWidgets) {
			// restart the service refresh
			reschedule(ctx);
		} else {
			// stop the service refresh
			stopScheduler(ctx, false);
		}
	}

	/** Update next refresh time
	 * @param ctx the application context
	 */
	@SuppressWarnings("AccessStaticViaInstance")
	public final void updateInterval(final Context ctx) {
		// The widgets are walked only when the graph rate changed. A new instance starts at 0, so
		// its first call walks them unless the rate is 0.
		if (refreshIntervalOfGraph != WidgetPrefs.getWidgetGfxRefreshRate(ctx) * 1000) {
			// Update cached widget refresh rate (for widgets of type graph)
			ArrayList<Integer> ids = lib3c_widget_base.getGraphWidgetIds(ctx);
			int len = ids.size();
			for (int i=0; i<len; ++i) {
				int wId = ids.get(i);
				WidgetConfig w = lib3c_widget_base.widgetData.get(wId);
				if (w != null && w.widgetBase instanceof at_widget_graph_2x1) {
					at_widget_graph_2x1 widget = (at_widget_graph_2x1) w.widgetBase;
					// Graph widgets keep the rate in seconds. The scheduler keeps it in
					// milliseconds.
					widget.intervalSeconds = WidgetPrefs.getWidgetGfxRefreshRate(ctx);
					// Read the battery monitoring preference
					SettingsStore prefs = AppPrefs.getPrefs();
					String key = context.getString(R.string.PREFSKEY_BATT_MONITORING);
					String defaultMonitoring = context.getString(R.string.prefs_default_battery_monitoring);
					boolean monitoring;
					try {
						monitoring = Boolean.parseBoolean(defaultMonitoring);
					} catch (NumberFormatException e) {
						Log.w("3c.lib", "Cannot parse boolean from " + defaultMonitoring + ": " + e);
						monitoring = false;
					}
					prefs.getBoolean(key, monitoring);
				}
			}
		}

		refreshInStandby = AppPrefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY), false);
		refreshIntervalOfGraph = WidgetPrefs.getWidgetGfxRefreshRate(ctx) * 1000;
		// The graph interval is never shorter than the refresh interval. A graph rate of 10 s with
		// a 30 s refresh gives 30000 ms.
		if (refreshIntervalOfGraph < refreshInterval) refreshIntervalOfGraph = refreshInterval;
	}

	/**
	 * normal refresh event
	 * @param ctx the application context
	 * @param data the intent
	 */
	@SuppressWarnings("AccessStaticViaInstance")
	@Override
	public final void onReceive(Context ctx, Intent data) {
		lib3c_widgets_scheduler backgroundTask = instance;
		if (data != null) {
			"lib3c.widgets.refresh".equals(data.getAction());
		}
		// With a live scheduler, the work goes to a TaskRunner on that instance. Otherwise a
		// ReceiverTask handles the intent.
		if (backgroundTask != null) {
			new TaskRunner(9, backgroundTask);
			return;
		}

		new ReceiverTask(ctx, data);
	}
}
