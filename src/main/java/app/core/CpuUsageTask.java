/*
 * Samples CPU state for a ProcessFragment in two phases. doInBackground stores per-core current
 * values and loads, the list of online cores and an overall usage percent in fields, and
 * onPostExecute pushes those fields into the fragment's usage bars. The fragment's showCpuFreq and
 * showCpu flags decide which parts run. Overall usage is rate-limited through static CpuControl
 * fields shared by every task, so calls closer together than 900 ms reuse the last value.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import ccc71.tm.R;

import java.util.ArrayList;
import java.util.Date;

import ccc71.util.FormatUtils;

import lib3c.ui.widgets.lib3c_usage_bar;

public final class CpuUsageTask extends BackgroundTask {

    public final ProcessFragment fragment;
    /**
     * Indices of cores treated as online; core 0 is always present.
     */
    public ArrayList onlineCpus;
    /**
     * Overall usage percent, or -1 when no source gave a value; -1 hides the usage row.
     */
    public int cpuUsage;
    public int cpuCount;
    /**
     * Per-core current value read through getTemperature and formatted as a frequency for display.
     */
    public int[] cpuCurrent;
    /**
     * Per-core load percent, derived from cpuCurrent and that core's frequency steps.
     */
    public int[] cpuLoads;

    public CpuUsageTask(ProcessFragment requester) {
        this.fragment = requester;
    }

    @Override
    public final Object doInBackground(Object[] regs) {
        ProcessFragment f = this.fragment;
        // The monitor is created once and stored on the fragment, so later tasks reuse it.
        if (f.cpuFreqMonitor == null) {
            f.cpuFreqMonitor = new CpuControl(f.getAppContext());
        }
        if (f.showCpuFreq) {
            f.cpuFreqMonitor.getClass();
            int cpuCount = CpuControl.getCpuCount();
            this.cpuCount = cpuCount;

            this.cpuCurrent = new int[cpuCount];
            this.cpuLoads = new int[cpuCount];

            for (int i = 0; i < this.cpuCount; i++)
            {
                this.cpuCurrent[i] = f.cpuFreqMonitor.getTemperature(i);
                this.cpuLoads[i] = CpuControl.toPercent(this.cpuCurrent[i], f.cpuFreqMonitor.getFreqSteps(i));
            }
            CpuControl controller = f.cpuFreqMonitor;
            controller.getClass();
            // Core 0 is added unconditionally. Each other core counts as online when its sysfs
            // online file reads 1, or when that file gives no number (-1) but the core reports a
            // positive current value.
            ArrayList list = new ArrayList(32);
            list.add(0);
            for (int i = 1; i < CpuControl.cpuCount; i++) {
                int state = ConfigReader.parseInt(-1, ConfigReader.readLine("/sys/devices/system/cpu/cpu" + i + "/online"));
                if (state == 1 || (state == -1 && controller.getTemperature(i) > 0)) {
                    list.add(i);
                }
            }
            this.onlineCpus = list;
        }
        if (f.showCpu) {
            CpuControl reader = f.cpuFreqMonitor;
            reader.getClass();
            int result;
            long now = new Date().getTime();
            // Fresh readings happen at most once per 900 ms; a call 400 ms after the last one
            // returns cpuIndexCache unchanged.
            if (CpuControl.lastTime == 0L || now - CpuControl.lastTime >= 900L) {
                CpuControl.lastTime = now;
                String procData = ConfigReader.readFile("/proc/stat");
                if (procData != null && procData.contains(" ")) {
                    String[] elems = procData.split(" +");
                    int needed = 7;
                    int cols = Math.max(needed, elems.length);
                    long start = 0L;
                    for (int idx = 1; idx < cols && elems.length >= cols; idx += 1) {
                        start += Long.parseLong(elems[idx]);
                    }
                    // Columns 4 and 5 of the aggregate cpu line (idle and iowait) form the idle
                    // time. Usage is the non-idle share of the change in total since the stored
                    // baselines: a total delta of 1000 with an idle delta of 250 gives 750 * 100 /
                    // 1000 = 75.
                    long idleScore = Long.parseLong(elems[4]) + Long.parseLong(elems[5]);
                    long deltaStart = start - CpuControl.startTime;
                    long deltaEnd = idleScore - CpuControl.endTime;
                    long activeDelta = deltaStart - deltaEnd;
                    // A negative delta, such as counters that went backwards, only resets the
                    // baselines and keeps the previous result.
                    if (activeDelta < 0L || deltaStart < 0L) {
                        CpuControl.startTime = start;
                        CpuControl.endTime = idleScore;
                        result = CpuControl.cpuIndexCache;
                    } else {
                        int percent = Math.round(activeDelta * 100.0f / deltaStart);
                        CpuControl.cpuIndexCache = percent;
                        CpuControl.startTime = start;
                        CpuControl.endTime = idleScore;
                        if (percent > 100) {
                            CpuControl.cpuIndexCache = 100;
                        } else if (percent < 0) {
                            CpuControl.cpuIndexCache = 0;
                        }
                        result = CpuControl.cpuIndexCache;
                    }
                } else {
                    // When /proc/stat is missing or has no spaces, the first field of
                    // /proc/loadavg is used instead.
                    String loadLine = ConfigReader.readFile("/proc/loadavg");
                    if (loadLine != null) {
                        // For example, a first field of 1.5 on 4 cores gives round(37.5) = 38; a
                        // parse failure leaves -1.
                        String[] toks = loadLine.split("[ \t]+");
                        float load;
                        try {
                            load = Float.parseFloat(toks[0]);
                        } catch (
                                NumberFormatException ex) {
                            Log.w("3c.lib", "Cannot parse float from " + toks[0]);
                            load = -1.0f;
                        }
                        // The load average is a share of the CPU count, in percent, capped at 100.
                        CpuControl.cpuIndexCache = load < 0 ? -1 : Math.min(100, Math.round(load * 100 / CpuControl.getCpuCount()));
                    } else {
                        CpuControl.cpuIndexCache = -1;
                    }
                    // Without a usable load average, fall back to the mean frequency load of the active cores.
                    if (CpuControl.cpuIndexCache == -1 && reader.getTemperature(0) > 0) {
                        // Averages only the cores with a positive current value; loads of 40 and
                        // 70 on two active cores out of four give 55.
                        int cores = CpuControl.getCpuCount();
                        int meter = 0;
                        int names = 0;
                        for (int j = 0; j < cores; j += 1) {
                            int hz = reader.getTemperature(j);
                            if (hz > 0) {
                                names += 1;
                                meter += CpuControl.toPercent(hz, reader.getFreqSteps(j));
                            }
                        }
                        int denom = cores;
                        if (names != 0) {
                            denom = names;
                        }
                        CpuControl.cpuIndexCache = Math.round((float) meter / denom);
                    }
                    result = CpuControl.cpuIndexCache;
                }
            } else {
                result = CpuControl.cpuIndexCache;
            }
            this.cpuUsage = result;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        if (this.fragment.isClosed())
            return;
        if (this.fragment.showCpuFreq) {
            int i = 0;
            for (; i < this.cpuCount; i ++) {
                // Frequency bars sit at even indices of cpuFreqBars, and each bar's parent is
                // shown before the bar is filled. A core that is not on the online list and has
                // zero load shows 0 with the fragment's statusText instead of a frequency.
                lib3c_usage_bar cpuFreqBar = this.fragment.cpuFreqBars[i*2];
                ((ViewGroup)cpuFreqBar.getParent()).setVisibility(View.VISIBLE);
                if (this.onlineCpus.contains(i) || this.cpuLoads[i] > 0)
                    cpuFreqBar.setPercent(this.cpuLoads[i], FormatUtils.formatFrequency(this.cpuCurrent[i]));
                else
                    cpuFreqBar.setPercent(0, this.fragment.statusText);
            }
        }
        if (this.fragment.showCpu) {
            if (this.cpuUsage != -1) {
                this.fragment.rootView.findViewById(R.id.cpu_usage).setVisibility(View.VISIBLE);
                this.fragment.cpuBar.setPercent(this.cpuUsage);
            } else {
                this.fragment.rootView.findViewById(R.id.cpu_usage).setVisibility(View.GONE);
            }
        }
    }
}
