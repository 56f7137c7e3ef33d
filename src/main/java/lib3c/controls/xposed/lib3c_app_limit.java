/*
 * Enforces per-app usage limits by hooking every Activity's onStart and onStop inside a hooked app
 * and reporting each one as a broadcast. limit() finds nothing until isRequired has filled
 * limitsByPeriod with the app's configured limits. On the handling side, handleLimitPackage and
 * stopHandleLimitPackage cover activity start and stop. They share static maps of open activities,
 * pending limit alarms and warning alarms per package, plus the delayAllowed flag.
 * handleLimitPackage compares today's and this month's foreground minutes with the limit, then
 * either shows the limit-reached screen at once or schedules alarms for when time runs out.
 */
package lib3c.controls.xposed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import app.util.AppContextInit;
import app.util.LibUtils;
import app.util.LogUtils;
import app.util.Strings;
import util.TextConcat;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lib3c.controls.xposed.activities.lib3c_limit_reached;
import lib3c.controls.xposed.data.AppUsageStats;
import lib3c.controls.xposed.data.usage_collector;
import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.db.lib3c_period;
import lib3c.controls.xposed.services.lib3c_limit_service;

@SuppressWarnings({"rawtypes", "unchecked"})
public class lib3c_app_limit extends ilib3c_hook_interface  {

	// Limits for the hooked package keyed by lib3c_period, plus at most one under the null key for
	// a limit that applies outside any period; cleared and rebuilt on each isRequired call.
	public final HashMap limitsByPeriod = new HashMap(); 
	// Package name to the list of that package's activity names started under a limit and not yet
	// stopped; when a package has no list, its next start counts as the first.
	public static final HashMap limitedActivities = new HashMap();
	// Package name to the PendingIntent of the alarm that opens the limit-reached screen when
	// remaining time runs out; replaced on each start and cancelled when the last activity stops.
	public static final HashMap limitAlarms = new HashMap();
	// Package name to the PendingIntent of the delayed warning-service alarm, cancelled together
	// with the package's limit alarm.
	public static final HashMap warningServices = new HashMap();
	// When set, one extra minute is added to both the daily and monthly remaining time; cleared
	// once a limit is shown as reached or an alarm is scheduled, so the extra minute is granted
	// once.
	public static boolean delayAllowed = false;

	public static void limitFromHook(lib3c_app_limit hook, XC_MethodHook.MethodHookParam param, boolean isStop) {
		hook.limit(param, isStop);
	}
	
	private void limit(XC_MethodHook.MethodHookParam param, boolean isStop) {
		Context context = ((Activity)param.thisObject).getApplicationContext();
		
		long now = new Date().getTime();
		
		// Find the period if any
		lib3c_limit limit = null;
		// A period matches only when now lies strictly between its start and end; with overlapping
		// periods, whichever comes first in HashMap order wins, and the null-keyed limit is the
		// fallback.
		for (Object key : limitsByPeriod.keySet()) {
			lib3c_period period = (lib3c_period) key;
			if (period != null) {
				if (period.start < now && period.end > now) {
					limit = (lib3c_limit)limitsByPeriod.get(period);
					break;
				}
			}
		}
		if (limit == null) {
			limit = (lib3c_limit)limitsByPeriod.get(null);
		}
		if (limit == null) {
			return;
		}
		
		// The broadcast is addressed explicitly to lib3c_xposed_receiver in the ccc71.tm package
		// and carries the limit's string form, the activity class and whether this came from
		// onStop.
		Intent intent = new Intent("lib3c.limit.package");
		intent.setClassName("ccc71.tm", lib3c_xposed_receiver.class.getName());
		intent.setAction("lib3c.limit.package");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ccc71.at.packagename", limit.toString());
		intent.putExtra("ccc71.at.classname", ((Activity)param.thisObject).getComponentName().getClassName());
		XposedBridge.log("Sending limit broadcast on package " + limit.packageName);
		intent.putExtra("lib3c.limit_stop", isStop);
		context.sendBroadcast(intent);
	}
	
	public static void handleLimitPackage(Context context, String pkg, String activity, lib3c_limit limit) {
		if (limit == null) return;
		
		UsageStatsManager usm = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);

