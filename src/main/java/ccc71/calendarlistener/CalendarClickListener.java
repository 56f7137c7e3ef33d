/*
 * Handles taps on the day cells of a month grid. It turns the clicked item into a Calendar and
 * acts on it by the config's selectedColor mode: plain select, replace, toggle or range fill. Days
 * count only when they fall in this listener's month, inside the config's min/max bounds, and
 * outside highlightedDates. Styling goes through CommonUtils, and selection state goes through the
 * adapter, whose config.selectedDays list drives each step.
 */
package ccc71.calendarlistener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import ccc71.calendar.CalendarPagerAdapter;
import calendar2.CalendarDay;
import calendar2.CalendarView2;
import ccc71.collect.LazyStream;
import ccc71.function.Action;
import ccc71.function.Predicate;
import ccc71.iterators.FilterIterator;
import calendar.ViewIds;
import app.util.CommonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarClickListener implements AdapterView.OnItemClickListener {
    public CalendarPagerAdapter adapter;
    public CalendarView2 config;
    /**
     * Zero-based Calendar month that clicked dates must match; the year is never compared.
     */
    public int month;


    public CalendarClickListener(CalendarPagerAdapter adapter, CalendarView2 config, int month) {
        this.adapter = adapter;
        this.config = config;
        // Any negative month maps to DECEMBER (11), so a listener built with -1 matches December
        // dates.
        this.month = month < 0 ? Calendar.DECEMBER : month;
    }

    public final void highlightDay(TextView v, final Calendar date) {
        CommonUtils.styleCalendarDay(v, config);
        adapter.selectDay(new CalendarDay(v, date));
    }

    public final void unhighlightDay(final CalendarDay day) {
        CommonUtils.styleDay(day.date, CommonUtils.getTodayCalendar(), (TextView) day.view, config);
    }

    public final boolean isWithinRange(final Calendar date) {
        // Both bounds are inclusive, since only a date strictly before or after fails, and a null
        // bound leaves that side open.
        return !((config.minDate != null && date.before(config.minDate)) || (config.maxDate != null && date.after(config.maxDate)));
    }

    public final boolean isInMonth(final Calendar date) {
        // A date in the same month of another year also passes, as long as it lies within the
        // min/max range.
        return date.get(Calendar.MONTH) == month && isWithinRange(date);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Calendar selectedDate = new GregorianCalendar();
        // The adapter item at this position must be a Date; it is copied into a calendar in the
        // default time zone.
        Date date = (Date) parent.getItemAtPosition(position);
        selectedDate.setTime(date);

        config.refresh();
        final TextView v;
        switch (config.selectedColor) {
            case 3:
                // select the days between the selected day and the clicked one
                v = view.findViewById(ViewIds.dayLabel);
                if (isInMonth(selectedDate) && !config.highlightedDates.contains(selectedDate)) {
                    // This is the live list held by adapter.config, so each of the three size
                    // checks below sees changes an earlier branch made in the same click.
                    final List<CalendarDay> listSelectedDays = adapter.config.selectedDays;
                    // With two or more days selected, each is restyled back to normal and the
                    // clicked day alone is selected.
                    if (listSelectedDays.size() > 1) {
                        LazyStream<CalendarDay> selectedStream = LazyStream.of(adapter.config.selectedDays);
                        Action<CalendarDay> unhighlight = this::unhighlightDay;
                        while (selectedStream.iterator.hasNext()) {
                            unhighlight.accept(selectedStream.iterator.next());
                        }
                        CommonUtils.styleCalendarDay(v, config);
                        adapter.selectDay(new CalendarDay(v, selectedDate));
                    }
                    if (listSelectedDays.size() == 1) {
                        CalendarDay selectedDay = adapter.config.selectedDays.get(0);
                        // Takes the count from getDaysBetween plus one; for example, five returned
                        // days give 6, which stops the fill when yearSize is 6.
                        final int daysDiff = CommonUtils.getDaysBetween(selectedDay.date, selectedDate).size() + 1;
                        // A yearSize of 0 means no limit. At or over the limit, no day is toggled.
                        boolean maxLimitReached = config.yearSize != 0 && daysDiff >= config.yearSize;
                        LazyStream<Calendar> daysBetween = LazyStream.of(CommonUtils.getDaysBetween(selectedDay.date, selectedDate));
                        Predicate<Calendar> notHighlighted = date1 -> !config.highlightedDates.contains(date1);
                        // Dates already in highlightedDates are skipped, so only the rest get
                        // toggled.
                        LazyStream<Calendar> remainingDays = new LazyStream<>(new FilterIterator(daysBetween.iterator, notHighlighted));
                        Action<Calendar> toggle = date1 -> adapter.toggleDay(new CalendarDay(date1));
                        while (!maxLimitReached && remainingDays.iterator.hasNext()) {
                            toggle.accept(remainingDays.iterator.next());
                        }
                        // The clicked day is toggled and the adapter redrawn only below the limit;
                        // otherwise the first pick stays as it was.
                        if (!maxLimitReached) {
                            CommonUtils.styleCalendarDay(v, config);
                            adapter.toggleDay(new CalendarDay(v, selectedDate));
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // With nothing selected yet, the clicked day becomes the first pick.
                    if (listSelectedDays.isEmpty()) {
                        highlightDay(v, selectedDate);
                    }
                }
                break;
            case 2:
                // toggle the clicked day
                v = view.findViewById(ViewIds.dayLabel);
                if (isInMonth(selectedDate) && !config.highlightedDates.contains(selectedDate)) {
                    CalendarDay selectedDay = new CalendarDay(v, selectedDate);
                    // The label is styled when the day is not yet in the list and restored when it
                    // is, matching the membership that toggleDay flips next.
                    if (!adapter.config.selectedDays.contains(selectedDay)) {
                        CommonUtils.styleCalendarDay(v, config);
                    } else {
                        unhighlightDay(selectedDay);
                    }
                    adapter.toggleDay(selectedDay);
                }
                break;
            case 1:
                // replace the selected day with the clicked one
                CalendarDay selectedDay = adapter.config.selectedDays.get(0);
                v = view.findViewById(ViewIds.dayLabel);
                // A null first entry, or a click on the date already selected, changes nothing.
                if (selectedDay != null && !selectedDate.equals(selectedDay.date)) {
                    boolean singleDayCondition = isInMonth(selectedDate) && !config.highlightedDates.contains(selectedDate);
                    if (singleDayCondition) {
                        highlightDay(v, selectedDate);
                        unhighlightDay(selectedDay);
                    }
                }
                break;
            case 0:
                // This mode passes the whole cell view instead of the label and skips the month,
                // range and highlighted checks.
                adapter.selectDay(new CalendarDay(view, selectedDate));
        }
    }
}
