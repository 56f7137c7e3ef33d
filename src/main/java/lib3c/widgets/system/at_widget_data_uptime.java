package lib3c.widgets.system;

import android.content.Context;

import app.background.UptimeInfo;
import app.background.WidgetFormatter;

import lib3c.widgets.data.lib3c_widget_config;
import lib3c.widgets.data.lib3c_widget_data;

public class at_widget_data_uptime extends lib3c_widget_data {

    private final UptimeInfo system_details = new UptimeInfo();

    public at_widget_data_uptime(Context context, lib3c_widget_config config) {
        super(context, config);
    }

    @Override
    public String getDataString(int data) {
        // Both overloads ignore their argument and read uptime afresh, dividing it by 1000 before
        // formatting.
        return WidgetFormatter.formatDuration(system_details.getUptime() / 1000);
    }

    @Override
    public String getDataString() {
        return WidgetFormatter.formatDuration(system_details.getUptime() / 1000);
    }
}
