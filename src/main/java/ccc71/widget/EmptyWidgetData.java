/*
 * Fallback WidgetData that adds nothing beyond a blank description; createWidget returns it
 * whenever lookup or construction fails.
 */
package ccc71.widget;

import android.content.Context;

public class EmptyWidgetData extends WidgetData
{
    public EmptyWidgetData(Context in_context, WidgetConfig in_data) {
        super(in_context, in_data);
    }

    @Override
    public String getDescription() {
        return "";
    }
}
