package app.resourceids;

import ccc71.tm.R;

/**
 * Arrays of the widget look settings.
 */
public final class ResourceIds {
    // graphics quality choices up to the level the device can draw
    public static final int widget_single_quality_entries_6 = R.array.widget_single_quality_entries_6;
    public static final int widget_single_quality_entries_4 = R.array.widget_single_quality_entries_4;
    public static final int widget_single_quality_entries_2 = R.array.widget_single_quality_entries_2;
}
