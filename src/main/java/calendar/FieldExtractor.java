/*
 * Singleton Mapper that maps a CalendarDay to its date field. Any other input type fails at the
 * cast.
 */
package calendar;

import ccc71.calendar2.CalendarDay;
import ccc71.function.Mapper;

public final class FieldExtractor implements Mapper {
  public static final FieldExtractor INSTANCE;

  static {
    INSTANCE = new FieldExtractor();
  }

  private FieldExtractor() {
  }

  @Override
  public final Object apply(Object param) {
    CalendarDay day = (CalendarDay) param;
    return day.date;
  }
}
