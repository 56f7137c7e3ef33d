/*
 * Pairs a Calendar with an optional view, with equality and hash code based on the date alone, so
 * a day equals another day or a bare Calendar holding an equal date.
 */
package calendar2;

import android.view.View;

import java.util.Calendar;

public class CalendarDay {
    public View view;
    public Calendar date;

    public CalendarDay(View view, Calendar calendar) {
        this.view = view;
        this.date = calendar;
    }

    public CalendarDay(Calendar calendar) {
        this.date = calendar;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof CalendarDay)
            return date.equals(((CalendarDay) other).date);
        if (other instanceof Calendar)
            return date.equals(other);
        return super.equals(other);
    }

    @Override
    public int hashCode()
    {
        return date.hashCode();
    }
}
