/*
 * Widget data whose level is the share of time since boot that an UptimeTracker reports as sleep
 * time, shown as a whole percent.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.netstats.UptimeTracker;
import ccc71.util.FormatUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

import java.util.Date;

public class CpuLoadInfo extends WidgetData {

    public CpuLoadInfo(Context context, WidgetConfig config) {
        super(context, config);
    }

    @Override
    public int getDefaultLevel() {
        UptimeTracker uptime = new UptimeTracker();
        // Multiplies by 100 in long arithmetic before dividing by the time elapsed since boot, so
        // 30 sleep units out of 120 elapsed gives 25.
        return (int) (100L * uptime.sleepTime / (new Date().getTime() - uptime.androidBootTime));
    }

    @Override
    public String getDescription() {
        return FormatUtils.formatWholePercent(getDefaultLevel());
    }
}
