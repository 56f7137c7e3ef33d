/*
 * Shares one SQLiteDatabase per database name among many objects by reference counting. Each
 * instance adds one to the static count for its spec's name when built and subtracts one in close;
 * the first reference opens the database through DbOpenHelper and the last one closes it, with
 * both steps under the static LOCK. Subclasses reach the connection through getDB, which reopens
 * it if it is missing from the shared map. A finalizer logs instances dropped without close, using
 * a stack trace captured at construction.
 */
package lib3c.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;

import app.core.DbOpenHelper;
import app.core.DbSpec;
import app.core.TaskRunner;

import java.util.HashMap;

import lib3c.lib3c_root;

public abstract class RefCountedDatabase {
    // Ref counts and open databases are shared statically, keyed by database name
    public static final Object LOCK = new Object();

    /**
     * Raw maps from database name to the open SQLiteDatabase and to its Integer reference count;
     * values are cast when read.
     */
    public static final HashMap openDatabases = new HashMap();
    public static final HashMap lockCounts = new HashMap();

    public final Context context;
    /**
     * Created in the first constructor so a leak warning points at where the instance was made;
     * cleared by close.
     */
    public Exception leakTrace;
    /**
     * Per-instance flag that makes close release this instance's reference only once.
     */
    public boolean opened;
    public DbSpec spec;
    public DbOpenHelper helper;

    /**
     * Instantiates a new reference counted database.
     *
     * @param context the context
     */
    public RefCountedDatabase(Context context, DbSpec spec) {
        this.context = context.getApplicationContext();
        this.spec = spec;

        leakTrace = new Exception("Process has leaked " + this.getClass().getName());

        synchronized (LOCK) {
            // Worked case: with no count recorded getLockCount gives -1, clamped to 0 and raised
            // to 1, so open runs; a second instance takes it from 1 to 2 and reuses the stored
            // database.
            int lock_count = Math.max(getLockCount(), 0);
            lockCounts.put(getDbName(), ++lock_count);
            if (lock_count == 1) {
                open();
            }
            opened = true;
        }

    }

    public final String getDbName() {
        if (spec != null) {
            return spec.getName();
        } else {
            return null;
        }
    }

    /**
     * Adopts an already open database: it is stored under the spec's name and counted, but no
     * DbOpenHelper is made and leakTrace stays null.
     */
    public RefCountedDatabase(Context context, DbSpec spec, SQLiteDatabase database) {
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = null;
        }
        this.spec = spec;

        synchronized (LOCK) {
            openDatabases.put(getDbName(), database);
            int lock_count = Math.max(getLockCount(), 0);
            lockCounts.put(getDbName(), ++lock_count);
            opened = true;
        }

    }

    public final void open() {
        if (helper == null) {
            helper = new DbOpenHelper(context, spec);
        }

        try {
            // Another instance may already have opened this database, so the shared map is checked
            // before asking the helper.
            SQLiteDatabase db = (SQLiteDatabase) openDatabases.get(getDbName());
            if (db == null) {
                db = helper.getWritableDatabase();
                openDatabases.put(getDbName(), db);
                if (db.isReadOnly()) {
                    Log.e("3c.db", "DB is READ-ONLY, attempting to repair");

                    // Now close and reopen
                    db.close();

                    // Repair path: through lib3c_root the app's data directory is handed to the
                    // app's uid and set to mode 755, then the database is opened again; a result
                    // that is still read-only is only logged.
                    int uid = context.getApplicationInfo().uid;
                    String data_dir = context.getApplicationInfo().dataDir;
                    lib3c_root.chown(lib3c_root.rootAccess(), true, String.valueOf(uid), String.valueOf(uid), data_dir);
                    lib3c_root.chmod(lib3c_root.rootAccess(), true, "755", data_dir);

                    db = helper.getWritableDatabase();
                    openDatabases.put(getDbName(), db);
                    if (db.isReadOnly()) {
                        Log.e("3c.db", "Can't open WRITABLE DB");
                    }
                } else if (!db.isOpen()) {
                    Log.e("3c.db", "DB is NOT actually opened, attempting again in 1 second");
                    db.close();
                    openDatabases.remove(getDbName());
                    // Waits 500 ms, then retries through a recursive open call, repeating for as
                    // long as the database comes back not open.
                    SystemClock.sleep(500);
                    open();
                    return;
                }

                // spec.onOpen runs only when this call obtained a new database, not when an
                // existing one was reused.
                spec.onOpen(db);
            }
        } catch (Exception e) {
            // Failures are logged, not thrown, so the map can be left without a database; getDB
            // calls open again in that case.
            Log.e("3c.db", "Can't open DB", e);
        }
    }

    /**
     * Releases this reference and closes the database once no reference remains.
     */
    public void close() {
        // A repeated close on the same instance returns here and leaves the shared count
        // untouched.
        if (!opened) {
            return;
        }
        leakTrace = null;
        opened = false;

        synchronized (LOCK) {
            int lock_count = getLockCount();

            // The count is kept from going below 0.
            if (lock_count > 0) {
                lock_count -= 1;
            }

            lockCounts.put(getDbName(), lock_count);

            if (lock_count == 0) {
                // The last reference closes the shared database; the helper is closed only if this
                // instance created one, and spec is cleared along with it.
                SQLiteDatabase db = (SQLiteDatabase) openDatabases.remove(getDbName());
                if (db != null) {
                    db.close();
                }
                if (helper != null) {
                    helper.close();
                    helper = null;
                    spec = null;
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // An instance that never called close still has leakTrace set or opened true; instances
        // whose simple class name is lib3c_shared_prefs are not reported.
        if ((leakTrace != null || opened) && !getClass().getSimpleName().equals("lib3c_shared_prefs")) {
            Log.w("3c.db", getClass().getName() + ".close() was never called to clean-up resources", leakTrace);

            new TaskRunner(2, this);
        }
    }

    /**
     * Gets the database.
     *
     * @return the database
     */
    public SQLiteDatabase getDB() {
        // Checked and opened under LOCK, which open() also runs under.
        synchronized (LOCK) {
            if (openDatabases.get(getDbName()) == null) {
                Log.e("3c.db", "Error DB is NULL, lock_count = " + lockCounts.get(getDbName()), new Exception("DB is NULL or closed"));
                open();
            }

            return (SQLiteDatabase) openDatabases.get(getDbName());
        }
    }

    /**
     * Get the ref count
     *
     * @return -1 if no count is recorded
     */
    public int getLockCount() {
        Integer res = (Integer) lockCounts.get(getDbName());
        if (res == null) {
            return -1;
        }
        return res;
    }
}
