/*
 * Orders two objects as Strings ignoring case by casting both to String, so a non-String argument
 * throws ClassCastException.
 */
package app.support;

import java.util.Comparator;

public final class CaseInsensitiveComparator implements Comparator {
    public final PropertyCache cache;

    public CaseInsensitiveComparator(PropertyCache propertycache) {
        super();
        this.cache = propertycache;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return ((String) obj).compareToIgnoreCase(((String) (obj1)));
    }
}
