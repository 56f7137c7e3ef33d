package ccc71.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * A database shared by all instances of the same name: it stays open while any instance holds it
 * and is closed when the last one is released.
 */
public class BaseDatabase {
    public static final HashMap<String, Helper> helpers = new HashMap<>();

    public final Context context;
    public final Helper helper;
    public boolean released;

    public static class Helper extends SQLiteOpenHelper {
        public final DatabaseCallback callback;
        public int openCount;

        public Helper(Context context, DatabaseCallback callback) {
            super(context, callback.getName(), null, callback.getVersion());
            this.callback = callback;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            callback.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            callback.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            callback.onOpen(db);
        }
    }

    public BaseDatabase(Context context, DatabaseCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (helpers) {
            Helper h = helpers.get(callback.getName());
            if (h == null) {
                h = new Helper(this.context, callback);
                helpers.put(callback.getName(), h);
            }
            h.openCount++;
            helper = h;
        }
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * How many instances still hold this database.
     */
    public int getOpenCount() {
        synchronized (helpers) {
            return helper.openCount;
        }
    }

    /**
     * Releases this instance's hold once; the last release closes the database.
     */
    public void release() {
        synchronized (helpers) {
            if (released) {
                return;
            }
            released = true;
            if (--helper.openCount == 0) {
                helper.close();
                helpers.remove(helper.callback.getName());
            }
        }
    }

    public void close() {
        release();
    }
}
