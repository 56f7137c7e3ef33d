package ccc71.cache;

import android.content.Context;

import lib3c.db.RefCountedDatabase;

/**
 * Database helper for the apps database
 */
public class AppsDbHelper extends RefCountedDatabase {
    /**
     * Shares AppsDbSchema with AppInfoCache, so both use the same database name, version and
     * tables.
     */
    public AppsDbHelper(Context context) {
        super(context, new AppsDbSchema());
    }
}
