package calendar;

import ccc71.tm.R;

/**
 * Backgrounds of the calendar days.
 */
public final class CalendarThemeAttrs {
    public static final int background_color_circle_selector = R.drawable.background_color_circle_selector;
    public static final int background_transparent = R.drawable.background_transparent;
}
