/*
 * Shows device uptime from an UptimeTracker created with the instance; both text methods ignore
 * any stored sample and query the tracker each time.
 */
package lib3c.widgets.system;

import android.content.Context;

import ccc71.netstats.UptimeTracker;
import ccc71.util.FormatUtils;

import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class at_widget_data_uptime extends WidgetData {

    private final UptimeTracker system_details = new UptimeTracker();

    public at_widget_data_uptime(Context context, WidgetConfig config) {
        super(context, config);
    }

    @Override
    public String formatValue(int data) {
        // Integer division drops the remainder, so 61,999 becomes 61.
        return FormatUtils.formatUptime(system_details.getAndroidUptime() / 1000);
    }

    @Override
    public String getDescription() {
        return FormatUtils.formatUptime(system_details.getAndroidUptime() / 1000);
    }
}
