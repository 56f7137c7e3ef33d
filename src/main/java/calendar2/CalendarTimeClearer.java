/*
 * Single-instance Mapper that casts its input to Calendar, runs CommonUtils.clearTime on it and
 * returns the same object, not a copy.
 */
package calendar2;

import app.util.CommonUtils;
import ccc71.function.Mapper;

import java.util.Calendar;

public final class CalendarTimeClearer implements Mapper
{
    public static final CalendarTimeClearer INSTANCE = new CalendarTimeClearer();

    @Override
    public final Object apply(Object obj) {
        Calendar calendar = (Calendar) obj;
        CommonUtils.clearTime(calendar);
        return calendar;
    }

    private CalendarTimeClearer() {}
}
