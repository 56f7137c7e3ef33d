/*
 * Keeps a list of ProcessInfo entries for running processes, built from /proc files when root is
 * available and otherwise from usage statistics. refresh (or refreshAll for every pid) drives each
 * update: it reads every cmdline and stat file, drops entries whose pid is gone, then fills CPU
 * time, memory and nice values through parseStat or loadKernelProcess. resolveInfo ties each
 * process to an installed package for its uid, label and icon. Static known and excluded name
 * lists are shared by all instances, loaded from preferences and saved back as semicolon-joined
 * strings. Lookups and refreshes synchronize on the list itself.
 */
package app.core;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.util.Log;

import app.core.ProcessCounter.CpuStats;
import app.support.SystemUptime;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import apps.PackageUtils;
import ccc71.prefs.AppPrefs;
import ccc71.settings2.SettingsStore;
import ccc71.util.FileUtils;

import lib3c.lib3c_root;

public final class ProcessList extends LinkedList
{
    /**
     * Static and shared by every instance; they stay null until the first constructor or reload
     * runs, so the static helpers that read them need one of those to have run first.
     */
    public static ArrayList knownNames = null;
    public static ArrayList excludedNames = null;

    public Context context;
    public final ProcessComparator comparator = new ProcessComparator();

    public int counter;
    public int uid;
    /**
     * Pids that a non-invalidating refresh found to have no package; later refreshes skip them
     * unless invalidate is set.
     */
    public final ArrayList ignoredPids = new ArrayList();
    /**
     * Used by resolveInfo for app labels and icons; once release clears it, resolveInfo no longer
     * sets labels or icons.
     */
    public IconCache labelProvider;
    /**
     * Created on the first usage-stats refresh; its kernelStartMillis is the start of the usage
     * query window.
     */
    public SystemUptime usageWindow;
    /**
     * Per-uid network counters, created only when a refresh or updateStats needs byte and packet
     * counts.
     */
    public ProcessCounter statsReader;

    public Exception trace = new Exception();

    // Methods

    public ProcessList(Context context, IconCache labelProvider)
    {
        // init parent
        super();

        // add places each entry by this comparator, so its settings decide where new entries go.
        comparator.referenceTime = 0L;
        comparator.sortField = 0;

        // Keeps the application context rather than the caller's, so the list does not hold on to
        // a shorter-lived context.
        this.context = context.getApplicationContext();

        // The lists load only once per process; later instances reuse whatever is already in
        // memory, including unsaved additions.
        if (knownNames == null) knownNames = loadKnown();
        if (excludedNames == null) excludedNames = loadExcluded();
        this.labelProvider = labelProvider;
    }

    /**
     * Puts the name on both lists; each list that changes is saved by starting a ListSaveTask,
     * with 1 for the known list and 0 for the excluded list. A name already on a list causes no
     * save for that list.
     */
    public static void addProcessName(String name) {
        // add to known
        if (!knownNames.contains(name)) {
            knownNames.add(name);

            // save it
            new ListSaveTask(1, knownNames).start();
        }

        // add to excluded
        if (!excludedNames.contains(name)) {
            excludedNames.add(name);

            // save it
            new ListSaveTask(0, excludedNames).start();
        }
    }

    /**
     * Reads the excluded names stored under prefKeyExcluded as one semicolon-separated string.
     */
    public static ArrayList loadExcluded() {
        SettingsStore prefs = AppPrefs.getPrefs();
        // Empty pieces are dropped below, so "a;;b" gives [a, b] and an empty stored value gives
        // an empty list.
        String[] names = prefs.getStringRefresh("prefKeyExcluded", "", true).split(";");
        ArrayList ret = new ArrayList();
        for (String name : names) {
            if (!name.isEmpty())
                ret.add(name);
        }

        return ret;
    }

