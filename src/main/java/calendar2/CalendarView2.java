/*
 * Holds a calendar's state and display settings: date range, today, events, highlighted, disabled
 * and selected dates, plus colors, sizes and styles. Selected days are stored as CalendarDay
 * objects while highlighted and disabled dates stay plain Calendar lists, and lookups compare them
 * with Calendar.equals. Color getters treat a positive stored value as a color resource id
 * resolved through the context.
 */
package calendar2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import ccc71.collect.LazyStream;
import app.util.CommonUtils;
import ccc71.events.CalendarEvent;
import ccc71.calendarlistener.Refreshable;
import ccc71.calendarlistener.Selectable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView2 {
    public Context context;
    public Calendar minDate;
    public Calendar maxDate;
    /**
     * Evaluated once when the object is created; nothing here refreshes it afterwards.
     */
    public Calendar today = CommonUtils.getTodayCalendar();
    public List<CalendarEvent> events = new ArrayList<>();
    public List<Calendar> highlightedDates = new ArrayList<>();
    public List<Calendar> disabledDates = new ArrayList<>();
    public List<CalendarDay> selectedDays = new ArrayList<>();

    public Drawable todayDrawable;
    public int todayColor;
    public Drawable selectedDrawable;
    public int selectedColor;
    public int selectedPadding;
    public Refreshable dayStyle;
    public Refreshable headerStyle;
    public int headerHeight;
    public int weekdayColor;
    public int textColor;
    public int textSize;
    public boolean enabled;
    public int disabledColor;
    public int columnWidth;
    public int firstDayOfWeek;
    public boolean showWeekNumbers;
    public int monthSize;
    public int titleColor;
    public int yearSize;
    public int dayNameSize;
    public int rowHeight;
    public int minYear;
    public int maxYear;

    public int monthPadding;
    public int dayPadding;

    /**
     * Label colors of the day cells (CommonUtils.styleDay); 0 gives the default color.
     */
    public int selectionLabelColor;
    public int selectionColor;
    public int todayLabelColor;
    public int disabledLabelColor;
    public int dayLabelColor;

    /**
     * The given Calendar goes through CommonUtils.clearTime and the same instance becomes the
     * day's date.
     */
    public static CalendarDay createDay(Calendar calendar) {
        CommonUtils.clearTime(calendar);
        return new CalendarDay(calendar);
    }

    public void setSelectable(Selectable selectable) {
    }

    /**
     * Replaces any earlier selection with this one day; the calendar is wrapped as given, without
     * clearTime, so its time fields take part in later equality checks.
     */
    public void selectDate(Calendar calendar) {
        CalendarDay day = new CalendarDay(calendar);
        selectedDays.clear();
        selectedDays.add(day);
    }

    public void setDisabledDates(List<Calendar> dates)
            {
        // Each date is passed through CalendarDayClearer, and the collected result replaces the
        // previous list rather than adding to it.
        disabledDates = LazyStream.of(dates)
                .map(CalendarDayClearer.INSTANCE)
                .toList();
    }

    public boolean isDateHighlighted(CalendarDay day)
            {
        // Uses Calendar.equals against the stored calendars, so a match needs the same instant and
        // the same calendar settings, not just the same day.
        return highlightedDates.contains(day.date);
    }

    public int getDisabledColor() {
        // Zero or a negative value is returned unchanged, e.g. 0 gives 0; a positive value is
        // looked up as a color resource id.
        if (disabledColor <= 0)
            return disabledColor;
        return ContextCompat.getColor(context, disabledColor);

    }

    public int getSelectedColor() {
        if (selectedColor <= 0)
            return selectedColor;
        return ContextCompat.getColor(context, selectedColor);
    }

    public void refresh() {
    }

    public Refreshable getDayStyle() {
        return dayStyle;
    }

    public Refreshable getSelectedStyle() {
        return headerStyle;
    }

    public void clearSelection() {
    }

    public int getTextColor() {
        // Zero means unset and falls back to the platform white color.
        if (textColor == 0)
            return ContextCompat.getColor(context, android.R.color.white);
        return textColor;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public CalendarView2(Context context)
    {
        this.context = context;
    }
}
