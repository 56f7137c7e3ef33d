/*
 * Integer resource ids of the calendar day-abbreviation and month-name arrays.
 */
package calendar;

public final class ArrayIds {
    public static final int material_calendar_day_abbreviations_array = 2130903046;
    public static final int material_calendar_months_array = 2130903047;
}