    /**
     * Same semicolon-separated format as the excluded list, stored under prefKeyKnown.
     */
    public static ArrayList loadKnown() {
        SettingsStore prefs = AppPrefs.getPrefs();
        String[] names = prefs.getStringRefresh("prefKeyKnown", "", false).split(";");
        ArrayList ret = new ArrayList();
        for (String name : names) {
            if (name != null && !name.isEmpty()) {
                ret.add(name);
            }
        }
        return ret;
    }

    /**
     * Joins the names with ';' and writes them under prefKeyExcluded; [a, b] is stored as "a;b"
     * and an empty list as "". Any exception, such as a non-String element, is swallowed.
     */
    public static void saveExcluded(ArrayList list) {
        StringBuilder data = new StringBuilder();
        try {
            int len = list.size();
            int i;
            for (i = 0; i < len; i++) {
                data.append((String) list.get(i));
                data.append(";");
            }

            // remove last delimiter
            if (!list.isEmpty()) {
                // Strips the trailing ';' only when something was appended, since an empty builder
                // has no character to remove.
                data = new StringBuilder(data.substring(0, data.length() - 1));
            }

            PrefsEditor edit = new PrefsEditor(AppPrefs.getPrefs());
            edit.putString("prefKeyExcluded", data.toString());
            AppPrefs.applyEdits(edit);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Saves a snapshot copy, so the loop's size and get calls work on a list that cannot change
     * under it. Unlike saveExcluded, exceptions reach the caller.
     */
    public static void saveKnown(ArrayList list) {
        // copy list
        list = new ArrayList(list);

        // save data
        StringBuilder data = new StringBuilder();
        int len = list.size();
        int i;
        for (i = 0; i < len; i++) {
            data.append((String) list.get(i));
            data.append(";");
        }

        // remove last delimiter
        if (!list.isEmpty()) {
            data = new StringBuilder(data.substring(0, data.length() - 1));
        }

        PrefsEditor edit = new PrefsEditor(AppPrefs.getPrefs());
        edit.putString("prefKeyKnown", data.toString());
        AppPrefs.applyEdits(edit);
    }

    /**
     * Replaces both static lists with fresh copies read from preferences.
     */
    public static void reload() {
        knownNames = loadKnown();
        excludedNames = loadExcluded();
    }

    /**
     * The reverse of addProcessName for exclusion: the name ends up on the known list and off the
     * excluded list, and each list is saved only if it changed.
     */
    public static void markKnown(String name) {
        // add to known
        if (!knownNames.contains(name)) {
            knownNames.add(name);

            // save it
            new ListSaveTask(1, knownNames).start();
        }

        // remove from excluded
        if (excludedNames.contains(name)) {
            // remove
            excludedNames.remove(name);

            // save it
            new ListSaveTask(0, excludedNames).start();
        }
    }

    /**
     * Inserts in comparator order by walking back from the tail; an item equal to an existing one
     * goes after it, so equal entries keep their arrival order.
     */
    @Override
    public final boolean add(Object item) {
        // append in sort order
        int i = size();
        // Example with the comparator ordering numbers: adding 4 to [1, 3, 5] moves i from 3 to 2,
        // stops at 3, and inserts at index 2, giving [1, 3, 4, 5].
        while (i > 0) {
            Object i2 = get(i - 1);
            if (comparator.compare(item, i2) >= 0)
                break;
            i--;
        }
        add(i, item);
        return true;
    }

    /**
     * Drops the context, every entry and the references cleared by release.
     */
    @Override
    public final void finalize() throws Throwable {
        context = null;
        clear();
        release();
        super.finalize();
    }

    public final void release() {
        if (trace != null)
            trace = null;
        labelProvider = null;
    }

    /**
     * Returns a new empty ProcessInfo instead of null on a miss, so callers test the result's name
     * for null, as refresh does.
     */
    public final ProcessInfo findByName(String id) {
        synchronized (this) {
            for (ProcessInfo app : (Iterable<ProcessInfo>) this)
                if (app.name.equals(id))
                    return app;
        }
        return new ProcessInfo();
    }

    /**
     * Unlike findByName, returns null when no entry has the pid.
     */
    public final ProcessInfo findByPid(int pid) {
        synchronized (this) {
            for (ProcessInfo process : (Iterable<ProcessInfo>) this)
                if (process.pid == pid)
                    return process;
        }
        return null;
    }

    /**
     * Matches by pid only, and only for objects whose class is exactly ProcessInfo; any other
     * object gives false.
     */
    @Override
    public final boolean contains(Object o) {
        if (o.getClass() != ProcessInfo.class)
            return false;
        ProcessInfo data = (ProcessInfo) o;
        synchronized (this) {
            for (ProcessInfo process : (Iterable<ProcessInfo>) this) {
                if (process.pid == data.pid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works out the package for a process: first from its name, then from the uid in its cgroup
     * file, and finally marks it as a kernel process when neither finds an installed app. Labels,
     * icons and the APK path are only set when fetchIcon is true and no icon is cached yet.
     */
    public final void resolveInfo(Context context, ProcessInfo process, boolean fetchIcon) {
        // For "com.x:remote" the package becomes "com.x" and ":remote" is kept as a suffix for the
        // label.
        int split = process.name.indexOf(":");
        String split2 = "";
        if (split != -1) {
            split2 = process.name.substring(split);
            process.packageName = process.name.substring(0, split);
        } else {
            process.packageName = process.name;
        }
        ApplicationInfo app = PackageUtils.findApplicationInfo(context, process.packageName);
        // Names starting with '/' are executable paths and skip the cgroup lookup.
        if (app == null && !process.name.startsWith("/")) {
            // try to get the uid from cgroup
            for (String line : ConfigReader.readLines("/proc/" + process.pidText + "/cgroup")) {
                // In a line such as "...:/uid_10123/pid_456", the text between "/uid_" and the
                // next '/' is parsed, giving uid 10123; text that is not a number gives 0.
                int i = line.indexOf("/uid_");
                if (i == -1)
                    continue;
                i += 5;
                int j = line.indexOf("/", i);
                if (j == -1)
                    continue;
                String str2 = line.substring(i, j);
                int parsed = 0;
                try {
                    parsed = Integer.parseInt(str2);
                } catch (NumberFormatException ex) {}
                process.uid = parsed;
                break;
            }
            // A uid of 0, whether read from the file or left by a failed parse, skips the package
            // lookup.
            if (process.uid != 0) {
                // get packages from UID
                process.packages = context.getPackageManager().getPackagesForUid(process.uid);
                process.kernel = false;
                if (process.packages != null && process.packages.length != 0) {
                    // Uid 1000 is mapped to the "android" package instead of the first package
                    // sharing that uid.
                    String pkg = process.uid == 1000 ? "android" : process.packages[0];
                    app = PackageUtils.findApplicationInfo(context, pkg);
                    if (app != null) {
                        process.packageName = pkg;
                        if (process.name != null) {
                            // The original name becomes the label suffix, so a process "worker"
                            // under uid 10123 whose package is com.x is renamed "com.x:worker" and
                            // labelled with the app name followed by ":worker".
                            if (split2.isEmpty()) {
                                split2 = ":" + process.name;
                            }
                            process.name = RefreshTypeUtils.joinBuilder(pkg, ":")
                                    .append(process.name).toString();
                        } else {
                            process.name = pkg;
                        }
                    }
                }
            }
        }
        // The uid and shared-package list come from the matched app, replacing any uid read from
        // cgroup.
        if (app != null) {
            // we have something
            process.kernel = false;
            process.uid = app.uid;
            process.packages = context.getPackageManager().getPackagesForUid(process.uid);
            // FLAG_SYSTEM is bit 0, so the masked value is 1 exactly when the flag is set.
            process.system = (app.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
            if (fetchIcon
                    && process.icon == null) {
                if (labelProvider != null) {
                    try {
                        process.label = labelProvider.getAppName(app) + split2;
                        process.icon = labelProvider.getCachedIcon(app);
                    } catch (Exception ex) {}
                }
                process.details = PackageUtils.getApkPath(app);
            }
        } else {
            // Without a matching app the raw name serves as label and details.
            process.label = process.name;
            process.details = process.label;
            process.kernel = true;
        }
    }

    /**
     * Refreshes CPU time, memory and nice for an entry already in the list, reading
     * /proc/<pid>/stat itself when no stat line is passed in; it neither resolves packages nor
     * touches network counters.
     */
    public final void loadKernelProcess(ProcessInfo process, boolean showAdvanced, String stats) {
        BufferedReader bufReader = null;
        try {
            if (stats == null) {
                bufReader = new BufferedReader(new FileReader(
                        "/proc/" + process.pidText + "/stat"), 100);
                stats = bufReader.readLine();
                // The finally block also closes the reader, which covers a readLine that throws.
                bufReader.close();
            }
            // Fields are split on single spaces and used by zero-based index: 13 and 14 are user
            // and system time in clock ticks, 18 is nice and 23 is resident pages.
            String[] statsData = FileUtils.split2(stats, ' ');
            if (statsData.length >= 23) {
                // Ticks become milliseconds at 10 ms per tick: utime 150 and stime 50 give (150 +
                // 50) * 10 = 2000 ms.
                long time = (Long.parseLong(statsData[13]) + Long.parseLong(statsData[14])) * 10;
                if (showAdvanced) {
                    long time2 = Preconditions2.getMemory(context, process.pid);
                    if (time2 == 0) {
                        // Resident pages times 4 gives kB at 4 kB per page, so 1000 pages gives
                        // 4000 kB; this fallback is used whenever getMemory returns 0.
                        process.memory = Long.parseLong(statsData[23]) * 4;
                    } else {
                        process.memory = time2;
                    }
                } else {
                    process.memory = Long.parseLong(statsData[23]) * 4;
                }
                // The delta is taken against the previous cpuTime before it is overwritten, so
                // each call reports time used since the last one.
                process.cpuDelta = time - process.cpuTime;
                process.cpuTime = time;
                process.nice = Integer.parseInt(statsData[18]);
            }
        } catch (Exception ex) {
            // On failure the entry keeps its previous values and only a log line is written.
            if (process.name != null)
                Log.e("3c.processes", "Failed to get kernel process "
                        + process.name + " (" + process.pidText + ") information:" + ex.getMessage());
            else
                Log.e("3c.processes", "Failed to get kernel process <unknown> (" + process.pidText + ") information:" + ex.getMessage());
        } finally {
            try {
                if (bufReader != null)
                    bufReader.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Fills a ProcessInfo from a stat line, reading /proc/<pid>/stat when none is given. The first
     * call for an entry records its start and adds it to the list; later calls update CPU deltas
     * and network totals. Every exception is swallowed, so a malformed line can leave the entry
     * partly updated.
     */
    public final ProcessInfo parseStat(ProcessInfo process, boolean advanced, boolean byte2,
                                            boolean icons, String stats) {
        try {
            if (stats == null) {
                stats = ConfigReader.readLine("/proc/" + process.pidText + "/stat");
                // An unreadable stat file returns the process untouched and not added.
                if (stats == null)
                    return process;
            }
            String[] statsData = FileUtils.split2(stats, ' ');
            if (process.name == null && statsData.length > 2) {
                // The second field holds the command name in parentheses, so "(sh)" yields "sh".
                process.name = statsData[1].substring(1,
                        statsData[1].length() - 1);
            }
            if (statsData.length >= 23) {
                long time = (Long.parseLong(statsData[13]) + Long
                        .parseLong(statsData[14])) * 10;
                if (advanced) {
                    long ret = Preconditions2.getMemory(context, process.pid);
                    if (ret == 0) {
                        process.memory = Long.parseLong(statsData[23]) * 4;
                    } else {
                        process.memory = ret;
                    }
                } else {
                    process.memory = Long.parseLong(statsData[23]) * 4;
                }
                // Network counters are copied for new and loaded entries alike, but totals are
                // summed only for loaded ones below.
                if (byte2 && statsReader != null) {
                    CpuStats stats2 = statsReader.getByUid(process.uid);
                    if (stats2 != null) {
                        process.txBytes = stats2.txBytes;
                        process.rxBytes = stats2.rxBytes;
                        process.txPackets = stats2.txPackets;
                        process.rxPackets = stats2.rxPackets;
                    }
                }
                process.nice = Integer.parseInt(statsData[18]);
                // A loaded entry already has a cpuTime baseline, so a real delta can be taken.
                if (process.loaded) {
                    process.cpuDelta = time - process.cpuTime;
                    process.cpuTime = time;
                    process.totalPackets = process.rxPackets + process.txPackets;
                    process.totalBytes = process.rxBytes + process.txBytes;
                } else {
                    // Field 21 is the start time in ticks after boot, stored in ms at 10 ms per
                    // tick.
                    process.startTime =
                            Long.parseLong(statsData[21]) * 10;
                    process.cpuTime = time;
                    process.cpuDelta = 0;
                    process.label = process.name;
                    // super.add appends at the tail, bypassing the sorted insert of this class's
                    // add.
                    super.add(process);
                    process.loaded = true;
                    // loaded is set before resolveInfo, so the next parse of this entry takes the
                    // update branch even if resolveInfo throws.
                    resolveInfo(context, process, icons);
                }
            }
        } catch (Exception ex) {}
        return process;
    }

    /**
     * Rebuilds the list; pid -1 covers every process and any other value limits the /proc scan to
     * that pid. invalidate keeps kernel entries and ignores the ignoredPids filter. The
     * usage-stats branch returns early; the /proc branch prunes stale entries, then adds or
     * updates one entry per pid.
     */
    public final synchronized void refresh(int pid, boolean advanced, boolean byte2, boolean icons,
                                           boolean invalidate) {
        Date now = new Date();

        // Network counters are refreshed once up front so every per-uid lookup in this pass sees
        // the same snapshot.
        if (byte2) {
            if (statsReader == null) {
                statsReader = new ProcessCounter(context);
            }
            statsReader.update();
        }

        // without root, the process list comes from usage stats
        if (!lib3c_root.hasRoot) {
            // Without the usage permission only an error is logged, and the /proc path below still
            // runs.
            if (!PackageUtils.hasUsageStatsPermission(context)) {
                Log.e("3c.processes", "Cannot get process list, Android N non-rooted and no usage permission!");
            } else {
                UsageStatsManager usageStats = (UsageStatsManager)
                        context.getSystemService(Context.USAGE_STATS_SERVICE);

                long end = new Date().getTime();
                if (usageWindow == null) usageWindow = new SystemUptime();
                long start = usageWindow.kernelStartMillis;

                if (usageStats != null) {
                    // The query runs from usageWindow.kernelStartMillis to one hour past now.
                    Map<String, UsageStats> map = usageStats.queryAndAggregateUsageStats(start,
                            end + 60 * 60 * 1000L);
                    for (String name : map.keySet()) {
                        UsageStats stats = map.get(name);

                        // Packages that are inactive, never used, not installed or stopped are
                        // dropped from the list and skipped.
                        if (usageStats.isAppInactive(name) ||
                                (stats != null && stats.getLastTimeUsed() == 0)) {
                            remove(findByName(name));
                            continue;
                        }
                        ApplicationInfo info = PackageUtils.findApplicationInfo(context, name);
                        if (info == null || (info.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                            remove(findByName(name));
                            continue;
                        }
                        // findByName returns an empty entry on a miss, so a null name below means
                        // the package is new.
                        ProcessInfo process = findByName(name);
                        long timeInForeground = 0;
                        if (stats != null)
                            timeInForeground = stats.getTotalTimeInForeground();
                        if (process.name != null) {
                            // cpuTime here holds foreground ms: going from 5000 to 7000 gives a
                            // delta of 2000; a negative total is used as the delta, and any other
                            // drop leaves the old delta.
                            if (timeInForeground >= process.cpuTime)
                                process.cpuDelta = timeInForeground - process.cpuTime;
                            else if (timeInForeground < 0)
                                process.cpuDelta = timeInForeground;
                            process.cpuTime = timeInForeground;

                            if (process.cpuDelta != 0) {
                                Log.w("3c.processes", "Process " + process.name + " new time " + process.cpuDelta);
                            }
                        } else {
                            // New usage-stats entries get pid 0 and start as kernel until
                            // resolveInfo finds their app.
                            process = new ProcessInfo();
                            process.pidText = "0";
                            process.pid = 0;
                            process.packageName = name;
                            process.name = name;
                            process.kernel = true;
                            process.label = name;

                            if (stats != null) {
                                long now2 = SystemClock.elapsedRealtime();
                                // Example: wall clock 1,000,000, elapsed 300,000 and a first
                                // timestamp of 900,000 give 900,000 + 300,000 - 1,000,000 =
                                // 200,000 ms after boot.
                                process.startTime = stats.getFirstTimeStamp()
                                        // convert wall-clock time to elapsed realtime
                                        + now2 - new Date().getTime();
                            }

                            process.cpuTime = timeInForeground;
                            resolveInfo(context, process, icons);
                            add(process);
                        }
                        // The uid stands in for the pid, so an app with uid 10123 gets pid 10123
                        // and pidText "10123"; for a new entry this also sets its start time the
                        // first time through.
                        if (process.pid != process.uid) {
                            process.pid = process.uid;
                            process.pidText = String.valueOf(process.pid);

                            if (stats != null) {
                                long now2 = SystemClock.elapsedRealtime();
                                process.startTime = stats.getFirstTimeStamp()
                                        // convert wall-clock time to elapsed realtime
                                        + now2 - new Date().getTime();
                            }
                        }

                        if (byte2 && statsReader != null) {
                            CpuStats stats2 = statsReader.getByUid(process.uid);
                            if (stats2 != null) {
                                process.txBytes = stats2.txBytes;
                                process.rxBytes = stats2.rxBytes;
                                process.txPackets = stats2.txPackets;
                                process.rxPackets = stats2.rxPackets;
                                process.totalBytes = process.rxBytes + process.txBytes;
                                process.totalPackets = process.rxPackets + process.txPackets;
                            }
                        }
                    }
                }

                return;
            }
        }

        // Root path: each line from readFiles is taken as a path, a colon and that file's
        // contents.
        HashMap map = new HashMap();
        ArrayList allStats = lib3c_root.readFiles("/proc/*/{cmdline,stat}");
        ArrayList pids = new ArrayList();
        String pidHeader = "/proc/" + pid + "/cmdline" + ":";
        if (allStats != null) {
            for (Object entry : allStats) {
                String line = (String) entry;
                // For "/proc/123/cmdline:/system/bin/sh" the marker sits at index 9, past the six
                // characters of "/proc/", so pid "123" is taken; entries containing "self" are
                // skipped.
                int idx = line.indexOf("/cmdline" + ":");
                if (idx > "/proc/".length() && (pid == -1 || line.startsWith(pidHeader))
                        && !line.substring(0, idx).contains("self")) {
                    pids.add(line.substring("/proc/".length(), idx));
                }
            }
        }
        String[] pidData = (String[]) pids.toArray(new String[0]);

        // prune existing
        for (Iterator<ProcessInfo> iterator = iterator(); iterator.hasNext();) {
            ProcessInfo existing = iterator.next();
            String key = existing.pidText;
            boolean isRemoved = true;
            if (allStats != null) {
                // Pid 42 is searched for as "/42/".
                key = "/" + key + "/";
                for (Object entry : allStats) {
                    String line = (String) entry;
                    if (line.contains(key)) {
                        isRemoved = false;
                        break;
                    }
                }
                if (!isRemoved && existing.kernel && !invalidate) {
                    // kernel processes are dropped unless invalidating
                    isRemoved = true;
                }
            }
            if (isRemoved) {
                iterator.remove();
            }
        }

        // parse stats
        if (allStats != null) {
            for (Object entry : allStats) {
                String line = (String) entry;
                // Only the first colon splits, so colons inside a file's contents stay in the
                // value; the map key is the file path, for example "/proc/123/stat".
                int idx = line.indexOf(':');
                if (idx != -1) {
                    String key = line.substring(0, idx);
                    String value = line.substring(idx + 1).trim();
                    if (value.isEmpty()) {
                        Log.w("3c.processes", "Empty process : " +
                                lib3c_root.readFile(key.substring(0, key.lastIndexOf('/')) + "/stat", false));
                    }
                    map.put(key, value);
                }
            }
        }

        // add/refresh filtered processes
        for (String pidData2 : pidData) {
            int pid2 = -1;
            try {
                pid2 = Integer.parseInt(pidData2);
            } catch (NumberFormatException ignored) {}

            if (pid2 == -1)
                continue;

            // A fresh entry starts as kernel; only resolveInfo, run from parseStat, clears that
            // when it finds a package.
            ProcessInfo item = new ProcessInfo();
            item.pidText = pidData2;
            item.pid = pid2;
            item.kernel = true;
            ProcessInfo oldItem = findByPid(item.pid);
            if (oldItem == null) {
                try {
                    String name = (String) map.get("/proc/" + pidData2 + "/cmdline");
                    if (name != null) {
                        item.name = name.trim();
                        if (item.name.isEmpty()) {
                            item.name = null;
                        } else {
                            // cmdline arguments are NUL-separated, so only the program name before
                            // the first NUL is kept; an empty cmdline leaves the name null and
                            // parseStat takes it from stat instead.
                            int idx = item.name.indexOf(0);
                            if (idx != -1) {
                                item.name = item.name.substring(0, idx);
                            }
                        }
                    }
                    if (!invalidate && item.name != null && item.name.startsWith("/") &&
                            item.loaded)
                        continue;
                    // ignoredPids holds boxed Integers, so the int pid is boxed for the lookup.
                    if (!invalidate && ignoredPids.contains(item.pid))
                        continue;
                    parseStat(item, advanced, byte2, icons, (String) map.get("/proc/" + item.pidText + "/stat"));
                    // Still kernel after parsing means no package was found; without invalidate
                    // the pid is remembered and the entry that parseStat added is removed again.
                    if (item.kernel) {
                        if (!invalidate) {
                            ignoredPids.add(item.pid);
                            remove(item);
                        }
                    }
                } catch (Exception ex) {
                    Log.e("3c.processes", "Error loading kernel process pid: " + item.pidText, ex);
                }
            } else if (oldItem.kernel) {
                loadKernelProcess(oldItem, advanced, (String) map.get("/proc/" + item.pidText + "/stat"));
            } else {
                parseStat(oldItem, advanced, byte2, icons, (String) map.get("/proc/" + item.pidText + "/stat"));
            }
        }

        new Date();
    }

    /**
     * Passes pid -1 so no pid filter applies.
     */
    public final synchronized void refreshAll(boolean advanced, boolean byte2, boolean icons,
                                              boolean invalidate) {
        refresh(-1, advanced, byte2, icons, invalidate);
    }

    /**
     * Refreshes one process in place and returns it. With neither root nor shell but with the
     * usage permission, only foreground time is updated; otherwise /proc supplies CPU, memory,
     * nice, statm sizes and oom_score_adj, plus network counters.
     */
    public final ProcessInfo updateStats(ProcessInfo propInfo) {
        // without root, use usage stats when permitted
        if (!lib3c_root.hasRoot && !lib3c_root.hasShell &&
                PackageUtils.hasUsageStatsPermission(context)) {
            UsageStatsManager usageStats = (UsageStatsManager)
                    context.getSystemService(Context.USAGE_STATS_SERVICE);

            long end = new Date().getTime();
            // Boot time in wall-clock ms: now 1,000,000 with 400,000 ms elapsed gives 600,000, so
            // the query covers everything since boot.
            long start = end - SystemClock.elapsedRealtime();

            if (usageStats != null) {
                Map<String, UsageStats> map = usageStats.queryAndAggregateUsageStats(start, end);
                for (String name : map.keySet()) {
                    // A package counts only if it matches both the name and the packageName that
                    // are set; either one left null is not checked.
                    if (propInfo.name != null && !propInfo.name.equals(name))
                        continue;
                    if (propInfo.packageName != null && !propInfo.packageName.equals(name))
                        continue;

                    UsageStats stats = map.get(name);
                    if (stats != null) {
                        long timeInForeground = stats.getTotalTimeInForeground();
                        propInfo.cpuDelta = timeInForeground - propInfo.cpuTime;
                        propInfo.cpuTime = timeInForeground;
                    }
                }
            }
        } else {
            // Also reached without root when there is no usage permission.
            if (propInfo != null && propInfo.pidText != null) {
                String stats = ConfigReader.readLine("/proc/" + propInfo.pidText + "/stat");
                if (stats != null) {
                    String[] data = FileUtils.split2(stats, ' ');
                    if (data.length > 22) {
                        long time = Long.parseLong(data[13]) + Long.parseLong(data[14]);
                        time *= 10; // convert to ms from jiffies
                        long ret = Preconditions2.getMemory(context, propInfo.pid);
                        if (ret == 0) {
                            propInfo.memory = Long.parseLong(data[23]) * 4;
                        } else {
                            propInfo.memory = ret;
                        }
                        propInfo.cpuDelta = time - propInfo.cpuTime;
                        propInfo.cpuTime = time;
                        propInfo.nice = Integer.parseInt(data[18]);
                    }
                }
                // The counters are updated on every call here, unlike refresh, which only does so
                // when byte counts are requested.
                if (statsReader == null) {
                    statsReader = new ProcessCounter(context);
                }
                statsReader.update();
                CpuStats stats1 = statsReader.getByUid(propInfo.uid);
                if (stats1 != null) {
                    propInfo.rxPackets = stats1.rxPackets;
                    propInfo.txPackets = stats1.txPackets;
                    propInfo.rxBytes = stats1.rxBytes;
                    propInfo.txBytes = stats1.txBytes;
                    propInfo.totalPackets = propInfo.rxPackets + propInfo.txPackets;
                    propInfo.totalBytes = propInfo.rxBytes + propInfo.txBytes;
                }
                // statm values are in pages: field 0 is total size, 1 resident, 2 shared and 5
                // data, each times 4 for kB, so a size of 2000 pages gives 8000 kB.
                stats = ConfigReader.readLine("/proc/" + propInfo.pidText + "/statm");
                if (stats != null) {
                    String[] data = FileUtils.split2(stats, ' ');
                    try {
                        int pageSize = 4; // kB
                        propInfo.memSize = Integer.parseInt(data[0]) * pageSize;
                        propInfo.memShared = Integer.parseInt(data[2]) * pageSize;
                        propInfo.memData = Integer.parseInt(data[5]) * pageSize;
                        propInfo.memResident = Integer.parseInt(data[1]) * pageSize;
                    } catch (Exception ex) {
                        Log.e("3c.processes", "Failed to read memory information for process " + propInfo.pidText);
                    }
                }
                // Falls back to 0 when the file cannot be read.
                propInfo.oomScoreAdj = ConfigReader.readInt(0, "/proc/" + propInfo.pidText + "/oom_score_adj");
            }
        }

        return propInfo;
    }

}
