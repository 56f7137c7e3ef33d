package ccc71.calendarlistener;

/**
 * A Selectable Calendar component
 */
public interface Selectable {
}
