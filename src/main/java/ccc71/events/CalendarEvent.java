package ccc71.events;

import java.util.Calendar;

/**
 * An event shown on one day of a calendar.
 */
public class CalendarEvent {
    public Calendar calendar;
    /**
     * Label color of the day; 0 keeps the day's own style.
     */
    public int labelColor;
}
