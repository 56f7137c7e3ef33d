package app.support;

import java.util.Comparator;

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
        String[] fl = IntentUtils.split(line, '|'), fl2 = IntentUtils.split(line2, '|');
        return (fl.length > field ? fl[field] : "").compareToIgnoreCase(fl2.length > field ? fl2[field] : "");
    }
}
