package calendar;

import ccc71.tm.R;

/**
 * Colour resources of the calendar days.
 */
public final class CalendarColors {
    public static final int defaultColor = R.color.defaultColor;
    public static final int currentMonthDayColor = R.color.currentMonthDayColor;
    public static final int nextMonthDayColor = R.color.nextMonthDayColor;
}
