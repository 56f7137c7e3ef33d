package ccc71.widgetdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import lib3c.db.RefCountedDatabase;
import app.support.PriorityThread;

import java.util.ArrayList;

/**
 * Keeps track of deleted widget ids. A widget is added when deleted and
 * removed when added again.
 */
public class DeletedWidgets extends RefCountedDatabase {

    /**
     * Null means not loaded yet. It stays null if the database read fails, so the next call tries
     * again. The list is shared by the caller and background threads.
     */
    public static ArrayList<Integer> deletedIds = null;

    public DeletedWidgets(Context context) {
        super(context, new WidgetDbCallbacks());
    }

    /**
     * Tell if a widget is deleted
     *
     * @param context: the Context of the event
     * @param id:      widget id
     * @return true if deleted
     */
    public static boolean isDeleted(Context context, int id) {
        // Always return false on Kit Kat and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return false;

        // The database is read at most once after a successful load. Later calls reuse the cached
        // list.
        loadDeletedIds(context);
        // The list can still be null here when the read failed. Such widgets are treated as not
        // deleted.
        synchronized (DeletedWidgets.class) {
            if (deletedIds != null)
                return deletedIds.contains(id);
        }

        return false;
    }

    /**
     * Load list of deleted ids
     *
     * @param context calling context
     */
    public static synchronized void loadDeletedIds(Context context) {
        // Load list on demand
        if (deletedIds == null) {
            // The database is opened only to fill the cache and is closed straight away.
            DeletedWidgets dw = new DeletedWidgets(context);
            dw.loadFromDb();
            dw.close();
        }
    }

    /**
     * Mark a widget as deleted
     *
     * @param context calling context
     * @param id      widget id
     */
    public static void markDeleted(final Context context, final int id) {
        // Nothing is tracked on Kit Kat and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return;

        // Add to memory list if loaded
        synchronized (DeletedWidgets.class) {
            if (deletedIds != null)
                deletedIds.add(id);
        }

        // DB calls run in a separate thread
        new PriorityThread(5) {
            @Override
            public void runThread() {
                // Any failure is swallowed. The in-memory list was already updated before the
                // thread started, even if the database write then fails.
                try {
                    DeletedWidgets dw = new DeletedWidgets(context);
                    // Add in DB
                    dw.insertId(id);
                    // Make sure the memory list is there
                    loadDeletedIds(context);
                    dw.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
        }.start();
    }

    /**
     * Mark a widget as not deleted
     *
     * @param context calling context
     * @param id      widget id
     */
    public static void unmarkDeleted(final Context context, final int id) {
        // Nothing is tracked on Kit Kat and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return;

        // Remove from memory list if loaded
        synchronized (DeletedWidgets.class) {
            if (deletedIds != null)
                deletedIds.remove(Integer.valueOf(id));
        }

        // DB calls run in a separate thread
        new PriorityThread(5) {
            @Override
            public void runThread() {
                // Any failure is swallowed. The id was already removed from memory before this
                // runs.
                try {
                    DeletedWidgets dw = new DeletedWidgets(context);
                    // Delete in DB
                    dw.deleteId(id);
                    // Make sure the memory list is there
                    loadDeletedIds(context);
                    dw.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
        }.start();
    }

    /**
     * Insert a deleted widget id into database
     *
     * @param id widget id
     */
    public final void insertId(int id) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            // id is the primary key. Inserting an id that is already stored is rejected and leaves
            // the table unchanged.
            getDB().insert("deleted_widgets", null, values);
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to add widget " + id);
        }
    }

    /**
     * Delete a widget id from database
     *
     * @param id widget id
     */
    public final void deleteId(int id) {
        try {
            // The primary key means at most one row is deleted. An id with no row is not an error.
            getDB().delete("deleted_widgets", "id = '" + id + "'", null);
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to undelete widget " + id);
        }
    }

    /**
     * Load deleted widget ids from database into a memory list
     */
    public final void loadFromDb() {
        try {
            Cursor c = getDB().query("deleted_widgets", null, null, null, null, null, null);
            if (c != null) {
                // A fresh list replaces any cached one. An empty table gives an empty, non-null
                // list, so the table is not read again.
                ArrayList<Integer> ids = new ArrayList<>();
                if (c.moveToFirst()) {
                    do {
                        int id = c.getInt(c.getColumnIndex("id"));
                        ids.add(id);
                    } while (c.moveToNext());
                }
                c.close();
                synchronized (DeletedWidgets.class) {
                    deletedIds = ids;
                }
            }
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to read deleted widgets");
        }
    }
}
