/*
 * Builds the cell views of one month grid from a list of dates handed in by CalendarPagerAdapter.
 * Each cell gets a day number, an optional event icon and a text style. The style depends on
 * whether the date is in this adapter's month and date range, in the pager config's selected days,
 * or in config.highlightedDates. A selected cell is linked to its CalendarDay entry by storing the
 * label view on that entry, which ties the shared selection list to the visible grid.
 */
package ccc71.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import ccc71.calendarconfig.CalendarDay;
import calendar2.CalendarView2;
import calendar.CalendarColors;
import calendar.CalendarThemeAttrs;
import ccc71.calendarui.EventDay;
import calendar.ViewIds;
import ccc71.collect.LazyStream;
import ccc71.collect.Optional;
import app.util.CommonUtils;
import ccc71.function.Action;
import ccc71.function.Predicate;
import ccc71.iterators.FilterIterator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarDayAdapter extends ArrayAdapter<Date>
{
    public CalendarView2 config;
    /**
     * Zero-based month this grid shows; cells from neighbouring months count as disabled.
     */
    public int month;
	public LayoutInflater inflater;
	public CalendarPagerAdapter pager;

	/**
	 * Taken once at construction and reused when styling every cell.
	 */
	@SuppressWarnings("CanBeFinal")
    public Calendar today = CommonUtils.getTodayCalendar();
		
	public CalendarDayAdapter(CalendarPagerAdapter _pager, final Context context, CalendarView2 config, final ArrayList<Date> days, int month) {
		// config.textColor is passed here as the item layout resource id and is inflated as the
		// cell layout in getView.
		super(context, config.textColor, days);

		pager = _pager;
		this.config = config;
		// The pager passes its month minus one, which is -1 when the page shows December (the
		// month after the grid is January); that maps to 11.
		this.month = (month < 0) ? 11 : month;
        inflater = LayoutInflater.from(context);
	}

	/**
	 * True only for dates in this month that are not before config.minDate and not after
	 * config.maxDate; both bounds are inclusive and a null bound is ignored.
	 */
	public final boolean isEnabledDay(Calendar calendar) {
		return (calendar.get(Calendar.MONTH) == month) &&
				(config.minDate == null || !calendar.before(config.minDate)) &&
				(config.maxDate == null || !calendar.after(config.maxDate));
	}

	@NonNull
	@Override
	public View getView(final int position, View convertView, @NonNull final ViewGroup parent)
	{
		// Reuses a recycled cell when the grid offers one, otherwise inflates a new one without
		// attaching it to parent.
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(config.textColor, parent, false);
		}

        final TextView dayLabel = row.findViewById(ViewIds.dayLabel);
	    final ImageView dayIcon = row.findViewById(ViewIds.dayIcon);

		// Holds the exact time of the stored Date, so the equals comparisons below match only a
		// calendar with that same time.
		final Calendar day = new GregorianCalendar();
		day.setTime(getItem(position));

		// Icons are drawn only when the cell has an icon view, config.events is set and
		// config.showWeekNumbers is on; otherwise an existing icon view is hidden.
		if (dayIcon != null && config.events != null && config.showWeekNumbers)
		{
            LazyStream<EventDay> allEvents = LazyStream.of(config.events);
            Predicate<EventDay> sameDay = e -> e.calendar.equals(day);
            // Takes the first event whose calendar equals this day; any later event for the same
            // day is ignored.
            new LazyStream<>(new FilterIterator<>(allEvents.iterator, sameDay))
                    .findFirst()
                    .ifPresent(e -> {
                        Drawable d = null;
                        // The event value may be a Drawable used directly or an Integer drawable
                        // resource id; any other type leaves the icon unchanged.
                        Object view = e.value;
                        if (view != null) {
                            if (view instanceof Drawable) {
                                d = (Drawable) view;
                            } else if (view instanceof Integer) {
                                d = ContextCompat.getDrawable(dayIcon.getContext(), (Integer) view);
                            }
                            if (d != null) {
                                dayIcon.setImageDrawable(d);
                            }
                        }
                        // The double negation cancels out, so the icon is faded to 12% opacity
                        // when the day is disabled or is in highlightedDates.
                        if (!isEnabledDay(day) || !! config.highlightedDates.contains(day)) {
                            dayIcon.setAlpha(0.12f);
                        }
            });
        }
		else if (dayIcon != null)
			dayIcon.setVisibility(View.GONE);

		// style the day label according to its state
		if (!isEnabledDay(day)) {
			// Disabled days use config.headerHeight as the text colour unless it is 0, in which
			// case the nextMonthDayColor resource is resolved.
			CommonUtils.setTextStyle(dayLabel, (config.headerHeight == 0) ?
					ContextCompat.getColor(config.context, CalendarColors.nextMonthDayColor) :
					config.headerHeight, 0, CalendarThemeAttrs.background_transparent);
		}
		else
		{
			boolean selected = false;
			// Enabled days already match month, so selection here depends on selectedColor being
			// non-zero and selectedDays containing an equal CalendarDay.
			if (config.selectedColor != 0 && day.get(Calendar.MONTH) == month)
				selected = pager.config.selectedDays.contains(new CalendarDay(day));
			if (selected) {
                LazyStream<CalendarDay> selectedStream = LazyStream.of(pager.config.selectedDays);
                Predicate<CalendarDay> sameDay = f -> f.date.equals(day);
                Optional<CalendarDay> found = new LazyStream<>(new FilterIterator<>(selectedStream.iterator, sameDay))
                        .findFirst();
                // Stores this label as the matching selected entry's view.
                Action<CalendarDay> attachLabel = f -> f.view = dayLabel;
                CalendarDay match = found.value;
                if (match != null) {
                    attachLabel.accept(match);
                }
                CommonUtils.styleCalendarDay(dayLabel, config);
            }
			else if ( ! config.highlightedDates.contains(day))
			{
				if (CommonUtils.isDateSelected(day,config))
					CommonUtils.styleDay(day, today, dayLabel, config);
				else
					CommonUtils.styleDay(day, today, dayLabel, config);
			}
			else
			{
				// Highlighted days use config.monthPadding as the colour unless it is 0, falling
				// back to the nextMonthDayColor resource.
				CommonUtils.setTextStyle(dayLabel,
						(config.monthPadding == 0)? ContextCompat.getColor(config.context,CalendarColors.nextMonthDayColor): config.monthPadding, 0, CalendarThemeAttrs.background_transparent);
			}
		}

		// The label text is set last, after styling, and is always the plain day of month.
		dayLabel.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));

		return row;
	}
}
