package app.support;

import java.io.File;
import java.io.FilenameFilter;

import app.resourceids.WidgetPrefs.WidgetType;

/**
 * Lets the widget file browser list only the settings saved from widgets of one type: their
 * names start with the type name and "_".
 */
public final class WidgetSelectionListener implements FilenameFilter {
    // 1 for the first WidgetType, as WidgetPrefs.getWidgetType2 counts
    public final int widgetType;

    public WidgetSelectionListener(int widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(WidgetType.values()[widgetType - 1] + "_");
    }
}
