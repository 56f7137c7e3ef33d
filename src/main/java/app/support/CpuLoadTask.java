/*
 * Collects CPU figures off the UI thread for a ProcessMonitorFragment, then shows them.
 * doInBackground fills this task's fields and onPostExecute copies them into the owner's bars. The
 * owner's showCpuFreq flag turns on per-core frequency, usage and online-core reading, and showCpu
 * turns on the overall load. The load comes from /proc/stat counter deltas when that file is
 * readable; otherwise core_ctl Busy% lines, then /proc/loadavg, then average frequency usage are
 * tried in turn. Static CpuStats fields hold the previous counters and the last load across runs,
 * so tasks compute deltas and reuse a load read less than 900 ms earlier.
 */
package app.support;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ccc71.tm.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.ui.widgets.lib3c_usage_bar;

public final class CpuLoadTask extends LibTask<Void, Void> {

    /**
     * Supplies cpuInfo, the two show flags that decide which parts run, and the views that receive
     * the results.
     */
    public final ProcessMonitorFragment owner;
    /**
     * Cores found online. It is filled only when showCpuFreq is set and read by onPostExecute
     * under the same flag.
     */
    public ArrayList<Integer> onlineCores;
    public int[] coreFrequencies;
    /**
     * Per-core position of the current frequency within that core's available range, in percent.
     */
    public int[] coreUsage;
    public int coreCount;
    /**
     * Overall load in percent. -1 means that no source gave a value.
     */
    public int load;

