/*
 * Keeps a list of AppStats entries, one per process or package, in StatsComparator order. It
 * refreshes them from UsageStatsManager on Android N and later without root when the usage-stats
 * permission is granted, and otherwise from /proc cmdline and stat contents gathered through
 * lib3c_root. refresh drives the work: it drops vanished entries, creates AppStats for new pids
 * and passes them to updateFromStat, which parses the stat line and, on first sight, calls
 * fillProcessInfo to resolve package, uid, label and icon. Existing entries go through
 * updateFromStat or readKernelStat. Two static name lists, known and excluded, are shared by all
 * instances, loaded lazily from preferences and written back on background threads when the mark
 * methods change them. Counters keep a running total in txBytes and the growth since the previous
 * update in rxBytes.
 */
package ccc71.netstats;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import app.util.CommonUtils;
import apps.Listener;
import apps.PackageUtils;
import ccc71.cache.AppInfoCache;
import ccc71.prefs.AppPrefs;
import ccc71.shell.RootState;
import ccc71.util.FileUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lib3c.lib3c_root;

public class ProcessList extends SortedList<AppStats> {
	public Context context;
	public Listener labelProvider;
	public int count;
	public int pendingCount;
	/**
	 * Used only in the usage-stats path: when a package's foreground time falls below its stored
	 * total, the new time becomes the delta only if it is under this value.
	 */
	public int threshold;
	
	/**
	 * Created lazily by refresh or updateUsage the first time network figures are needed, then
	 * refreshed on each such call and queried by userId.
	 */
	public NetworkTrafficStats usageCache;
	/**
	 * Static and shared by every instance; filled by the first constructor call or by reloadLists,
	 * so the static isKnown and isExcluded need one of those to have run first.
	 */
	public static ArrayList<String> knownNames = null;
	public static ArrayList<String> excludedNames = null;
	/**
	 * Pids dropped as unresolved system processes while fetch_all was off; refresh skips them on
	 * later passes without parsing their stat line.
	 */
	public ArrayList<Integer> skippedPids = new ArrayList<Integer>();
	
	
	public ProcessList(Context context, Listener labels) {
		super(new StatsComparator<AppStats>());
		this.context = context.getApplicationContext();
		// Loaded only while the static lists are still null; reloadLists is the way to reread the
		// preferences afterwards.
		if (knownNames == null) {
			knownNames = loadKnown();
		}
		if (excludedNames == null) {
			excludedNames = loadExcluded();
		}
		labelProvider = labels;
	}

	/**
	 * Matches on the uid field, which refresh fills with the numeric /proc directory name (or, in
	 * the usage-stats path, with the package userId); returns null when nothing matches.
	 */
	public AppStats findByPid(int pid) {
		synchronized (this) {
			for (AppStats a : this) {
				if (a.uid == pid)
					return a;
			}
		}
		return null;
	}

	/**
	 * Starts as a fresh Exception and is set to null only by release.
	 */
	public Exception lastError = new Exception();
	

	/**
	 * Changes the shared comparator in place and re-sorts the whole list; mode 32 with an
	 * UptimeTracker also stores the current kernel uptime as the comparator's reference time, and
	 * mode 0 leaves the current order untouched.
	 */
	public void setSortMode(int newSortMode, UptimeTracker uptime) {
		StatsComparator<AppStats> cmp = (StatsComparator<AppStats>) comparator;
		if (cmp.sortMode != newSortMode) {
			cmp.sortMode = newSortMode;
		}
		if (uptime != null && newSortMode == 32) {
			cmp.referenceTime = uptime.getKernelUptime();
		}
		if (newSortMode != 0)
			sort();
	}

