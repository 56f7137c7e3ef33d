/*
 * Reads per-core CPU frequencies and overall CPU load, then shows them in the task manager's usage
 * bars. doInBackground fills the public fields and onPostExecute reads them, so it relies on
 * doInBackground having run first. Each half checks the same isShowCpuFreq and isShowCpu settings
 * on the activity to decide what to read and what to draw.
 */
package lib3c.app.task_manager.activities;

import android.view.View;
import android.view.ViewGroup;

import cpu.CpuInfo;
import ccc71.ids.ResourceIds;
import app.core.BackgroundTask;
import ccc71.util.FormatUtils;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_usage_bar;

public class UsageLoader extends BackgroundTask {

    // Variables for CPU task
    public int cpuUsage;
    public int freqCount;
    public int[] freqs;
    public int[] freqPercents;
    public ArrayList<Integer> offlineCpus;

    public final task_manager activity;

    public UsageLoader(task_manager activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Create CpuInfo if missing
        if (activity.cpuFreqInfo == null) {
            // Created lazily and stored on the activity, so later runs reuse the same CpuInfo.
            activity.cpuFreqInfo = new CpuInfo(activity.getApplicationContext());
        }

        // Do we need CPU related stuff ?
        if (task_manager.isShowCpuFreq(activity)) {
            freqCount = activity.cpuFreqInfo.getCpuCount();
            freqs = new int[freqCount];
            freqPercents = new int[freqCount];
            for (int index = 0; index < freqCount; index++) {
                freqs[index] = activity.cpuFreqInfo.readCurrentFreq(index);
                // Each core's percent is worked out by CpuInfo from its current frequency and that
                // core's list of available frequencies.
                freqPercents[index] = activity.cpuFreqInfo.computePercent(freqs[index], activity.cpuFreqInfo.getAvailableFrequencies(index));
            }
            offlineCpus = activity.cpuFreqInfo.getOnlineCpus();
        }
        if (task_manager.isShowCpu(activity)) {
            cpuUsage = activity.cpuFreqInfo.getCpuLoad();
        }

        return null;
    }

    @Override
    public void onPostExecute(Object obj) {
        // Skips all view updates once the activity is finishing.
        if (activity.isFinishing()) return;

        if (task_manager.isShowCpuFreq(activity)) {
            for (int index = 0; index < freqCount; index++) {
                // Only even slots of cpuFreqBars are used: core 0 maps to bar 0 and core 1 to bar
                // 2.
                lib3c_usage_bar bar = activity.cpuFreqBars[index * 2];
                ViewGroup parent = (ViewGroup) bar.getParent();
                parent.setVisibility(View.VISIBLE);
                // A core shows its formatted frequency when it is in offlineCpus or its percent is
                // above zero; otherwise its bar drops to 0 with offlineText.
                if (offlineCpus.contains(index) || freqPercents[index] > 0) {
                    bar.setPercent(freqPercents[index], FormatUtils.formatFrequency(freqs[index]));
                } else {
                    bar.setPercent(0, activity.offlineText);
                }
            }
        }
        // update CPU usage
        if (task_manager.isShowCpu(activity)) {
            // A load of -1 hides the usage view instead of drawing a value.
            if (cpuUsage != -1) {
                activity.findViewById(ResourceIds.cpu_usage).setVisibility(View.VISIBLE);
                activity.cpuBar.setPercent(cpuUsage);
            } else {
                activity.findViewById(ResourceIds.cpu_usage).setVisibility(View.GONE);
            }
        }
    }
}
