/*
 * Keeps search strings per group in the search_history table. loadHistory returns a cursor over
 * one group's strings, newest first. saveSearchString adds a string only when that group does not
 * already hold it.
 */
package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public final class SearchHistoryDb extends DatabaseHelperBase
{
    public SearchHistoryDb(Context context) {
        super(context, new DatabaseVariant(5));
    }

    public final Cursor loadHistory(String group) {
        Cursor cursor;
        try {
            String[] columns = new String[]{"_id", "search_string"};
            // LIKE '%%' matches any non-null string, so rows with a null search_string are left
            // out, and _id DESC puts the latest insert first. The method returns null when the
            // query throws; otherwise the caller owns the cursor and must close it.
            cursor = this.getDB().query("search_history", columns, "group_id = ? and search_string like '%%'",
                    new String[]{String.valueOf(group)}, null, null, "_id DESC");
            Log.d("3c.ui.utils", "Loaded history cursor " + cursor + " for group " + group + " with " + cursor.getCount() + " strings");
        }
        catch (Exception ex) {
            Log.e("3c.ui.utils", "Can't load history for group " + group, ex);
            cursor = null;
        }
        return cursor;
    }

    public final boolean saveSearchString(String group, String search) {
        // Returns false only for a duplicate: saving foo twice in group g returns false the second
        // time. A failed check counts as no duplicate, and a failed insert is only logged, so the
        // method still returns true.
        boolean exists = false;
        try {
            String[] columns = new String[]{"_id", "search_string"};
            Cursor cursor = this.getDB().query("search_history", columns, "group_id = ? and search_string = ?",
                    new String[]{String.valueOf(group), String.valueOf(search)}, null, null, null);
            if (cursor != null) {
                exists = cursor.getCount() != 0;
                cursor.close();
            }
        }
        catch (Exception ex) {
            exists = false;
            Log.e("3c.ui.utils", "Can't check history for group " + group + " / " + search, ex);
        }
        if (exists) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", group);
        contentValues.put("search_string", search);
        try {
            this.getDB().insert("search_history", null, contentValues);
            Log.d("3c.ui.utils", "Insert " + search + " into search history for " + group);
        }
        catch (Exception ex) {
            Log.w("3c.ui.utils", "Failed to store search string " + group + " / " + search, ex);
        }
        return true;
    }
}