	/**
	 * Parses one /proc/<pid>/stat line, read from disk when stats_line is null, into stats. On the
	 * first call for an entry (selected false) it seeds the totals, adds the name to the known and
	 * excluded lists and resolves package details. Later calls only update values, storing the
	 * growth since the previous call in rxBytes. Any parse failure returns stats as far as it got.
	 */
	public AppStats updateFromStat(AppStats stats, boolean show_scanning, boolean fetch_all_info, boolean fetch_labels, String stats_line) {
		try {
			if (stats_line == null) {
				stats_line = CommonUtils.readFirstLine("/proc/"+stats.appName+"/stat");
				if (stats_line == null)
					return stats;
			}
			String[] lines = FileUtils.split2(stats_line, ' ');
			if (stats.packageName == null && lines.length > 2)
				stats.packageName = lines[1].substring(1,lines[1].length()-1);

			if (lines.length >= 23) {
				// Sum of indices 13 and 14 times ten; values 30 and 20 give 500, which is kept as
				// the running total in txBytes.
				long bytes = (Long.parseLong(lines[13]) + Long.parseLong(lines[14])) * 10;

				if (show_scanning) {
					// With show_scanning, the memory figure from CommonUtils is preferred, and the
					// stat-based estimate is the fallback when it returns 0.
					long v = CommonUtils.getProcessMemory(context,stats.uid);
					if (v == 0) {
						stats.packetCount = 4*Long.parseLong(lines[23]); // estimation
					} else {
						stats.packetCount = v;
					}
				} else {
					stats.packetCount = 4*Long.parseLong(lines[23]); // estimation
				}
				// Network counters are copied only when fetch_all_info is set and refresh has
				// already created usageCache.
				if (fetch_all_info && usageCache != null) {
					NetworkTrafficStats.UidStats uid = usageCache.getUidStats(stats.userId);
					if (uid != null) {
						stats.mobilePackets = uid.mobilePackets;
						stats.wifiPackets = uid.wifiPackets;
						stats.totalBytesReceived = uid.bytesReceived;
						stats.totalBytesSent = uid.bytesSent;
					}
				}
				stats.sharedCount = Integer.parseInt(lines[18]);
				if (stats.selected) {
					// Delta is taken before the total is overwritten: with txBytes 500 from the
					// last call and 800 now, rxBytes becomes 300 and txBytes 800; swapping these
					// two lines would always give 0.
					stats.rxBytes = bytes - stats.txBytes;
					stats.txBytes = bytes;
					// mobileBytes holds sent plus received totals, and wifiBytes holds the sum of
					// the two packet counts, matching what refresh stores in the usage-stats path.
					stats.mobileBytes = stats.totalBytesSent + stats.totalBytesReceived;
					stats.wifiBytes = stats.wifiPackets + stats.mobilePackets;
				} else {
					// First sighting: the delta starts at 0, and selected is set so later calls
					// take the branch above.
					stats.activeTime = Long.parseLong(lines[21])*10;
					stats.txBytes = bytes;
					stats.rxBytes = 0;
					stats.label = stats.packageName;
					// Each newly seen process name is added to both static lists, which persists
					// them when the name is new.
					markExcludedProcess(stats);
					stats.selected = true;
					fillProcessInfo(context, stats, fetch_labels);
				}
			}
		} catch (Exception e) {
			return stats;
		}
		return stats;
	}

