package ccc71.calendarlistener;

/**
 * Represents Calendar component that has content refresh capabilities
 */
public interface Refreshable {

    /**
     * Refresh Calendar content.
     */
    void refresh();
}
