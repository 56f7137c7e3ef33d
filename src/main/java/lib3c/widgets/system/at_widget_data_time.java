package lib3c.widgets.system;

import android.content.Context;

import app.background.WidgetFormatter;

import java.util.Date;

import lib3c.widgets.data.lib3c_widget_config;
import lib3c.widgets.data.lib3c_widget_data;

public class at_widget_data_time extends lib3c_widget_data {
    public at_widget_data_time(Context context, lib3c_widget_config config) {
        super(context, config);
    }

    /**
     * The argument is ignored; both overloads format the time at the moment of the call.
     */
    @Override
    public String getDataString(int data) {
        return WidgetFormatter.formatTime(context, new Date());
    }

    @Override
    public String getDataString() {
        return WidgetFormatter.formatTime(context, new Date());
    }
}