    public CpuLoadTask(ProcessMonitorFragment p) {
        owner = p;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Void doInBackground(@NonNull final Void... params) {
        // cpuInfo is created once and stored on the owner, so later tasks reuse the same instance.
        if (owner.cpuInfo == null) {
            owner.cpuInfo = new CpuStats(owner.getAppContext());
        }

        // Check CPU frequency
        if (owner.showCpuFreq) {
            coreCount = CpuStats.getCoreCount();
            coreFrequencies = new int[coreCount];
            coreUsage = new int[coreCount];
            for (int i = 0; i < coreCount; i++) {
                coreFrequencies[i] = owner.cpuInfo.getFrequency(i);
                // read core usage: position of the current frequency within the available range
                int[] frequencies = owner.cpuInfo.getFrequencies(i);
                int usage;
                // The first entry of the frequency list is taken as the minimum and the last as
                // the maximum.
                if (frequencies != null && frequencies.length != 0) {
                    int min = frequencies[0];
                    int range = frequencies[frequencies.length - 1] - min;
                    if (range != 0) {
                        // Example: with minimum 300000, maximum 2000000 and current 1150000, usage
                        // is 850000*100/1700000 = 50.
                        usage = (coreFrequencies[i] - min) * 100 / range;
                    } else {
                        // A single available frequency gives a zero range. Like a missing list, it
                        // counts as full usage, which avoids dividing by zero.
                        usage = 100;
                    }
                } else {
                    usage = 100;
                }
                coreUsage[i] = usage;
            }
            // read online cores
            CpuStats cpuStats = owner.cpuInfo;
            ArrayList<Integer> list = new ArrayList<>(32);
            // Breaking out of this block skips the generic sysfs scan below, and that happens only
            // when the Samsung file listed at least one core.
            readCores:
            {
                if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                    LibFile coreStatus = FileFactory.getFile("/sys/devices/system/exynos_info/core_status");
                    if (coreStatus.isAvailable()) {
                        String[] lines = FileUtils.readLines(coreStatus.getPath());
                        if (lines.length != 0) {
                            for (String line : lines) {
                                String[] fields = StringUtils.split(line, ' ');
                                // Lines with four or more fields count when field 3 is "1". Field
                                // 1 holds the core, either as a bare number or after one leading
                                // character: "c2" fails the first parse, and "2" then gives core
                                // 2.
                                if (fields.length >= 4 && fields[3].equals("1") && fields[0].toLowerCase().startsWith("cpu")) {
                                    int core = -1;
                                    try {
                                        core = Integer.parseInt(fields[1]);
                                    } catch (NumberFormatException e) {
                                        // not a number
                                    }
                                    if (core == -1 && fields[1].length() > 1) {
                                        // skip the leading character
                                        core = -1;
                                        try {
                                            core = Integer.parseInt(fields[1].substring(1));
                                        } catch (NumberFormatException e) {
                                            // not a number
                                        }
                                    }
                                    if (core != -1) {
                                        list.add(core);
                                    }
                                } else if (fields.length == 3 && fields[2].equals("1")
                                        && fields[0].toLowerCase().startsWith("cpu")) {
                                    int core = -1;
                                    try {
                                        core = Integer.parseInt(fields[0].substring(3));
                                    } catch (NumberFormatException e) {
                                        // not a number
                                    }
                                    if (core != -1) {
                                        list.add(core);
                                    }
                                }
                            }
                            // An empty result falls through to the generic scan, which starts from
                            // this same empty list.
                            if (list.size() != 0) {
                                break readCores;
                            }
                        }
                    }
                }
                // Core 0 is always listed. Each other core up to CpuStats.maxCores is listed when
                // its online file reads 1, or when the file is unreadable (-1) but the core still
                // reports a frequency above 0.
                list.add(0);
                for (int i = 1; i < CpuStats.maxCores; i++) {
                    int online = FileUtils.readInt(-1, FileFactory.getFile("/sys/devices/system/cpu/cpu" + i + "/online").getPath());
                    if (online == 1 || online == -1 && cpuStats.getFrequency(i) > 0) {
                        list.add(i);
                    }
                }
            }
            onlineCores = list;
        }

        // Check CPU load
        if (owner.showCpu) {
            CpuStats cpuStats = owner.cpuInfo;
            long now = new Date().getTime();
            long lastTime = CpuStats.lastLoadTime;
            long elapsed = now - lastTime;
            int cpuLoad;
            computeLoad:
            {
                // Throttle: a load computed less than 900 ms ago is reused without reading any
                // file.
                if (lastTime != 0L && elapsed < 900L) {
                    // reuse the recent value
                    cpuLoad = CpuStats.lastLoad;
                } else {
                    // The timestamp is set before reading, so a failed read also starts a new 900
                    // ms window.
                    CpuStats.lastLoadTime = now;
                    String stat = FileUtils.readString("/proc/stat");
                    if (stat != null && stat.length() != 0 && stat.contains(" ")) {
                        String[] fields = stat.split(" +");
                        int max = Math.max(7, fields.length);
                        long total;
                        if (fields.length >= max) {
                            total = 0L;
                            for (int i = 1; i < max; i++) {
                                total += Long.parseLong(fields[i]);
                            }
                        } else {
                            total = 0L;
                        }
                        // Fields 4 and 5 of the /proc/stat cpu line are idle and iowait time, and
                        // both count as idle.
                        long idle = Long.parseLong(fields[4]) + Long.parseLong(fields[5]);
                        long totalDelta = total - CpuStats.lastTotal;
                        // Load is the busy share of the ticks that passed since the previous
                        // sample. Example: if total grows by 1000 and idle by 750, busy is 250 and
                        // the load is 25.
                        long busyDelta = totalDelta - (idle - CpuStats.lastIdle);
                        // A negative delta means the counters went backwards. The baselines move
                        // to the new sample and the previous load is kept.
                        if (busyDelta < 0L || totalDelta < 0L) {
                            CpuStats.lastTotal = total;
                            CpuStats.lastIdle = idle;
                            Log.w("3c.control", "CPU load ok: " + CpuStats.lastLoad);
                            cpuLoad = CpuStats.lastLoad;
                        } else {
                            // If nothing changed at all, 0*100/0 is NaN in float and Math.round
                            // gives 0.
                            int round = Math.round(busyDelta * 100.0F / totalDelta);
                            CpuStats.lastLoad = round;
                            CpuStats.lastTotal = total;
                            CpuStats.lastIdle = idle;
                            // The log message shows the out-of-range value before it is clamped to
                            // 0..100.
                            if (round > 100) {
                                Log.w("3c.control", "CPU load too high: " + CpuStats.lastLoad);
                                CpuStats.lastLoad = 100;
                            } else if (round < 0) {
                                Log.w("3c.control", "CPU load too low: " + CpuStats.lastLoad);
                                CpuStats.lastLoad = 0;
                            }
                            cpuLoad = CpuStats.lastLoad;
                        }
                    } else {
                        // Used only when /proc/stat gave nothing. Every "Busy%:" value is
                        // averaged, so lines with 40 and 60 give 50. Lines that don't parse are
                        // left out of both sum and count.
                        String[] lines = FileUtils.readLines("/sys/devices/system/cpu/cpu0/core_ctl/global_state");
                        if (lines.length != 0) {
                            int count = 0;
                            int sum = 0;
                            for (String line : lines) {
                                int indexOf = line.indexOf("Busy%:");
                                if (indexOf != -1) {
                                    indexOf += 6;
                                    String value = line.substring(indexOf).trim();
                                    int busy = -1;
                                    try {
                                        busy = Integer.parseInt(value);
                                    } catch (NumberFormatException e) {
                                        // not a number
                                    }
                                    if (busy != -1) {
                                        sum += busy;
                                        count++;
                                    }
                                }
                            }
                            if (count != 0) {
                                CpuStats.lastLoad = sum / count;
                                LogHelper.appendAndLog(new StringBuilder("CPU load ok? "), CpuStats.lastLoad, "3c.control");
                                cpuLoad = CpuStats.lastLoad;
                                // Only a result other than -1 ends the search. Otherwise the code
                                // goes on to /proc/loadavg.
                                if (cpuLoad != -1) {
                                    break computeLoad;
                                }
                            }
                        }
                        // Next fallback: the first field of /proc/loadavg as a share of the core
                        // count, in percent, capped at 100. A parse failure gives -1 and moves on.
                        String loadAvg = FileUtils.readString("/proc/loadavg");
                        if (loadAvg != null) {
                            String first = loadAvg.split("[ \t]+")[0];
                            Log.d("3c.control", "Loading CPU load from /proc/loadavg = " + loadAvg + " extracted " + first);
                            float parsed;
                            try {
                                parsed = Float.parseFloat(first);
                            } catch (NumberFormatException e) {
                                Log.w("3c.lib", "Cannot parse int from " + first, e);
                                parsed = -1.0F;
                            }
                            // Example: "1.50" on 4 cores gives round(150/4) = round(37.5) = 38. A
                            // load average above the core count is capped at 100.
                            cpuLoad = parsed < 0 ? -1 : Math.min(100, Math.round(parsed * 100 / CpuStats.getCoreCount()));
                            CpuStats.lastLoad = cpuLoad;
                            if (cpuLoad != -1) {
                                break computeLoad;
                            }
                        } else {
                            // With no loadavg file the stored load becomes -1. It stays -1 unless
                            // the frequency fallback below replaces it.
                            CpuStats.lastLoad = -1;
                        }
                        // fall back to the average frequency usage of active cores
                        if (cpuStats.getFrequency(0) > 0) {
                            int total = CpuStats.getCoreCount();
                            int sum = 0;
                            int active = 0;
                            for (int i = 0; i < total; i++) {
                                int frequency = cpuStats.getFrequency(i);
                                if (frequency > 0) {
                                    active++;
                                    int[] frequencies = cpuStats.getFrequencies(i);
                                    int usage;
                                    if (frequencies != null && frequencies.length != 0) {
                                        int min = frequencies[0];
                                        int range = frequencies[frequencies.length - 1] - min;
                                        if (range != 0) {
                                            usage = (frequency - min) * 100 / range;
                                        } else {
                                            usage = 100;
                                        }
                                    } else {
                                        usage = 100;
                                    }
                                    sum += usage;
                                }
                            }
                            CpuStats.lastLoad = Math.round((float) sum / (active != 0 ? active : total));
                        }
                        // If the frequency fallback didn't run, this is still -1 from the failed
                        // loadavg step, and the load row is then hidden.
                        cpuLoad = CpuStats.lastLoad;
                    }
                }
            }
            load = cpuLoad;
            Log.v("3c.app.tm", "Got load: " + load);
        }
        return null;
    }

