// Stand-in for a day key of a bundled calendar library (lost name).
package app.support;

import java.util.Calendar;

public class CalendarWrapper {
    public final Calendar calendar;
    public final Object key;

    public CalendarWrapper(Calendar calendar) {
        this.calendar = calendar;
        this.key = calendar.getTimeInMillis();
    }
}
