package lib3c.ui;

import app.core.CategoryEntry;
import core.DateWidget;
import core.FreeExtSdWidget;
import core.FreeInternalWidget;
import core.FreeMemoryWidget;
import core.FreeSdWidget;
import core.FreeSystemWidget;
import core.PcWidget;
import core.SleepWidget;
import app.core.StorageSummaryItem;
import core.TimeWidget;
import core.UptimeWidget;
import core.UsedExtSdWidget;
import core.UsedInternalWidget;
import core.UsedMemoryWidget;
import core.UsedSystemWidget;
import app.core.WidgetCatalog;
import app.core.WidgetEntry;

import ccc71.tm.R;

/**
 * Static widget catalog: every widget counts as refreshable and reports type 0, whatever its id.
 */
public class lib3c_widgets implements WidgetCatalog {
    /**
     * True for every id, including ids not listed below.
     */
    public boolean isRefreshableWidget(int widgetId) {
        return true;
    }

    @Override
    public WidgetEntry[] getAvailableWidgets()
    {
        // Each entry pairs a numeric widget id with a label and a widget class. The ids are
        // neither contiguous nor sorted, so the list order is the display order, not the id order.
        return new WidgetEntry[]{
                new WidgetEntry(42,     R.string.widget_sleep, SleepWidget.class),
                new WidgetEntry(2,   R.string.widget_pc, PcWidget.class),
                new WidgetEntry(1,  R.string.widget_free_mem, FreeMemoryWidget.class),
                new WidgetEntry(3,  R.string.widget_free_int, FreeInternalWidget.class),
                new WidgetEntry(4,  R.string.widget_free_sd, FreeSdWidget.class),
                new WidgetEntry(11,  R.string.widget_free_extsd, FreeExtSdWidget.class),
                new WidgetEntry(39,  R.string.widget_free_sys, FreeSystemWidget.class),
                new WidgetEntry(8,  R.string.widget_used_mem, UsedMemoryWidget.class),
                new WidgetEntry(9,  R.string.widget_used_int, UsedInternalWidget.class),
                new WidgetEntry(10,  R.string.widget_used_sd, StorageSummaryItem.class),
                new WidgetEntry(12,  R.string.widget_used_extsd, UsedExtSdWidget.class),
                new WidgetEntry(40,  R.string.widget_used_sys, UsedSystemWidget.class),
                new WidgetEntry(56, R.string.widget_sys_date, DateWidget.class),
                new WidgetEntry(57, R.string.widget_sys_time, TimeWidget.class),
                new WidgetEntry(58, R.string.widget_sys_uptime, UptimeWidget.class),
        };
    }

    @Override
    public CategoryEntry[] getAvailableCategories()
    {
        // A single default category holds all the widgets.
        return new CategoryEntry[]{
                new CategoryEntry()
        };
    }

    @Override
    public int getWidgetType(int widgetId) {
        // Same type for every id.
        return 0;
    }
};
