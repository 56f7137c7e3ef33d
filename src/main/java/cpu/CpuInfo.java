/*
 * Reads CPU facts from sysfs and procfs: how many CPU slots exist, which cores are online, each
 * core's current and available frequencies, and an overall load percentage. Results are cached in
 * static fields shared by every instance: the CPU count, the index of the working
 * current-frequency path and the grouped frequency tables are each worked out on first use and
 * then reused. getCpuLoad prefers deltas of the aggregate /proc/stat line between calls; when that
 * line is unusable it falls back to core_ctl busy figures, then /proc/loadavg, then each core's
 * frequency position within its available range. The constructor probes a capability file once and
 * primes the CPU count.
 */
package cpu;

import android.content.Context;
import android.util.Log;

import app.util.CommonUtils;
import ccc71.resources2.InitScript;
import ccc71.storage.FileEntry;
import ccc71.text.StringUtils;
import ccc71.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class CpuInfo {
    /**
     * Time of the last getCpuLoad sample in milliseconds; calls within loadIntervalMs of it return
     * the cached cpuLoad without reading any file.
     */
    public static long lastReadTime = 0;
    /**
     * Upper bound for the directory probe in getCpuCount and the initial capacity of the online
     * list.
     */
    public int maxCpus = 32;
    public int loadIntervalMs = 900;

    public static int freqIndex = 0;
    public static int curFreq = 0;
    public static int lastCpuIndex = -1;
    public static int initialIndex = lastCpuIndex;

    public static final String tempPaths[] = {
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
            "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp",
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/class/i2c-adapter/i2c-4/4-004c/temperature",
            "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature",
            "/sys/devices/platform/omap/omap_temp_sensor.0/temperature",
            "/sys/devices/platform/tegra_tmon/temp1_input",
            "/sys/kernel/debug/tegra_thermal/temp_tj",
            "/sys/devices/platform/s5p-tmu/temperature",
            "/sys/rockchip_thermal/temp",
            "/sys/devices/platform/10070000.LITTLE/all_temp",
    };
    /**
     * Takes -1 from lastCpuIndex, meaning not yet probed; readCurrentFreq sets it to -2 when no
     * path gave a nonzero value, or to the index in curFreqPaths then used for every core.
     */
    public static int curFreqPathIndex = lastCpuIndex;
    /**
     * Paths written for cpu0; readCurrentFreq swaps cpu0 for cpuN to read other cores.
     */
    public final String curFreqPaths[] = {
            "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq",
            "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_cur_freq",
    };
    private final static String DEFAULT_VOLTAGE_PATHS[] = {
            "/sys/devices/system/cpu/cpufreq/frequency_voltage_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/frequency_voltage_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_freq_voltage_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/vdd_levels_havs",
            "/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table",
            "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels",
            "/sys/devices/system/cpu/cpu0/cpufreq/vdd_levels",
            "/sys/class/misc/customvoltage/UV_mV_table",
            "/sys/class/misc/customvoltage/vdd_levels",
            "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_level",
    };
    private final static String DEFAULT_VOLTAGE_DEFAULTS[] = {
            "/sys/devices/system/cpu/cpufreq/UV_mV_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_UV_mV_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/vdd_levels_havs",
            "/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table",
            "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels",
            "/sys/devices/system/cpu/cpu0/cpufreq/vdd_levels",
            "/sys/class/misc/customvoltage/UV_mV_table",
            "/sys/class/misc/customvoltage/vdd_levels",
            "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_level",
    };

    /**
     * Zero means not yet computed; getCpuCount fills it, and getOnlineCpus uses it as its loop
     * bound.
     */
    public static int maxCpuCount = 0;
    /**
     * Null until the first constructor call probes the screen-off max frequency file; being
     * static, the probe runs once per process.
     */
    public static Boolean cpuCapSupported = null;
    /**
     * Last computed load in percent, or -1 when none could be determined.
     */
    public static int cpuLoad = -1;
    public static int onlineCpuIds[]; // first cpu index of each distinct frequency table
    public static int cpuFrequencies[][]; //available frequencies for the onlineCpuIds
    public static long lastLoadCheck = 0;
    /**
     * Cumulative /proc/stat totals from the previous sample; the next load is taken from the
     * difference to these.
     */
    public static long lastTotalTime = 0;
    public static long lastIdleTime = 0;

    /**
     * Maps freq linearly onto the span between the first and last entries, which
     * getAvailableFrequencies keeps ascending. E.g. 1200000 within 300000..1800000 gives
     * (900000*100)/1500000 = 60. A null, empty or single-valued table gives 100, and a freq
     * outside the span gives a value below 0 or above 100.
     */
    public int computePercent(int freq, int frequencies[]) {
        if (frequencies != null && frequencies.length != 0) {
            int min = frequencies[0];
            int delta = frequencies[frequencies.length - 1] - min;
            if (delta == 0) return 100;
            else {
                return ((freq - min) * 100) / delta;
            }
        }
        return 100;
    }

    public ArrayList<Integer> getOnlineCpus() {
        ArrayList<Integer> cpus = new ArrayList<Integer>(maxCpus);
        FileEntry file = CommonUtils.resolveFile("/sys/devices/system/exynos_info/core_status");
        if (file.exists()) {
            final String[] lines = CommonUtils.readFileLines(file.getPath());
            if (lines.length != 0) {
                for (String psLine : lines) {
                    String[] psArray = FileUtils.split2(psLine, ' ');
                    // Four or more fields: the fourth must be 1 and the second holds the index,
                    // retried without its first character when it does not parse, so "c3" gives 3.
                    if (psArray.length >= 4 && psArray[3].equals("1") && psArray[0].toLowerCase().startsWith("cpu")) {
                        int idx = FileUtils.parseIntOr(psArray[1], -1);
                        if (idx == -1 && psArray[1].length() > 1)
                            idx = FileUtils.parseIntOr(psArray[1].substring(1), -1);
                        if (idx != -1) {
                            cpus.add(idx);
                        }
                    } else
                        if (psArray.length == 3 && psArray[2].equals("1") && psArray[0].toLowerCase().startsWith("cpu")) {
                            int idx = FileUtils.parseIntOr(psArray[0].substring(3), -1);
                            if (idx != -1) {
                                cpus.add(idx);
                            }
                        }
                }
                // Only a non-empty result is returned here; otherwise control falls through with
                // the list still empty.
                if (cpus.size() != 0)
                    return cpus;
            }
        }
        // cpu0 is always counted; the loop then covers cores 1 to maxCpuCount-1, so it checks
        // nothing beyond cpu0 while maxCpuCount is still 0.
        cpus.add(0);
        for (int i = 1; i < maxCpuCount; i++) {
            int online = CommonUtils.parseIntOrDefault(CommonUtils.resolveFile("/sys/devices/system/cpu/cpu" + i + "/online").getPath(), -1);
            // An online value of 1 counts the core; the default -1 counts it only when the core
            // reports a positive current frequency.
            if (online == 1 || (online == -1 && readCurrentFreq(i) > 0)) {
                cpus.add(i);
            }
        }
        return cpus;
    }

    public int[] getAvailableFrequencies(int core) {
        // The first call builds onlineCpuIds and cpuFrequencies for all getCpuCount cores; every
        // later call, on any instance, only looks them up.
        if (onlineCpuIds == null) {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            ArrayList<int[]> cpusFreqs = new ArrayList<int[]>();
            int[] prevFreqs = null;
            int max = getCpuCount();
            for (int idx = 0; idx < max; idx++) {
                //get available frequencies
                int[] frequencies = CommonUtils.parseIntArray("/sys/devices/system/cpu/cpu" + idx + "/cpufreq/scaling_available_frequencies", ' ');
                // A core with an empty table is skipped entirely and does not become prevFreqs.
                if (frequencies.length != 0) {
                    // Only the ends are compared, so a table listed high to low gets sorted into
                    // ascending order.
                    if (frequencies[0] > frequencies[frequencies.length - 1]) {
                        //sort it low to high
                        Arrays.sort(frequencies);
                    }
                    int freq_min = CommonUtils.parseIntOrZero("/sys/devices/system/cpu/cpu" + idx + "/cpufreq/cpuinfo_min_freq");
                    int freq_max = CommonUtils.parseIntOrZero("/sys/devices/system/cpu/cpu" + idx + "/cpufreq/cpuinfo_max_freq");
                    //add cpuinfo_min_freq if missing
                    if (freq_min != 0 && frequencies[0] > freq_min) {
                        int[] freqs = new int[frequencies.length + 1];
                        int len = frequencies.length;
                        freqs[0] = freq_min;
                        System.arraycopy(frequencies, 0, freqs, 1, len);
                        frequencies = freqs;
                    }
                    //add cpuinfo_max_freq if missing
                    if (freq_max != 0 && frequencies[frequencies.length - 1] < freq_max) {
                        int[] freqs = new int[frequencies.length + 1];
                        int len = frequencies.length;
                        freqs[len] = freq_max;
                        System.arraycopy(frequencies, 0, freqs, 0, len);
                        frequencies = freqs;
                    }
                    // A table identical to the previous core's table is folded into that group, so
                    // ids keeps only the first core of each run of identical tables; core 0 always
                    // starts a group.
                    if (idx != 0) {
                        boolean add = true;
                        //check if the same
                        if (prevFreqs != null && prevFreqs.length == frequencies.length) {
                            add = false;
                            for (int pos = 0; pos < prevFreqs.length; pos++) {
                                if (prevFreqs[pos] != frequencies[pos]) {
                                    add = true;
                                    break;
                                }
                            }
                        }
                        //if absolutely the same, do not add
                        if (add) {
                            ids.add(idx);
                            cpusFreqs.add(frequencies);
                        }
                    } else {
                        ids.add(idx);
                        cpusFreqs.add(frequencies);
                    }
                    prevFreqs = frequencies;
                }
            }
            onlineCpuIds = new int[ids.size()];
            cpuFrequencies = new int[onlineCpuIds.length][];
            for (int idx = 0; idx < onlineCpuIds.length; idx++) {
                onlineCpuIds[idx] = ids.get(idx);
                cpuFrequencies[idx] = cpusFreqs.get(idx);
            }
        }
        //find the index of core
        int idx = 0;
        // Finds the last group whose first core is at or below core. E.g. with onlineCpuIds [0,
        // 4], core 5 stops at idx 2 and gets cpuFrequencies[1], while core 2 gets
        // cpuFrequencies[0].
        while (idx < onlineCpuIds.length && core >= onlineCpuIds[idx])
            idx++;
        // idx is 0 when core lies below the first group id or there are no groups; then the first
        // table is used, or an empty array when no core had a frequency list.
        if (idx > 0 && idx <= cpuFrequencies.length)
            return cpuFrequencies[idx - 1];
        else if (cpuFrequencies.length > 0)
            return cpuFrequencies[0];
        return new int[0];
    }

    public int getCpuCount() {
        // Computed once and cached in the static maxCpuCount. The possible file holds a range
        // list; every number is split out and the count is the largest plus one, e.g. "0-3,6"
        // splits into 0, 3 and 6 and gives 7.
        if (maxCpuCount == 0) {
            int max = 0;
            //read possible or kernel_max
            FileEntry file = CommonUtils.resolveFile("/sys/devices/system/cpu/possible");
            if (file.exists()) {
                final String counters = CommonUtils.readFirstLine(file.getPath());
                if (counters != null) {
                    String[] list = counters.split("[ \\-,]");
                    for (String item : list) {
                        int index = FileUtils.parseIntOr(item, 0);
                        if (index >= max)
                            max = index + 1;
                    }
                    if (max != 0) {
                        maxCpuCount = max;
                        return maxCpuCount;
                    }
                }
            }
            file = CommonUtils.resolveFile("/sys/devices/system/cpu/kernel_max");
            if (file.exists()) {
                // kernel_max holds the highest index, so one is added to it.
                max = CommonUtils.parseIntOrZero(file.getPath()) + 1;
                if (max != 0) {
                    maxCpuCount = max;
                    return max;
                }
            }
            Log.w("3c.control", "max_cpu Read max CPU using old method");
            //probe the cpu directories one by one
            for (int idx = 1; idx < maxCpus; idx++) {
                file = CommonUtils.resolveFile("/sys/devices/system/cpu/cpu" + idx);
                if (!file.exists()) {
                    maxCpuCount = idx;
                    return maxCpuCount;
                }

            }
            maxCpuCount = 1;
        }
        return maxCpuCount;
    }

    public int readCurrentFreq(int core) {
        // On the first call, picks the first path in curFreqPaths that exists and reads nonzero
        // for cpu0, and remembers its index; -2 records that none worked, after which the static
        // curFreq is returned as last stored.
        if (curFreqPathIndex == -1) {
            final int pind = curFreqPaths.length;
            for (int ind = 0; ind < pind; ind++) {
                if (CommonUtils.resolveFile(curFreqPaths[ind]).exists()) {
                    curFreq = CommonUtils.parseIntOrZero(curFreqPaths[ind]);
                    if (curFreq != 0) {
                        curFreqPathIndex = ind;
                        break;
                    }
                }
            }
            if (curFreqPathIndex == -1)
                curFreqPathIndex = -2;
        }
        if (curFreqPathIndex >= 0 && curFreqPathIndex < curFreqPaths.length)
            curFreq = CommonUtils.parseIntOrZero(core == 0 ? curFreqPaths[curFreqPathIndex] : curFreqPaths[curFreqPathIndex].replace("cpu0", "cpu" + core));
        return curFreq;
    }

    public CpuInfo(Context context) {
        String cpuScript0 = InitScript.getScriptDir() + "99_at_00_cpu";
        String cpuScript1 = InitScript.getScriptDir() + "99_at_01_cpu";
        new ArrayList<>();
        if (context != null) context = context.getApplicationContext();
        // Runs once per process because cpuCapSupported is static; getCpuCount here also fills
        // maxCpuCount for later getOnlineCpus calls.
        if (cpuCapSupported == null) {
            cpuCapSupported = CommonUtils.resolveFile("/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq").exists();
            CommonUtils.resolveFile("/sys/module/cpu_tegra/parameters/cpu_user_cap").exists();
            //FREQUENCIES COUNTER
            getCpuCount();
        }
    }

    public int getCpuLoad() {
        long t_read = (new java.util.Date()).getTime();
        // Throttle: within loadIntervalMs, 900 ms by default, of the previous sample the cached
        // load is returned.
        if ((lastReadTime != 0) && ((t_read - lastReadTime) < loadIntervalMs)) {
            return cpuLoad;
        }
        lastReadTime = t_read;

        final String procStat = CommonUtils.readFirstLine("/proc/stat");
        // An empty first line of /proc/stat, or one without spaces, sends control through the
        // fallbacks below.
        if (procStat == null || procStat.length() == 0 || !procStat.contains(" ")) {
            String coreBusy = "/sys/devices/system/cpu/cpu0/core_ctl/global_state";
            String[] sysLines = CommonUtils.readFileLines(coreBusy);
            if (sysLines.length != 0)
            {
                int t_busy = 0, t_busycount = 0;
                // Averages every parsable number after "Busy%:" in the core_ctl global_state file,
                // e.g. 40 and 60 give 50; lines without one are skipped.
                for (final String sysLine : sysLines)
                {
                    final int begin = sysLine.indexOf("Busy%:");
                    if (begin != -1)
                    {
                        int busy = FileUtils.parseIntOr(sysLine.substring(begin + 6).trim(), -1);
                        if (busy != -1)
                        {
                            t_busy += busy;
                            t_busycount++;
                        }
                    }
                }
                if (t_busycount != 0) {
                    //in this case we have the average busy
                    cpuLoad = t_busy / t_busycount;
                    if (cpuLoad != -1) {
                        //cpuLoad in percent
                        return cpuLoad;
                    }
                }
            }
            final String load = CommonUtils.readFirstLine("/proc/loadavg");
            if (load != null) {
                // Uses the first field as a share of the CPU count, in percent, capped at 100. An
                // unparsable value gives -1.
                float avg = FileUtils.parseFloatOr(load.split("[ \t]+")[0], -1.0f);
                cpuLoad = avg < 0 ? -1 : Math.min(100, Math.round(avg * 100 / getCpuCount()));
                if (cpuLoad != -1) {
                    //cpuLoad in percent
                    return cpuLoad;
                }
            } else {
                cpuLoad = -1;
            }
            // cpuLoad is -1 at this point, and without a readable cpu0 frequency that is what gets
            // returned.
            if (readCurrentFreq(0) <= 0) {
                return cpuLoad;
            }
            // Last fallback: the average computePercent over cores with a positive current
            // frequency; when none qualify, results is 0 and the load is 0.
            int core = getCpuCount();
            //measure average CPU frequency percent from min to max supported by current kernel
            int results = 0;
            int resultcount = 0;
            for (int idx = 0; idx < core; idx++) {
                int cfreq = readCurrentFreq(idx);
                if (cfreq > 0) {
                    int[] freqs = getAvailableFrequencies(idx);
                    int pct = computePercent(cfreq, freqs);
                    results += pct;
                    resultcount++;
                }
            }
            cpuLoad = Math.round((float) results / (resultcount != 0 ? resultcount : core));
            return cpuLoad;
        }
        // The aggregate line reads "cpu" followed by user, nice, system, idle, iowait and further
        // counters, so after splitting on runs of spaces psArray[4] is idle and psArray[5] is
        // iowait.
        final String[] psArray = procStat.split(" +");
        final int arraysize = psArray.length;

        int previousArraySize = 7;
        // Sums every field from index 1 to the end of the line; a line with fewer than 7 fields
        // leaves total at 0.
        final int preventArrayFormatException = Math.max(previousArraySize, arraysize);
        long total = 0;
        if (psArray.length >= preventArrayFormatException) {
            for (int i = 1; i < preventArrayFormatException; ++i) {
                total += Long.parseLong(psArray[i]);
            }
        }
        long idle = Long.parseLong(psArray[4]);
        long io = Long.parseLong(psArray[5]);

        // iowait is counted as idle time.
        idle = idle + io;

        // Deltas against the previous sample, busy time being total minus idle. E.g. total rising
        // by 1000 and idle by 250 gives tUser 750 and a load of 75. On the first sample both
        // baselines are 0, so the load covers all time the counters have run.
        final long dT = (total - lastTotalTime);
        final long dI = (idle - lastIdleTime);
        final long tUser = dT - dI;
        // A negative delta only stores the new baselines and returns the previous load.
        if (tUser < 0 || dT < 0) {
            lastTotalTime = total;
            lastIdleTime = idle;
            Log.w("3c.control", StringUtils.newBuilder( "CPU load ok: ").append(cpuLoad).toString());
            return cpuLoad;
        }
        // When dT is 0, tUser is 0 as well, the float division gives NaN and Math.round returns 0.
        cpuLoad = Math.round(100 * ((float) tUser) / ((float) (dT)));
        lastTotalTime = total;
        lastIdleTime = idle;
        // The result is clamped into 0..100, with a log line for either clamp.
        if (cpuLoad > 100) {
            Log.w("3c.control", StringUtils.newBuilder( "CPU load too high: ").append(cpuLoad).toString());
            cpuLoad = 100;
        } else if (cpuLoad < 0) {
            Log.w("3c.control", StringUtils.newBuilder( "CPU load too low: ").append(cpuLoad).toString());
            cpuLoad = 0;
        }
        return cpuLoad;
    }
}
