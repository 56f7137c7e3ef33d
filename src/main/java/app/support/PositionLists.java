/*
 * Holds three empty Integer lists for day, month and year positions, filled in by whoever holds
 * the object. It also holds the start of week, read once from AppPrefs at construction, so later
 * preference changes are not seen.
 */
package app.support;

import java.util.ArrayList;

public final class PositionLists {
    public final ArrayList<Integer> dayList;
    public final ArrayList<Integer> monthList;
    public final ArrayList<Integer> yearList;
    public final int startOfWeek;

    public PositionLists() {
        ArrayList<Integer> dayList = new ArrayList<>();
        this.dayList = dayList;
        ArrayList<Integer> monthList = new ArrayList<>();
        this.monthList = monthList;
        ArrayList<Integer> yearList = new ArrayList<>();
        this.yearList = yearList;
        int startOfWeek = AppPrefs.getStartOfWeek();
        this.startOfWeek = startOfWeek;
    }
}
