/*
 * Converts java.sql.Time to and from a 12-hour "hh:mm:ss a" string in JSON, with JSON null mapped
 * to null in both directions. The factory returns an adapter only for the exact raw Time type and
 * null for any other type. Both methods are synchronized because they share one SimpleDateFormat,
 * which is not thread-safe.
 */
package app.support;

import java.io.IOException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeTypeAdapter extends ValueAdapter<Time> {
    public static final ValueAdapterFactory FACTORY = new ValueAdapterFactory() {
        @Override
        public <T> ValueAdapter<T> create(JsonConverter converter, TypeDescriptor<T> typeToken) {
            return typeToken.rawType == Time.class ? (ValueAdapter<T>) new TimeTypeAdapter() : null;
        }
    };
    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public synchronized Time read(JsonInput in) throws IOException {
        // 9 is the null token
        if (in.peek() == 9) {
            in.nextNull();
            return null;
        }
        try {
            Date date = format.parse(in.nextString());
            // The parsed value holds only a time of day, so its milliseconds count from the epoch
            // day in the format's default time zone.
            return new Time(date.getTime());
        } catch (ParseException e) {
            // A string that does not match the pattern is rethrown as a JSON format error.
            throw new JsonFormatException(e);
        }
    }

    @Override
    public synchronized void write(JsonOutput out, Time value) throws IOException {
        out.value(value == null ? null : format.format(value));
    }
}
