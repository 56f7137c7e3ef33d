/*
 * Singleton Mapper that hands each Calendar to CalendarView.a and returns that same instance. An
 * input that is not a Calendar fails at the cast with ClassCastException.
 */
package calendar;

import com.applandeo.materialcalendarview.CalendarView;

import ccc71.function.Mapper;

import java.util.Calendar;

public final class CalendarInitializer implements Mapper {
  public static final CalendarInitializer INSTANCE;

  static {
    INSTANCE = new CalendarInitializer();
  }

  private CalendarInitializer() {
  }

  @Override
  public final Object apply(Object param) {
    Calendar calendar = (Calendar) param;
    CalendarView.a(calendar);
    return calendar;
  }
}
