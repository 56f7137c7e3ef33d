package app.support;

import java.util.Comparator;

import ccc71.util.FileUtils;

/**
 * Orders '|'-separated pack lines by one field, ignoring case; a line without that field sorts
 * first.
 */
public final class PackComparator implements Comparator<String> {
    public final int field;

    public PackComparator(int field) {
        this.field = field;
    }

    @Override
    public final int compare(String line, String line2) {
        String[] fl = FileUtils.split2(line, '|'), fl2 = FileUtils.split2(line2, '|');
        return (fl.length > field ? fl[field] : "").compareToIgnoreCase(fl2.length > field ? fl2[field] : "");
    }
}