		// find how much today the app was used
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarEnd = Calendar.getInstance();
		// calendarStart becomes midnight today while calendarEnd stays at now, so the query below
		// covers today's usage so far.
		calendarStart.set(Calendar.HOUR_OF_DAY, 0);
		calendarStart.set(Calendar.MINUTE, 0);
		calendarStart.set(Calendar.SECOND, 0);
		calendarStart.set(Calendar.MILLISECOND, 0);
		((Calendar) calendarStart.clone()).add(Calendar.DATE, 1);
		AppContextInit.init(context);
		
		int app_daily = 0;
		
		Map<String, AppUsageStats> lStats = usage_collector.queryUsageStats(context, limit.packageName, calendarStart.getTimeInMillis(), calendarEnd.getTimeInMillis());
		Log.w("3c.xposed", "LogcatService: Stats loaded for " + limit.packageName + " " + lStats.size() + " elements");
		AppUsageStats stats = lStats.get(limit.packageName);
		if (stats != null) {
			// Foreground milliseconds become whole minutes, truncated: 119999 ms counts as 1
			// minute.
			app_daily = (int) (stats.getTotalTimeInForegroundMillis()/60000);
		}
		Log.w("3c.xposed", "LogcatService: Checking app " + limit.packageName + " vs daily " + app_daily);
		
		// check for weekly/daily limit
		int daily = limit.getLimit(calendarStart.get(Calendar.DAY_OF_WEEK) - 1);
		boolean is_daily_week = true;
		if (daily == 0) {
			daily = limit.dailyLimit;
			is_daily_week = false;
		}
		// For example, a daily limit of 60 with 45 used and delayAllowed set gives 60 - 45 + 1 =
		// 16 minutes.
		int remaining = daily - app_daily + (delayAllowed ? 1 : 0);
		Log.w("3c.xposed", "LogcatService: Remaining daily time app " + limit.packageName + ": " + remaining + " / " + delayAllowed + " with " + daily + " - " + app_daily);
		
		String reached = null;
		if (is_daily_week)
			reached = new SimpleDateFormat("EEEE").format(calendarStart.getTime());
		else
			reached = context.getString(ccc71.tm.R.string.interval_daily).toLowerCase();
		
		boolean over = false;
		// A zero daily limit means none, so only a set limit can be reached here; being over skips
		// the monthly check and any scheduling.
		if (remaining <= 0 && daily != 0) {
			showLimitReached(context, limit, reached);
			delayAllowed = false;
			over = true;	
		}
		
		if (!over && limit.monthlyLimit != 0) {
			// Moves the start back to midnight on the first of the month; usage is summed over
			// every monthly bucket whose package equals pkg.
			calendarStart.set(Calendar.DATE, 1);
			int app_weekly = 0;
			for (UsageStats ustats : usm.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, calendarStart.getTimeInMillis(), new Date().getTime())) {
				if (pkg.equals(ustats.getPackageName())) {
					app_weekly += (int) (ustats.getTotalTimeInForeground()/60000);
				}
			}
			Log.w("3c.xposed", "LogcatService: Checking app " + limit.packageName + " vs monthly " + app_weekly + " vs new 0");
			
