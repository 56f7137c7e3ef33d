/*
 * Static helpers that query installed packages: labels, application info, APK paths, system-app
 * and disabled-component checks, bitmap scaling, and which packages are in the foreground.
 * getTopPackageName builds on getRecentPackages. getRecentPackages chooses a strategy by SDK
 * level: usage events when usage-stats access is granted, a hidden process-state field on
 * Lollipop, or the running-task list on older releases. The comparators order component info by
 * class name.
 */
package apps;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import androidx.annotation.Nullable;

import ccc71.text.StringUtils;
import app.util.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PackageUtils
{
	public static final String COMPILED_DEX_EXTENSION;

	static {
		int sdk = Build.VERSION.SDK_INT;
		// Oreo and later give "vdex", Nougat gives "art", and older releases give "dex.art".
		COMPILED_DEX_EXTENSION = sdk >= Build.VERSION_CODES.O ? "vdex" : sdk >= Build.VERSION_CODES.N ? "art" : "dex.art";
		StringUtils.newBuilder("@classes.").append(COMPILED_DEX_EXTENSION).toString();
	}

	/**
	 * The app's label, or its package name when it has none.
	 */
	public static String getAppLabel(Context ctx, ApplicationInfo ai) {
		CharSequence label = ai.loadLabel(ctx.getPackageManager());
		return label != null ? label.toString() : ai.packageName;
	}

	/**
	 * Returns null instead of throwing when no package with this name is installed.
	 */
	public static ApplicationInfo findApplicationInfo(Context ctx, String packageName) {
		try {
			PackageManager pm = ctx.getPackageManager();
			return pm.getApplicationInfo(packageName, 0);
		} catch(PackageManager.NameNotFoundException e) {
			return null;
		}
	}
	
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix m = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio is not kept: a 100x50 bitmap asked
		// for width 200 and height 200 gets factors 2 and 4. Note that height comes before width
		// in the parameters.
		m.setScale((float) wantedWidth / w, (float) wantedHeight / h);
		Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);

		return scaled;
	}
	
	/**
	 * Applies the same per-axis scaling as scaleBitmap to the drawable's bitmap and wraps the
	 * result in a new drawable.
	 */
	public static BitmapDrawable scaleDrawable(BitmapDrawable d, int wantedHeight, int wantedWidth) {
		Bitmap b = d.getBitmap();
		int w = b.getWidth();
		int h = b.getHeight();

		Matrix m = new Matrix();
		m.setScale((float) wantedWidth / w, (float) wantedHeight / h);
		Bitmap imageScaled = Bitmap.createBitmap(b, 0, 0, w, h, m, false);
		return new BitmapDrawable(imageScaled);
	}
	
	public static String getTopPackageName(Context context, ActivityManager activityManager)
	{
		String top_packages[] = PackageUtils.getRecentPackages(context, activityManager, 1);
		
		String topPackageName = null;
		if (top_packages != null && top_packages.length == 1) {
			// An entry may be a process name such as "com.app:remote", so everything from the
			// colon on is cut, leaving "com.app". The result is null when no entry is found.
			int do_index = top_packages[0].indexOf(':');
			if (do_index != -1)
				topPackageName = top_packages[0].substring(0, do_index);
			else
				topPackageName = top_packages[0];
		}
		return topPackageName;
		
	}
	
	/**
	 * Prefers publicSourceDir, falling back to sourceDir. A .zip path is swapped for an .apk:
	 * first sourceDir if it ends in .apk, then a derived name such as "/x/res.zip" to "/x/pkg.apk"
	 * or "/x/foo.zip" to "/x/foo.apk", used only when that file exists. Otherwise the .zip path
	 * itself is returned.
	 */
	public static String getApkPath(@Nullable ApplicationInfo ai)
	{
		if (ai == null) 
			return null;
		String sourcePath = ai.publicSourceDir;
		if (sourcePath == null)
			sourcePath = ai.sourceDir;
		if (sourcePath != null) {
			if (!sourcePath.endsWith(".zip")) {
				return sourcePath;
			}
			String path = ai.sourceDir;
			if (ai.sourceDir != null && ai.sourceDir.endsWith(".apk")) {
				return path;
			}
			path = sourcePath.replace("res.zip", "pkg.apk");
			path = path.replace(".zip", ".apk");
			if (CommonUtils.resolveFile(path).exists()) {
				return path;
			}
		}
		return sourcePath;
	}
	
	public static boolean hasUsageStatsPermission(Context context) {
		boolean granted = false;
		// Below Lollipop this method returns false without asking AppOpsManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AppOpsManager appOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = 0;
			if (appOps != null)
				mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
			granted = (mode == AppOpsManager.MODE_ALLOWED);
		}
		
		return granted;
	}
	
	@SuppressLint("InlinedApi")
	public static boolean isComponentDisabled(Context context, String packageName, String componentName)
	{
		try {
			// A null component name checks the whole application's enabled setting instead of a
			// single component.
			if (componentName == null) {
				int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
				// Both the disabled and the user-disabled states count; the default and enabled
				// states do not.
				if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
						|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
					return true;
				}
				
				return false;
			}
			
			// Several space-separated components are disabled only if all of them are
			if (componentName.indexOf(" ") != -1) {
				boolean disabled = true;
				// For "A B" with A disabled and B in its default state, the result is false.
				for (String component : componentName.split(" ")) {
					ComponentName cm = new ComponentName(packageName, component);
					int state = context.getPackageManager().getComponentEnabledSetting(cm);
					if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
							&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
						disabled = false;
					}
				}
				
				return disabled;
			}
			
			ComponentName cm = new ComponentName(packageName, componentName);
			int state = context.getPackageManager().getComponentEnabledSetting(cm);
			if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
				return true;
			}
		}
		catch(Exception e) {
			// Any failure, such as an unknown package, is logged and the method reports not
			// disabled.
			Log.w("util.apps", "Failed to get component state: " + packageName + "/" + componentName); 
		}
		
		return false;
	}
	
	@SuppressWarnings("deprecation")
	public static String[] getRecentPackages(Context context, ActivityManager activityManager, int max_packages) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			// Use usage events of the last minute to find the foreground packages
			if (hasUsageStatsPermission(context)) {
				// 60000 ms, which is one minute.
				final long USAGE_STATS_PERIOD = 1000 * 60;
				ArrayList<String> packages = new ArrayList<String>();
				UsageStatsManager usageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
				long now = new Date().getTime();
				UsageEvents.Event event = new UsageEvents.Event();
				UsageEvents usageEvents = usageStatsManager.queryEvents(now - USAGE_STATS_PERIOD, now);
				while (usageEvents.hasNextEvent()) {
					usageEvents.getNextEvent(event);
         
					if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
						// Each foreground event is inserted at the front, so the newest package
						// comes first. A package can appear more than once, and remove drops only
						// its first, most recent, occurrence.
						packages.add(0, event.getPackageName());
						continue;
					}
					if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
						packages.remove(event.getPackageName());
						continue;
					}
					if (event.getEventType() == UsageEvents.Event.ACTIVITY_STOPPED) {
						packages.remove(event.getPackageName());
						continue;
					}
				}
				
				// Trimming from the tail keeps the max_packages newest entries.
				while (packages.size() > max_packages) {
					packages.remove(max_packages);
				}
				return packages.toArray(new String[0]);
			}
			// Without usage-stats access on these releases, null is returned rather than an empty
			// array.
			return null;
		}
		
		//for android 5.0, use underlying process_state field
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Field processStateField = null;
			try {
				// processState is not public, so it is read by reflection; if it is not found the
				// method returns null.
				processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
				processStateField.setAccessible(true);				
			}
			catch(Exception e) {
				Log.e("util.apps", "Failed to get processState field", e);
				return null;
			}
			
			ArrayList<String> best = new ArrayList<String>();
			List<ActivityManager.RunningAppProcessInfo> pis = activityManager.getRunningAppProcesses();
			if (pis != null && pis.size() > 0) {
				for(ActivityManager.RunningAppProcessInfo pi : pis) {
					if (pi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						int processState = -1;
						try {
							processState = processStateField.getInt(pi);
						}
						catch(Exception e) {
							Log.e("util.apps", "Failed to read processState field", e);
							return null;
						}
							
						// Only foreground processes whose processState equals 2 are collected, in
						// the order the system lists them.
						if (processState == 2) {
							// With a limit of one, the first match is returned at once. The entry
							// is a process name, which may carry a ":" suffix.
							if (max_packages == 1) {
								return new String[] { pi.processName };   
							}
							// The loop stops once the limit is reached, so best never holds more
							// than max_packages names.
							if (best.size() >= max_packages)
								break;
							best.add(pi.processName);
						}
					}
				}
				return best.toArray(new String[0]);
			}
			else {
				Log.w("util.apps", "No running app processes returned!");
				return null;
			}
		}

		Log.w("util.apps", "Checking top packages running deprecated API!");
		// On older releases the running-task list is read, which returns up to max_packages tasks;
		// each task's base-activity package is reported.
		List<ActivityManager.RunningTaskInfo> task_infos = activityManager.getRunningTasks(max_packages);

		if (task_infos != null) {
			String[] result = new String[task_infos.size()];
			for(int i = 0; i < result.length; ++i) {
				result[i] = task_infos.get(i).baseActivity.getPackageName();
			}
			return result;
		}
		return null;
	}
	
	public static boolean isSystemApp(ApplicationInfo app) {
		// Each mask is compared with the flag's own value (FLAG_SYSTEM is 1,
		// FLAG_UPDATED_SYSTEM_APP is 128), so each boolean is true exactly when its flag is set.
		// An updated system app always counts as system.
		boolean isSystem = (app.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
		boolean isUpdate = (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 128;
		
		if (isSystem) {
			if (isUpdate)
				return true;
			// A system app installed under /data or /mnt is not treated as system
			if (app.sourceDir != null
					&& (app.sourceDir.startsWith("/data") || app.sourceDir.startsWith("/mnt"))
					&& !app.sourceDir.startsWith("/vendor/app/")) {
				return false;
			}
			return true;
		}
		else {
			// A non-system app counts as system only when its sourceDir is under /vendor/app/,
			// e.g. "/vendor/app/Foo.apk" gives true.
			if (app.sourceDir == null) {
				return false;
			}
			if (app.sourceDir.startsWith("/vendor/app/")) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Orders services by class name. Two nulls compare equal, and when only one side is null the
	 * result is -1 whichever side it is.
	 */
	public static class ServiceNameComparator implements Comparator<ServiceInfo> {

		@Override
		public int compare(ServiceInfo arg0, ServiceInfo arg1) {

			if (arg0 == null && arg1 == null)
				return 0;

			if (arg0 == null || arg1 == null)
				return -1;

			return arg0.name.compareTo(arg1.name);
		}

	}
	
	/**
	 * Uses the same ordering and null rules as ServiceNameComparator, for content providers.
	 */
	public static class ProviderNameComparator implements Comparator<ProviderInfo> {

		@Override
		public int compare(ProviderInfo arg0, ProviderInfo arg1) {

			if (arg0 == null && arg1 == null)
				return 0;

			if (arg0 == null || arg1 == null)
				return -1;

			return arg0.name.compareTo(arg1.name);
		}

	}
	
	/**
	 * Uses the same ordering and null rules as ServiceNameComparator, for activities.
	 */
	public static class ActivityNameComparator implements Comparator<ActivityInfo> 
	{
		public ActivityNameComparator() {
			
		}

		@Override
		public int compare(ActivityInfo arg0, ActivityInfo arg1) {

			if (arg0 == null && arg1 == null)
				return 0;

			if (arg0 == null || arg1 == null)
				return -1;

			return arg0.name.compareTo(arg1.name);
		}
		
	}
}
