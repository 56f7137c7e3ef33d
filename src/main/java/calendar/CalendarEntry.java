/*
 * Plain record pairing a Calendar with an arbitrary value and an index.
 */
package calendar;

import java.util.Calendar;

public class CalendarEntry {
  public Calendar calendar;
  public Object value;
  public int index;
}
