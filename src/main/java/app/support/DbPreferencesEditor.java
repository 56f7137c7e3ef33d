package app.support;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each preference is stored as a string row (key, value) in the "shared_prefs" table and mirrored
 * in storage.cache.
 */
public final class DbPreferencesEditor implements SharedPreferences.Editor {
    private static final String TAG = "3c.settings";

    /**
     * This is static, so values queued by any editor instance are shared and are flushed by
     * whichever instance commits next.
     */
    public static final ConcurrentHashMap<String, String> pendingWrites = new ConcurrentHashMap<>();

    public final PrefsStore storage;

    public DbPreferencesEditor(final PrefsStore preferences) {
        storage = preferences;
    }

    /**
     * Nothing is stored when there is no database or the key is null. On the main thread the value
     * only goes to the pending map and the cache, so reads see it before commit. On other threads
     * it is written at once.
     */
    public final void putValue(String k, String v) {
        if (storage.getDB() == null) {
            return;
        }

        if (k == null) {
            return;
        }

        // a null value removes the key
		if (v == null) {
			remove(k);
			return;
		}

        // compare using the in-memory cache
        String s = storage.cache.get(k);
        // This is a shortcut for the same instance; the equals test below catches equal strings
        // held in different objects.
        if (s == v)
            return;

        // refuse to write the same value twice
        if (s != null && s.equals(v))
            return;

        // A null main looper is treated like a background thread, so the value is written
        // immediately.
        if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // keep the value pending until commit
            pendingWrites.put(k, v);
            // So that content stay fresh even if not commited (in memory)
            storage.cache.put(k, v);
        } else {
            // not on the main thread, write directly
            writeWithRetry(5, k, v);
        }
    }

    /**
     * From the main thread the commit runs in a background task, so no database work happens on
     * the UI thread. Other threads commit synchronously.
     */
    @Override
    public void apply() {
        // commit off the main thread
        if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread())
            new AsyncWorkTask(-1) {
                @Override
                public Object doInBackground(Object[] params) {
                    DbPreferencesEditor.this.commit();
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    // nothing to do once committed
                }
            }.executeParallel(new Void[0]);
        else
            commit();
    }

    /**
     * A known key is updated, falling back to insert when no row changed. An unknown key is
     * replaced, falling back to update. The cache changes only after a row was written. An
     * exception sleeps 100 ms and retries, so retry 5 allows 6 attempts. After the last one the
     * value is dropped without a log.
     */
    public final void writeWithRetry(int retry, String k, String v) {
        final ContentValues cv = new ContentValues();
        cv.put("key", k);
        cv.put("value", v);
        try {
            int ret = 0;
            if (storage.contains(k)) {
                ret = storage.getDB().
                        update("shared_prefs", cv, "key = ?", new String[]{k});
                if (ret == 0) {
                    long id = storage.getDB().
                            insert("shared_prefs", null, cv);
                    if (id != -1) ret = 1;
                }
            } else {
                long id = storage.getDB().
                        replace("shared_prefs", null, cv);
                if (id != -1) ret = 1;
                if (ret == 0) {
                    ret = storage.getDB().
                            update("shared_prefs", cv, "key = ?", new String[]{k});
                }
            }
            if (ret >= 1) {
                storage.cache.put(k, v);
            } else {
                Log.e(TAG, "Failed to save shared preference " + k + " = " + v);
            }
        } catch (Exception e3) {
            if (retry > 0) {
                SystemClock.sleep(100);
                writeWithRetry(retry - 1, k, v);
            }
        }
    }

    @Override
    public SharedPreferences.Editor clear() {
        if (storage.getDB() != null) {
            // clear the table
            storage.getDB().delete("shared_prefs", null, null);

            // clear the cache
            storage.cache.clear();
        }
        // self chain
        return this;
    }

    /**
     * The shared queue is copied and the copied entries are taken out of it, and the writes below
     * use only the copy. Without a database the queued values are discarded and false is returned.
     */
    @Override
    public boolean commit() {
        // move pending values locally
        HashMap<String, String> map = new HashMap<>(pendingWrites);
        for (String key : map.keySet()) {
            pendingWrites.remove(key, map.get(key));
        }

        // avoid disk I/O if unnecessary
        if (map.size() == 0)
            return true;

        if (storage.getDB() != null) {
            Log.w(TAG, "Commiting " + map.size() + " shared preferences");
            // Each key is retried on its own. The method returns true even if some writes only
            // logged an error.
            for (String key : map.keySet()) {
                writeWithRetry(5, key, map.get(key));
            }
            map.clear();
            return true;
        } else {
            Log.e(TAG, "Could not commit " + map.size() + " shared preferences");
            return false;
        }
    }

    /**
     * When a database exists, the cache entry is dropped whether or not a row was deleted.
     */
    @Override
    public SharedPreferences.Editor remove(String k) {
        if (storage.getDB() != null) {
            int ret = storage.getDB().
                    delete("shared_prefs", "key = ?", new String[]{k});
            if (ret >= 1) {
                Log.v(TAG, "Removed key " + k);
            }
            storage.cache.remove(k);
            pendingWrites.remove(k);
        }
        // self chain
        return this;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Numbers and booleans are stored through String.valueOf, e.g. putInt(k, 42) stores "42" and
     * putBoolean(k, true) stores "true".
     */
    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        String v = String.valueOf(value);
        putValue(key, v);
        // self chain
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        String v = String.valueOf(value);
        putValue(key, v);
        // self chain
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        String v = String.valueOf(value);
        putValue(key, v);
        // self chain
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        String v = String.valueOf(value);
        putValue(key, v);
        // self chain
        return this;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        // self chain
        putValue(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        // string sets are not supported
        // self chain
        return this;
    }
}
