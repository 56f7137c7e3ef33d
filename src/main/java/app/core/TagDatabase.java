package app.core;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import lib3c.db.RefCountedDatabase;

/**
 * Tags given to apps, kept in the app database: tagMap maps a package to its tags, comma separated.
 */
public final class TagDatabase extends RefCountedDatabase {
    public final HashMap tagMap = new HashMap();

    public TagDatabase(Context context) {
        super(context, new CommandArgs(4));
    }

    public final void load() {
        tagMap.clear();
        try (Cursor cursor = getDB().query("tags", new String[]{"package", "tags"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                tagMap.put(cursor.getString(0), cursor.getString(1));
            }
        }
    }
}
