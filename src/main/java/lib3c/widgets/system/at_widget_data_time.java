/*
 * Shows the current date and time: formatValue ignores its argument, and both it and
 * getDescription format a new Date taken at the moment of the call.
 */
package lib3c.widgets.system;

import android.content.Context;

import ccc71.util.FormatUtils;

import java.util.Date;

import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

public class at_widget_data_time extends WidgetData {
    public at_widget_data_time(Context context, WidgetConfig config) {
        super(context, config);
    }

    @Override
    public String formatValue(int data) {
        return FormatUtils.formatDateTime(new Date());
    }

    @Override
    public String getDescription() {
        return FormatUtils.formatDateTime(new Date());
    }
}
