/*
 * Supplies month pages to a ViewPager; each page is a 42-cell grid of dates backed by a
 * CalendarDayAdapter and a CalendarClickListener. Page position is an offset in months from
 * config.today. The selection lives in config.selectedDays, which toggleDay and selectDay change
 * before calling config.clearSelection. The currentMonth and gridView fields are overwritten by
 * each new page, so they describe the most recently built one.
 */
package ccc71.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import ccc71.calendarlistener.CalendarClickListener;
import calendar2.CalendarDay;
import calendar2.CalendarView2;
import calendar.LayoutIds;

import com.applandeo.materialcalendarview.extensions.CalendarGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarPagerAdapter extends PagerAdapter {

    public int currentMonth;
    public CalendarGridView gridView;
    public Context context;
    public CalendarView2 config;

    public CalendarPagerAdapter(Context _context, CalendarView2 config) {
        super();
        context = _context;
        this.config = config;
        this.config.clearSelection();
    }

    /**
     * Adds the day if absent and removes it otherwise, relying on CalendarDay equality;
     * clearSelection runs either way.
     */
    public void toggleDay(CalendarDay _day) {
        if (!this.config.selectedDays.contains(_day)) {
            config.selectedDays.add(_day);
            config.clearSelection();
        } else {
            this.config.selectedDays.remove(_day);
            config.clearSelection();
        }
    }

    /**
     * Single-choice selection: every other selected day is dropped before this one is added.
     */
    public void selectDay(CalendarDay _day) {
        CalendarView2 view = config;
        view.selectedDays.clear();
        config.selectedDays.add(_day);
        config.clearSelection();
    }

    @Override
    public int getCount() {
        // Fixed page count; positions 0 to 2400 map to that many months after config.today.
        return 2401;
    }

    @Override
    public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
        // instantiateItem returns the grid view itself as the page key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        gridView = (CalendarGridView) inflater.inflate(LayoutIds.calendar_view_grid, null);

        ArrayList<Date> dates = new ArrayList<>();

        // Cloned so that adding months and days never shifts config.today for other pages.
        Calendar today = (Calendar) this.config.today.clone();
        today.add(Calendar.MONTH, position);
        today.set(Calendar.DAY_OF_MONTH, 1);

        int dayof = today.get(Calendar.DAY_OF_WEEK);
        int firstday = today.getFirstDayOfWeek();
        // Steps back to the week start. With Sunday first and the 1st on a Wednesday, 4-1 puts the
        // grid start 3 days earlier; with Monday first and the 1st on a Sunday, 1-2+7 gives 6.
        today.add(Calendar.DAY_OF_MONTH, -(dayof - firstday + ((dayof >= firstday) ? 0 : 7)));

        // Six full weeks, so every month fits whatever weekday it starts on.
        while (dates.size() < 42) {
            dates.add(today.getTime());
            today.add(Calendar.DAY_OF_MONTH, 1);
        }

        // After 42 steps the cursor is 36 to 42 days past the 1st, always inside the next month,
        // so one less is the page's month; January yields -1, which CalendarDayAdapter turns into
        // 11.
        currentMonth = today.get(Calendar.MONTH) - 1;
        CalendarDayAdapter adapter = new CalendarDayAdapter(this, context, this.config, dates, currentMonth);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new CalendarClickListener(this, this.config, currentMonth));
        container.addView(gridView);

        return gridView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager rebuild every page after notifyDataSetChanged, so
        // selection changes redraw all visible months.
        return POSITION_NONE;
    }
}