	/**
	 * Splits packageName at the first colon into a base name (sortName) and a suffix, so
	 * "com.example:remote" gives sortName "com.example" and suffix ":remote". If no application
	 * matches the base name and the name is not a path, the uid from the cgroup file picks the
	 * package instead. Resolved apps get uid, package list and, with fetch_labels, label, icon and
	 * APK path; otherwise the entry is marked system, with its name as label and path.
	 */
	public void fillProcessInfo(Context context, AppStats stats, boolean fetch_labels) {
		String suffix = "";
		if (stats.packageName.indexOf(":")!=-1) {
			int pos = stats.packageName.indexOf(":");
			suffix = stats.packageName.substring(pos);
			stats.sortName = stats.packageName.substring(0, pos);
		} else {
			stats.sortName = stats.packageName;
		}
		ApplicationInfo info = PackageUtils.findApplicationInfo(context, stats.sortName);
		if (info == null && !stats.packageName.startsWith("/")) {
			// the uid is taken from the "/uid_<n>/" part of the last cgroup line
			String[] cgroups = CommonUtils.readFileLines("/proc/"+stats.appName+"/cgroup");
			if (cgroups.length != 0) {
				String cpuset = cgroups[cgroups.length - 1];
				int uid_start = cpuset.indexOf("/uid_");
				if (uid_start != -1) {
					// For a last line ending in "/uid_10123/pid_456", the text between "/uid_" and
					// the next slash gives userId 10123; without "/uid_" userId is left unchanged,
					// and unparsable text sets it to 0.
					int uid_end = cpuset.indexOf("/", uid_start+5);
					if (uid_end != -1) {
						String uid_s = cpuset.substring(uid_start+5, uid_end);
						stats.userId = FileUtils.parseIntOr(uid_s, 0);
					}
				}				
			}
			stats.packages = context.getPackageManager().getPackagesForUid(stats.userId);
			if (stats.packages != null && stats.packages.length != 0) {
				String pkg_name = stats.packages[0];
				// For SYSTEM_UID the "android" package is used instead of whichever package
				// getPackagesForUid lists first.
				if (stats.userId == Process.SYSTEM_UID)
					pkg_name = "android";
				info = PackageUtils.findApplicationInfo(context, pkg_name);
				if (info != null) {
					stats.sortName = pkg_name;
					if (stats.packageName != null) {
						// Example: process "foo" under a uid whose first package is "com.x" ends
						// with packageName "com.x:foo", sortName "com.x" and suffix ":foo", which
						// is appended to the label below.
						if (suffix.length() == 0) suffix = ":" + stats.packageName;
						stats.packageName = pkg_name + ":" + stats.packageName;
					} else
						stats.packageName = pkg_name;
				}
			}
		}
		if (info != null) {
			// system is false only for entries with a resolved ApplicationInfo; refresh drops
			// system entries unless fetch_all is set.
			stats.system = false;
			stats.userId = info.uid;
			stats.packages = context.getPackageManager().getPackagesForUid(stats.userId);
			// enabled is true exactly when the FLAG_SYSTEM bit is set in info.flags.
			stats.enabled = ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
			// Runs only while no icon is set, so labels and icons are fetched once per entry;
			// exceptions from the label provider are ignored and leave the earlier label.
			if (fetch_labels && stats.icon == null) {
				if (labelProvider != null) {
					try {
						stats.label = ((AppInfoCache)labelProvider).getLabel(info) + suffix;
						stats.icon = ((AppInfoCache)labelProvider).getIcon(info);
					} catch (Exception e) {
					}
				}
				stats.path = PackageUtils.getApkPath(info);
			}
		} else {
			stats.label = stats.path = stats.packageName;
			stats.system = true;
		}

	}

	public void markExcludedProcess(AppStats stats) {
		if (stats != null)
			markExcluded(stats.packageName);
	}

	/**
	 * Adds name to each static list only when it is absent, so repeated calls neither duplicate
	 * entries nor write preferences again; the known list is saved from a snapshot on a new
	 * thread, and the excluded list is handed to a started StatsWorker.
	 */
	public void markExcluded(String name) {
		if (!knownNames.contains(name)) {
			knownNames.add(name);
			saveKnownAsync(knownNames);
		}
		if (!excludedNames.contains(name)) {
			excludedNames.add(name);
			new StatsWorker(excludedNames).start();
		}
	}