			int monthly = limit.monthlyLimit - app_weekly + (delayAllowed ? 1 : 0);
			// The tighter limit drives the alarm: the monthly remainder replaces the daily one
			// when it is smaller or when no daily limit exists, and the label switches to monthly.
			// For example, 16 daily minutes left against 600 - 590 = 10 monthly gives 10.
			if (daily == 0 || remaining > monthly) {
				remaining = monthly;
				reached = context.getString(ccc71.tm.R.string.interval_monthly).toLowerCase();
			}
			Log.w("3c.xposed", "LogcatService: Remaining monthly time app " + limit.packageName + ": " + monthly);
			// Reaching the monthly limit shows the screen; remaining is then at most the monthly
			// remainder, so no alarm is scheduled below.
			if (monthly <= 0) {
				showLimitReached(context, limit, context.getString(ccc71.tm.R.string.interval_monthly));
				delayAllowed = false;
			}
		}

		Log.w("3c.xposed", "LogcatService: Remaining time " + remaining + " - over " + over + " delay " + delayAllowed);
		// Only time still left is scheduled: the activity is recorded for the package, earlier
		// alarms for it are replaced, and a one-shot alarm opens the limit-reached screen after
		// the remaining minutes.
		if (remaining > 0) {
			boolean first = false;
			// first is true only when the package had no open activities; a repeated activity name
			// is stored once.
			ArrayList activitiesCount = (ArrayList)limitedActivities.get(pkg);
			if (activitiesCount != null) {
				if (!activitiesCount.contains(activity)) {
					activitiesCount.add(activity);
				}
			}
			else {
				first = true;
				activitiesCount = new ArrayList();
				activitiesCount.add(activity);
				limitedActivities.put(pkg, activitiesCount);
			}
			Log.w("3c.xposed", "LogcatService: Limit count " + activitiesCount.size() + " first " + first + " activity " + activity);
			
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// allow_delay is the inverse of delayAllowed, so the screen offers a delay only when
			// one was not just granted.
			Intent limitReachedIntent = new Intent(context, lib3c_limit_reached.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			limitReachedIntent.putExtra("limit", limit.toString());
			limitReachedIntent.putExtra("reached", reached);
			limitReachedIntent.putExtra("allow_delay", !delayAllowed);
			// A request code per package with FLAG_UPDATE_CURRENT reuses that package's
			// PendingIntent, so the latest extras replace earlier ones.
			PendingIntent sender = PendingIntent.getActivity(context, limit.packageName.hashCode(), limitReachedIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Cancelling the old alarm before storing the new one keeps a single pending limit
			// alarm per package; the warning alarm is cancelled only when a limit alarm existed.
			if (limitAlarms.containsKey(limit.packageName) ) {
				alarmManager.cancel((PendingIntent) limitAlarms.remove(limit.packageName));					
				PendingIntent pi = (PendingIntent) warningServices.remove(limit.packageName);
				if (pi != null)
					alarmManager.cancel(pi);
			}
			limitAlarms.put(limit.packageName, sender);
			
			delayAllowed = false;
			
			// Minutes become milliseconds in long arithmetic, so 15 minutes gives 900000 ms after
			// the current elapsed realtime; ELAPSED_REALTIME alarms do not wake the device.
			long delta = remaining * 60000L;
			alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delta, sender);
			Log.w("3c.xposed", "LogcatService: Add activity timer " + limit.packageName + " in " + remaining + " minutes, first " + first);
			
			// The warning service receives the wall-clock time at which the limit will be reached
			// and is scheduled warning minutes earlier: with 15 minutes remaining and a warning of
			// 5, it runs after 10 minutes.
			int warning = lib3c_controls_xposed_utils.getWarningDelay(context);
			if (warning != 0) {
				Intent limitServiceIntent = new Intent(context, lib3c_limit_service.class);
		        limitServiceIntent.putExtra("limit", limit.toString());
		        limitServiceIntent.putExtra("package", pkg);
		        Date date = new Date();
		        limitServiceIntent.putExtra("limit_time", date.getTime() + delta);
		        sender = PendingIntent.getService(context, limit.packageName.hashCode(), limitServiceIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		        warningServices.put(limit.packageName, sender);
		        
		        // On a package's first activity the warning service also starts at once, under
		        // request code 2 so it does not replace the package's delayed warning.
		        if (first) {
			        PendingIntent sender0 = PendingIntent.getService(context, 2, limitServiceIntent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), sender0);
		        }
		        
		        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + (remaining - warning) * 60000L, sender);
			}
			Log.w("3c.xposed", "LogcatService: Add service timer " + limit.packageName + " in " + ((remaining - warning)) + " minutes");
		}
    }
	

	// Opens the limit-reached screen now, without the delay option, in a fresh task kept out of
	// recents; request code 0 keeps it apart from the package's scheduled alarm.
	public static void showLimitReached(Context context, lib3c_limit limit, String reached) {
		Log.w("3c.xposed", "LogcatService: Show limit reached " + limit.packageName + " / " + reached);
		Intent limitReachedIntent = new Intent(context, lib3c_limit_reached.class);
		limitReachedIntent.putExtra("limit", limit.toString());
		limitReachedIntent.putExtra("reached", reached);
		limitReachedIntent.putExtra("allow_delay", false);
		limitReachedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        limitReachedIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        limitReachedIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        limitReachedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        limitReachedIntent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        
		PendingIntent pi = PendingIntent.getActivity(context, 0, limitReachedIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// If the PendingIntent has been cancelled, send throws, and the same intent is then
		// started directly.
		boolean done = false;
		try {
			pi.send();
			done = true;
		} catch (PendingIntent.CanceledException e) {
			// falling back to old method
			Log.w("3c.xposed", "LogcatService: Using fall-back method");
		}
		if (!done)
			context.startActivity(limitReachedIntent);
	}
	
	// Reverses handleLimitPackage when an activity stops: once the package has no open activities,
	// its limit alarm and warning alarm are cancelled; a stop for an unknown package does nothing.
	public static void stopHandleLimitPackage(Context context, String pkg, String activity) {
		if (limitedActivities.containsKey(pkg)) {
			ArrayList activities = (ArrayList) limitedActivities.get(pkg);
			if (activities != null) {
				activities.remove("dummy"); // just in case the dummy is there
				activities.remove(activity);
				if (activities.size() == 0) {
					limitedActivities.remove(pkg);
					Log.w("3c.xposed", "LogcatService: Limit count - cancelling - " + pkg);
					PendingIntent sender = (PendingIntent)limitAlarms.remove(pkg);
					if (sender != null) {
						AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						alarmManager.cancel(sender);
						sender = (PendingIntent)warningServices.remove(pkg);
						if (sender != null)
							alarmManager.cancel(sender);
					}
				}
				else
				{
					Log.w("3c.xposed", "LogcatService: Limit count " + activities.size() + " stop " + activity);
					for (Object remainingActivity : activities) {
						LogUtils.log("LogcatService: Remaining activities ", (String) remainingActivity, "3c.xposed");
					}
				}
			}
		}
	}
	
	@Override
	public void appCreate(Context context) {
		
	}
	
	@Override
	public Set<XC_MethodHook.Unhook> hook() {
		// Hooks every overload of onStart and onStop on Activity, running after the original
		// method; both feed limit() through limitFromHook and differ only in the stop flag.
		Set<XC_MethodHook.Unhook> unhooks = XposedBridge.hookAllMethods(
				Activity.class, 
				"onStart", 
				new XC_MethodHook() {
	    	        @Override
	    	        public void afterHookedMethod(MethodHookParam param) {
	    	        	limitFromHook(lib3c_app_limit.this, param, false);
	    	        }
	    	    }
		);

		unhooks.addAll(XposedBridge.hookAllMethods(
				Activity.class, 
				"onStop", 
				new XC_MethodHook() {
	    	        @Override
	    	        public void afterHookedMethod(MethodHookParam param) {
	    	        	limitFromHook(lib3c_app_limit.this, param, true);
	    	        }
	    	    }
		));
		
		return unhooks;
	}
	
	@Override
	public void unhook() {
		
	}
	
	@Override
	public boolean rehook() {
		return false;
	}

	@Override
	public boolean isRequired(String tag, String pkg) {
		// Reads this package's configured entries and rebuilds limitsByPeriod from them, returning
		// whether any limit was loaded.
		String[] params = lib3c_xposed_provider.readConfig(pkg, tag);
		XposedBridge.log("Received limit packages " + params.length);
		
		limitsByPeriod.clear();
		
		String prefix = pkg + "_";
		String periodPrefix = Strings.concat3(":", pkg, "_");
		for (String param : params) {
			// An entry starting with "<pkg>_" is a plain limit stored under the null key, and
			// loading stops there, so later entries are not read.
			if (param.startsWith(prefix)) {
				XposedBridge.log(TextConcat.concat("Limit package ", pkg, " to ", param));
				lib3c_limit limit = new lib3c_limit(param);
				limitsByPeriod.put(null, limit);
				return true;
			}
			else if (param.contains(periodPrefix)) {
				// the period "start:end" is followed by ":<package>_<limit>"
				int colon = param.indexOf(periodPrefix);
				if (colon == -1) {
					XposedBridge.log("Bad period:limit format " + param);
					continue;
				}
				// For "100:200:com.a_x" with pkg com.a, periodPrefix ":com.a_" starts at index 7,
				// so start_end is "100:200" and the limit string, after skipping the colon, is
				// "com.a_x".
				String start_end = param.substring(0, colon);
				String limit = param.substring(colon + 1);
				String[] slist = start_end.split(":");
				long period_start = LibUtils.toLong(slist[0], -1L);
				long period_end = LibUtils.toLong(slist[1], -1L);
				// A bound that fails to parse becomes -1, and the entry is skipped.
				if (period_start == -1 || period_end == -1) {
					continue;
				}
				lib3c_period period = new lib3c_period();
				period.start = period_start;
				period.end = period_end;
				limitsByPeriod.put(period, new lib3c_limit(limit));
			}
    	}
		// Reached only when no plain limit was found, so this is true only if at least one period
		// entry was parsed.
		return !limitsByPeriod.isEmpty();
	}

}
