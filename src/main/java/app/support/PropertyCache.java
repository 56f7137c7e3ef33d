/*
 * A database helper that also carries two public in-memory maps, one of string values and one of
 * long values; nothing in this class reads or writes them.
 */
package app.support;

import android.content.Context;

import java.util.HashMap;

public final class PropertyCache extends DatabaseHelperBase {
    public final HashMap<String, String> stringCache = new HashMap<>();
    public final HashMap<String, Long> longCache = new HashMap<>();

    public PropertyCache(Context context) {
        super(context, new AppDatabaseHelper(3));
    }

}