	/**
	 * Lighter variant of updateFromStat for entries without a resolved application: it updates
	 * only the CPU-derived total and delta, the memory figure and index 18, with no package lookup
	 * or network counters. Failures are logged, naming the package when it is known.
	 */
	public final void readKernelStat(AppStats stats, boolean show_scanning, String stat_line) {
		BufferedReader reader = null;
		try {
			if (stat_line == null) {
				reader = new BufferedReader(new FileReader("/proc/" + stats.appName + "/stat"), 100);				
				String line = reader.readLine();
				reader.close();
				stat_line = line;
			}

			String lines[] = FileUtils.split2(stat_line, ' ');
			if (lines.length >= 23) {
				long bytes = (Long.parseLong(lines[13]) + Long.parseLong(lines[14])) * 10;
				if (show_scanning) {
					long v = CommonUtils.getProcessMemory(context,stats.uid);
					if (v == 0) {
						stats.packetCount = 4*Long.parseLong(lines[23]); // estimation
					} else {
						stats.packetCount = v;
					}
				} else {
					stats.packetCount = 4*Long.parseLong(lines[23]); // estimation
				}
				stats.rxBytes = bytes - stats.txBytes;
				stats.txBytes = bytes;
				stats.sharedCount = Integer.parseInt(lines[18]);
			}
		} catch (Exception e) {
			if (stats.packageName != null)
				Log.e("3c.processes", "Failed to get kernel process " + stats.packageName + " (" + stats.appName + ") information:" + e.getMessage());
			else
				Log.e("3c.processes", "Failed to get kernel process <unknown> (" + stats.appName + ") information:" + e.getMessage());
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (Exception ee) {
			}
		}
	}
	
	/**
	 * Joins entries with ";" and drops the trailing separator, so ["a","b"] is stored as "a;b" and
	 * an empty list as an empty string; any exception is swallowed and nothing is committed.
	 */
	public static void saveExcluded(ArrayList<String> excluded) {
		StringBuilder listString = new StringBuilder();
		try {
			int maxlen = excluded.size();
			for (int i = 0; i < maxlen; ++i) {
				listString.append(excluded.get(i)).append(";");
			}

			StringBuilder tmp = listString;
			if (excluded.size() != 0) {
				tmp = new StringBuilder(listString.substring(0,
						listString.length() - 1));
			}
			SharedPreferences.Editor ed = AppPrefs.getEditor();
			ed.putString("prefKeyExcluded", tmp.toString());
			AppPrefs.commit(ed);
		} catch (Exception e) {

		}
	}

	public static void saveExcludeSystem(boolean excludeSystem) {
		SharedPreferences.Editor p = AppPrefs.getEditor();
		p.putBoolean("excludeSystem", excludeSystem);
		AppPrefs.commit(p);

	}

	public static void saveKnown(ArrayList<String> known) {
		// Same format as saveExcluded, but it works on a copy of the list and lets exceptions
		// propagate.
		ArrayList<String> csv = new ArrayList<String>(known);
		StringBuilder listString = new StringBuilder();
		int maxlen = csv.size();
		for (int i = 0; i < maxlen; ++i) {
			listString.append(csv.get(i)).append(";");
		}

		StringBuilder tmp = listString;
		if (csv.size() != 0) {
			tmp = new StringBuilder(listString.substring(0,
					listString.length() - 1));
		}
		SharedPreferences.Editor ed = AppPrefs.getEditor();
		ed.putString("prefKeyKnown", tmp.toString());
		AppPrefs.commit(ed);
	}

	public static void saveKnownAsync(final ArrayList<String> known) {
		// The snapshot is taken on the calling thread, so later changes to the shared static list
		// cannot alter what the background thread writes.
		final ArrayList<String> copy = new ArrayList<String>(known);
		new Thread() {
			public synchronized void run() {
				super.run();
				saveKnown(copy);
			}
		}.start();
	}

	public static boolean isExcludeSystem() {
		// Defaults to true when the preference has never been saved.
		boolean result = AppPrefs.getPrefs().getBoolean("excludeSystem", true);
		return result;
	}

	public static ArrayList<String> loadExcluded() {
		String known = AppPrefs.getPrefs().getString("prefKeyExcluded", "", true);
		// Empty pieces from split are dropped; an unset preference splits to a single empty string
		// and yields an empty list.
		String[] csv = known.split(";");
		ArrayList<String> result = new ArrayList<String>();
		for (String cs : csv) {
			if (!cs.equals("")) {
				result.add(cs);
			}
		}
		return result;

	}

