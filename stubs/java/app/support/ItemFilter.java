// Stand-in for a filter of a bundled calendar library (lost name): the keys it lets through.
package app.support;

import java.util.HashSet;
import java.util.Set;

public class ItemFilter {
    public final Set<Object> allowed = new HashSet<>();
}
