/*
 * Reads and deletes search_history rows scoped to one group id, using the reference-counted
 * database built from the SearchDatabase schema.
 */
package app.suggest;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import lib3c.db.RefCountedDatabase;

public class SearchHistory extends RefCountedDatabase {

    public SearchHistory(Context context) {
        super(context, new SearchDatabase());
    }

    public void removeSearch(String group, String search) {
        try {
            // Deletes every row whose group and text match exactly; any failure is silently
            // dropped.
            getDB().delete("search_history", "group_id=? and search_string=?", new String[] {String.valueOf(group), String.valueOf(search)});
        } catch (Exception ignored) {
        }
    }

    public Cursor findSearches(String group, String search) {
        try {
            // LIKE with % on both sides matches the text anywhere, so an empty search returns the
            // whole group, newest first by _id; null is returned on error.
            return getDB().query("search_history", new String[] {"_id", "search_string"}, "group_id = ? and search_string like ?",
                    new String[] {String.valueOf(group), "%" + search + "%"}, null, null, "_id DESC");
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Can't load history for group " + group, e);
            return null;
        }
    }
}