	/**
	 * Needs the static lists loaded by a constructor or reloadLists first, since they start null.
	 */
	public static boolean isExcluded(String packageName) {
		return excludedNames.contains(packageName);
	}

	public static ArrayList<String> loadKnown() {
		String known = AppPrefs.getPrefs().getString("prefKeyKnown", "", false);
		String[] csv = known.split(";");
		ArrayList<String> result = new ArrayList<String>();
		for (String cs : csv) {
			if (cs != null && !cs.equals("")) {
				result.add(cs);
			}
		}
		return result;

	}

	public static boolean isKnown(String packageName) {
		return knownNames.contains(packageName);
	}

	public static void reloadLists() {
		knownNames = loadKnown();
		excludedNames = loadExcluded();
	}
	
	/**
	 * Brings the list up to date for one pid, or for all pids when pid is -1. It is synchronized
	 * on this, the same lock that findByPid, findByName and contains take. fetch_all keeps entries
	 * without a resolved application, fetch_all_info refreshes and copies network counters, and
	 * fetch_labels loads labels and icons.
	 */
	public synchronized void refresh(int pid, boolean show_scanning, boolean fetch_all_info, boolean fetch_labels, boolean fetch_all) {
		new Date();
		if (fetch_all_info) {
			// The network cache is refreshed once per call, before any entry reads it.
			if (usageCache == null) usageCache = new NetworkTrafficStats(context);
			usageCache.refresh();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&  
			!lib3c_root.hasRoot()) {
			if (PackageUtils.hasUsageStatsPermission(context)) {
				UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
				long current_time = new Date().getTime();
				// The window runs from boot time (now minus elapsedRealtime) to one hour past now,
				// so it covers usage aggregated since boot.
				Map<String, UsageStats> usage = usm.queryAndAggregateUsageStats(current_time - SystemClock.elapsedRealtime(), current_time + 3600000L);
				Set<String> packages = usage.keySet();
				for (String pkg : packages) {
					UsageStats us = usage.get(pkg);
					// Inactive packages and packages never used are removed from the list before
					// any other lookup.
					if (usm.isAppInactive(pkg) || (us != null && us.getLastTimeUsed() == 0)) {
						remove(findByName(pkg));
						continue;
					}
					ApplicationInfo app = PackageUtils.findApplicationInfo(context, pkg);
					// Only installed packages outside the stopped state are kept; the others are
					// removed in the else branch.
					if (app != null && (app.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
						AppStats stats = findByName(pkg);
						long time = 0;
						if (us != null) {
							time = us.getTotalTimeInForeground();
						}
						// findByName returns a new empty AppStats instead of null when nothing
						// matches, so a null packageName marks a package not yet in the list.
						if (stats==null || stats.packageName == null) {
							stats = new AppStats();
							stats.appName = "0";
							stats.uid = 0;
							stats.sortName = pkg;
							stats.packageName = stats.sortName;
							stats.system = true;
							stats.label = stats.sortName;
							if (us != null) {
								// Converts the first usage timestamp from wall-clock time to time
								// since boot: with now 1,000,000, elapsedRealtime 200,000 and a
								// first timestamp of 850,000, activeTime becomes 50,000.
								stats.activeTime = us.getFirstTimeStamp()+SystemClock.elapsedRealtime()-new Date().getTime();
							}
							stats.txBytes = time; 
							fillProcessInfo(context, stats, fetch_labels);
							add(stats);
						} else {
							// A foreground time lower than the stored total means the counter
							// started over, and the new value becomes the delta only below
							// threshold; otherwise the previous delta stays. Normally the delta is
							// time minus total, so 7,000 after 5,000 gives 2,000.
							if (time < stats.txBytes) {
								if (time < this.threshold) {
									stats.rxBytes = time;
								}
							} else { 
								stats.rxBytes = time-stats.txBytes;
							}
							stats.txBytes = time;
							if (stats.rxBytes != 0)
								Log.w("3c.processes", "Process "+stats.packageName+" new time "+stats.rxBytes);
						}
						// fillProcessInfo may have set userId, so uid and appName are aligned with
						// it for uid-based lookups such as findByPid and contains.
						if (stats.uid != stats.userId) {
							stats.uid = stats.userId;
							stats.appName = String.valueOf(stats.userId);
							if (us != null)
								stats.activeTime = us.getFirstTimeStamp()+SystemClock.elapsedRealtime()-new Date().getTime();
						}
						if (fetch_all_info && usageCache != null) {
							NetworkTrafficStats.UidStats uid = usageCache.getUidStats(stats.userId);
							if (uid != null) {
								stats.mobilePackets = uid.mobilePackets;
								stats.wifiPackets = uid.wifiPackets;
								stats.wifiBytes = stats.wifiPackets + stats.mobilePackets;
								stats.totalBytesReceived = uid.bytesReceived;
								stats.totalBytesSent = uid.bytesSent;
								stats.mobileBytes = stats.totalBytesReceived + stats.totalBytesSent;									
							}
						}
					}
					else {
						AppStats stats = findByName(pkg);
						remove(stats);
					}
				}
				// The usage-stats path ends here; the /proc scan below runs only with root, before
				// Android N, or without the permission.
				return;
			} else {
				Log.e("3c.processes", "Cannot get process list, Android N non-rooted and no usage permission!");
			}
		}
		HashMap<String,String> stats_lines = new HashMap<String,String>(); 
		// Each returned string is treated as "<path>:<contents>" for a cmdline or stat file under
		// /proc.
		ArrayList<String> stats_files = lib3c_root.catFiles("/proc/*/{cmdline,stat}", null);
		ArrayList<String> process_tree = new ArrayList<String>();
		String pid_template = "/proc/"+pid+"/cmdline:";
		if (stats_files != null) {
			for (String filename : stats_files) {
				int pos = filename.indexOf("/cmdline:");
				// Keeps entries of the form "/proc/<name>/cmdline:"; pos > 6 requires a non-empty
				// name after the six characters of "/proc/", and "self" paths are skipped, so
				// "/proc/1234/cmdline:com.foo" yields "1234".
				if (pos > 6 && (pid == -1 || filename.startsWith(pid_template)) && !filename.substring(0, pos).contains("self")) {
					process_tree.add(filename.substring(6,pos));
				}
			}
		}
		
		String valid_processes[] = process_tree.toArray(new String[0]);
		Log.w("3c.processes", "Found "+valid_processes.length+" valid processes");
		Iterator<AppStats> iter = iterator();
		String pid_stat;
		while (iter.hasNext()) {
			AppStats stats = iter.next();
			pid_stat = stats.appName;
			boolean deleted = true;
			// An entry survives only if some returned path contains "/<appName>/", so when
			// catFiles returned null every entry is removed; entries without a resolved
			// application are also removed unless fetch_all is set.
			if (stats_files != null) {
				pid_stat = "/"+pid_stat+"/";
				for (String filename : stats_files) {
					if (filename.contains(pid_stat)) {
						deleted = false;
						break;
					}
				}   			                    	            			       
			}
			if (deleted || (stats.system && !fetch_all)) {
				iter.remove();
			}
		}
		
		if (stats_files != null) {
			for (String line : stats_files) {
				int name_pos = line.indexOf(':');
				if (name_pos != -1) {
					String filename = line.substring(0, name_pos), value = line.substring(name_pos + 1).trim();
					// Empty contents are logged along with the process's stat file, then still
					// stored.
					if (value.length() == 0) Log.e("3c.processes", "Empty process : "+lib3c_root.catFile(false, filename.substring(0, filename.lastIndexOf('/'))+"/stat"));
					stats_lines.put(filename, value);
				}
			}
		}
		
		for (String process_pid : valid_processes) {
			// Only numeric directory names are processes; other names parse to -1 and are skipped.
			int process_uid = FileUtils.parseIntOr(process_pid, -1);
			if (process_uid == -1) {
				continue;
			}
			AppStats stats = new AppStats();
			stats.appName = process_pid;
			stats.uid = process_uid;
			stats.system = true;

			AppStats oldapp = findByPid(process_uid);
			boolean process_is_new = (oldapp == null);
			if (process_is_new) {
				try {
					String line = stats_lines.get("/proc/"+process_pid+"/cmdline");
					if (line != null) {
						stats.packageName = line.trim();
						if (stats.packageName.length() == 0) {
							stats.packageName = null;
						} else {
							// cmdline arguments are separated by NUL characters, so cutting at the
							// first one keeps only the program name.
							int pos = stats.packageName.indexOf(0);
							if (pos != -1) stats.packageName = stats.packageName.substring(0, pos);
						}
					}                			
					// && binds tighter than ||, so when fetch_all is off this skips a non-null
					// name starting with "/" as well as a pid already in skippedPids.
					if (!fetch_all && stats.packageName != null && stats.packageName.startsWith("/") || (!fetch_all && skippedPids.contains(stats.uid)))
						continue;
					line = stats_lines.get("/proc/"+stats.appName+"/stat");
            			
					updateFromStat(stats, show_scanning, fetch_all_info, fetch_labels, line);

					// A process whose package could not be resolved is remembered in skippedPids
					// so later passes skip it early; resolved ones, or all of them with fetch_all,
					// are inserted in sorted position.
					if (stats.system && !fetch_all) {
						skippedPids.add(stats.uid);
						remove(stats);
					} else {
						add(stats);
					}
				} catch (Exception e) {
					Log.e("3c.processes", "Error loading kernel process pid: "+stats.appName, e);
				}
			} else {
				// Existing entries: unresolved ones get only the kernel counters, and resolved
				// ones get the full update, including network figures.
				if (oldapp.system) {
					readKernelStat(oldapp, show_scanning, stats_lines.get("/proc/"+stats.appName+"/stat"));
				} else {
					updateFromStat(oldapp, show_scanning, fetch_all_info, fetch_labels, stats_lines.get("/proc/"+stats.appName+"/stat"));
				}
			}
		}
		new Date();
	}

	public synchronized void refreshAll(boolean show_scanning, boolean fetch_all_info, boolean fetch_labels, boolean fetch_all) {
		// -1 selects every pid.
		refresh(-1, show_scanning, fetch_all_info, fetch_labels, fetch_all);
	}

	/**
	 * Compares packageName with the argument and never returns null, giving a new empty AppStats
	 * when nothing matches; refresh relies on that.
	 */
	public AppStats findByName(String sortName) {
		synchronized (this) {
			for (AppStats a : this) {
				if (a.packageName.equals(sortName))
					return a;
			}
		}
		return new AppStats();
	}

	public void release() {
		if (lastError != null) {
			lastError = null;
		}
		labelProvider = null;
	}

	/**
	 * Adds to the known list only and leaves the excluded list as it is.
	 */
	public void markKnown(AppStats stats) {
		if (stats != null) {
			String name = stats.packageName;
			if (!knownNames.contains(name)) {
				knownNames.add(name);
				saveKnownAsync(knownNames);
			}
		}
	}

	public void markIncludedProcess(AppStats stats) {
		if (stats != null)
			markIncluded(stats.packageName);
	}

	/**
	 * Counterpart of markExcluded: makes sure the name is known and, if it was excluded, removes
	 * it and persists the excluded list through StatsWorker.
	 */
	public void markIncluded(String name) {
		if (!knownNames.contains(name)) {
			knownNames.add(name);
			saveKnownAsync(knownNames);
		}
		if (excludedNames.contains(name)) {
			excludedNames.remove(name);
			new StatsWorker(excludedNames).start();
		}
	}

	@Override
	public boolean contains(Object object) {
		boolean result = false;
		if (object.getClass() == AppStats.class) {
			AppStats stat = (AppStats) object;
			synchronized (this) {
				for (AppStats a : this) {
					if (a.uid == stat.uid) {
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Refreshes one entry on demand. On Android N and later without root but with the usage
	 * permission, it updates only the foreground-time total and delta from usage since boot.
	 * Otherwise it reads /proc/<pid>/stat, refreshes the network cache and reads the statm memory
	 * fields and oom_adj.
	 */
	public AppStats updateUsage(AppStats stats) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&  
			RootState.rooted==false) {
			if (PackageUtils.hasUsageStatsPermission(context)) {
				UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
				long current_time = new Date().getTime();
				long boot_time = SystemClock.elapsedRealtime();
				Map<String, UsageStats> usage = usm.queryAndAggregateUsageStats(current_time - boot_time, current_time);
				Set<String> packages = usage.keySet();
				for (String pkg : packages) {
					// A package is used only when it equals both packageName and sortName,
					// wherever those are non-null.
					if ((stats.packageName != null && !stats.packageName.equals(pkg)) ||
							(stats.sortName != null && !stats.sortName.equals(pkg))) continue;
					UsageStats us = usage.get(pkg);
					if (us!=null) {
						long time = us.getTotalTimeInForeground();
						stats.rxBytes = time-stats.txBytes;
						stats.txBytes = time;
					}
				}
				return stats;
			}
		}
		// With root, an older Android or no usage permission, the entry is filled from /proc files
		// instead.
		if (stats != null && stats.appName != null) {
			String stat_line = CommonUtils.readFirstLine("/proc/"+stats.appName+"/stat");
			if (stat_line != null) {
				String lines[] = FileUtils.split2(stat_line, ' ');
				if (lines.length > 22) {
					long bytes = (Long.parseLong(lines[13]) + Long.parseLong(lines[14])) * 10;
					long v = CommonUtils.getProcessMemory(context,stats.uid);
					if (v != 0) {
						stats.packetCount = v;
					} else {
						stats.packetCount = 4*Long.parseLong(lines[23]); // estimation
					}
					stats.rxBytes = bytes - stats.txBytes;
					stats.txBytes = bytes;
					stats.sharedCount = Integer.parseInt(lines[18]);
				}
			}
			// Unlike refresh, this refreshes the network cache on every call, whatever flags are
			// in effect.
			if (usageCache==null) usageCache = new NetworkTrafficStats(context);
			usageCache.refresh();				
			NetworkTrafficStats.UidStats uid = usageCache.getUidStats(stats.userId);
			if (uid != null) {
				stats.totalBytesSent = uid.bytesSent;
				stats.totalBytesReceived = uid.bytesReceived;
				stats.mobileBytes = stats.totalBytesSent + stats.totalBytesReceived;
				stats.wifiPackets = uid.wifiPackets;
				stats.mobilePackets = uid.mobilePackets;
				stats.wifiBytes = stats.wifiPackets + stats.mobilePackets;
			}
			stat_line = CommonUtils.readFirstLine("/proc/"+stats.appName+"/statm");
			if (stat_line != null) {
				String lines[] = FileUtils.split2(stat_line, ' ');
				try {
					// statm indices are stored in the order 0, 2, 5, 1, each times four; a short
					// or malformed line is logged, and the fields after the failing one keep their
					// old values.
					stats.firstField = Integer.parseInt(lines[0]) * 4;
					stats.secondField = Integer.parseInt(lines[2]) * 4;
					stats.thirdField = Integer.parseInt(lines[5]) * 4;
					stats.fourthField = Integer.parseInt(lines[1]) * 4;
				} catch (Exception e) {
					Log.e("3c.processes", "Failed to read memory information for process "+stats.appName);
				}
			}
			// flags takes the value CommonUtils parses from the oom_adj file.
			stats.flags = CommonUtils.parseIntOrZero("/proc/"+stats.appName+"/oom_adj");
		}
		return stats;
	}

	@Override
	public void finalize() throws Throwable {
		// Clears the context, empties the list and drops the label provider before the superclass
		// finalizer runs.
		context = null;
		this.clear();
		release();
		super.finalize();
	}
}
