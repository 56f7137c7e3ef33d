/*
 * Supplies this app's widget catalogue: fifteen entries, all in the System category, each pairing
 * a numeric id and a label resource with the class that provides its data. A single category
 * description is built from the title and icon resources of app.support.WidgetCategory. Every
 * widget is reported as refreshable and of type 0, whatever its id, including ids not in the list.
 * The date and time entries share one data class and differ only by id and label.
 */
package lib3c.ui;

import app.storage.stats.CpuLoadInfo;
import app.storage.stats.DataFreeInfo;
import app.storage.stats.DataUsedInfo;
import app.storage.stats.FileCountInfo;
import app.storage.stats.RamFreeInfo;
import app.storage.stats.RamUsedInfo;
import app.storage.stats.StorageFreeInfo;
import app.storage.stats.StorageUsedInfo;
import app.storage.stats.SwapFreeInfo;
import app.storage.stats.SwapUsedInfo;
import app.storage.stats.SystemFreeInfo;
import app.storage.stats.SystemUsedInfo;
import ccc71.widgets.CategoryInfo;
import ccc71.widgets.WidgetCategory;
import ccc71.widgets.WidgetInfo;
import ccc71.widgets.WidgetProvider;
import lib3c.widgets.system.at_widget_data_time;
import lib3c.widgets.system.at_widget_data_uptime;

import ccc71.tm.R;

public class lib3c_widgets implements WidgetProvider {
    /**
     * The id is ignored, so any id, listed or not, is reported refreshable.
     */
    public boolean isRefreshableWidget(int widgetId) {
        return true;
    }

    /**
     * Ids 56 and 57 both use at_widget_data_time with different labels, so for those two widgets
     * only the id tells date from time.
     */
    @Override
    public WidgetInfo[] getAvailableWidgets()
    {
        // Each entry pairs a numeric widget id with a label and a widget class. The ids are
        // neither contiguous nor sorted, so the list order is the display order, not the id order.
        // The *UsedInfo classes show what is free and the *FreeInfo classes what is used; Swap*
        // measures internal storage, Data* the SD card and Storage* the other mount.
        return new WidgetInfo[]{
                new WidgetInfo(42,     WidgetCategory.System, R.string.widget_sleep, CpuLoadInfo.class),
                new WidgetInfo(2,   WidgetCategory.System, R.string.widget_pc, FileCountInfo.class),
                new WidgetInfo(1,  WidgetCategory.System, R.string.widget_free_mem, RamUsedInfo.class),
                new WidgetInfo(3,  WidgetCategory.System, R.string.widget_free_int, SwapUsedInfo.class),
                new WidgetInfo(4,  WidgetCategory.System, R.string.widget_free_sd, DataUsedInfo.class),
                new WidgetInfo(11,  WidgetCategory.System, R.string.widget_free_extsd, StorageUsedInfo.class),
                new WidgetInfo(39,  WidgetCategory.System, R.string.widget_free_sys, SystemUsedInfo.class),
                new WidgetInfo(8,  WidgetCategory.System, R.string.widget_used_mem, RamFreeInfo.class),
                new WidgetInfo(9,  WidgetCategory.System, R.string.widget_used_int, SwapFreeInfo.class),
                new WidgetInfo(10,  WidgetCategory.System, R.string.widget_used_sd, DataFreeInfo.class),
                new WidgetInfo(12,  WidgetCategory.System, R.string.widget_used_extsd, StorageFreeInfo.class),
                new WidgetInfo(40,  WidgetCategory.System, R.string.widget_used_sys, SystemFreeInfo.class),
                new WidgetInfo(56, WidgetCategory.System, R.string.widget_sys_date, at_widget_data_time.class),
                new WidgetInfo(57, WidgetCategory.System, R.string.widget_sys_time, at_widget_data_time.class),
                new WidgetInfo(58, WidgetCategory.System, R.string.widget_sys_uptime, at_widget_data_uptime.class),
        };
    }

    @Override
    public CategoryInfo[] getAvailableCategories()
    {
        // A fresh instance is created only to read its titleResId and iconResId.
        app.support.WidgetCategory entry = new app.support.WidgetCategory();
        return new CategoryInfo[]{
                new CategoryInfo(WidgetCategory.System, entry.titleResId, entry.iconResId)
        };
    }

    @Override
    public int getWidgetType(int widgetId) {
        // Returns the same type for every id, so callers cannot tell widget types apart here.
        return 0;
    }
};