    @Override
    public void onPostExecute(@Nullable final Void result) {
        // Nothing is drawn once the owner is closing.
        if (owner.isClosing())
            return;

        // show frequencies
        if (owner.showCpuFreq) {
            for (int i2 = 0; i2 < coreCount; i2++) {
                // Each core uses every other slot of cpuFreqBars, at index 2*i. The bar's parent
                // is made visible before the bar is filled.
                final lib3c_usage_bar bar = owner.cpuFreqBars[2 * i2];
                ((ViewGroup) bar.getParent()).setVisibility(View.VISIBLE);
                // A core shows the offline text only when it is missing from onlineCores and its
                // usage is 0 or less. Any other core shows its usage and formatted frequency.
                if (!onlineCores.contains(i2) && coreUsage[i2] <= 0) {
                    // offline core without usage
                    bar.setPercent(0, owner.offlineText);
                } else {
                    bar.setPercent(coreUsage[i2], FormatUtils.formatFrequency(coreFrequencies[i2]));
                }
            }
        }

        // show load
        if (owner.showCpu) {
            // update CPU load
            if (load != -1) {
                // A load of -1 hides the whole cpu_usage row instead of showing a zero bar.
                owner.rootView.findViewById(R.id.cpu_usage).setVisibility(View.VISIBLE);
                owner.cpuBar.setPercent(load);
            } else {
                owner.rootView.findViewById(R.id.cpu_usage).setVisibility(View.GONE);
            }
        }
    }
}
