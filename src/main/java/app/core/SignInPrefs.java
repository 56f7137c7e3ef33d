/*
 * Wraps the private "com.google.android.gms.signin" SharedPreferences file in a lazily created
 * process-wide instance. getInstance builds it under a static lock from the application context,
 * and reads and removals take the instance's own lock. combineKey builds per-account keys.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

import app.support.StringHelpers;
import app.util.CommonUtils;

public final class SignInPrefs
{
    public static SignInPrefs instance;
    public static final ReentrantLock instanceLock = new ReentrantLock();

    public final ReentrantLock lock = new ReentrantLock();
    public final SharedPreferences prefs;

    public SignInPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInPrefs getInstance(Context context) {
        CommonUtils.requireNonNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new SignInPrefs(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * Joins the account name, a colon and the key, so one preference file holds values for several
     * accounts.
     */
    public static final String combineKey(String accountName, String key) {
        return StringHelpers.concat3(accountName, ":", key);
    }

    public final String getString(String key) {
        lock.lock();
        try {
            // Returns null when the key is absent.
            return prefs.getString(key, null);
        } finally {
            lock.unlock();
        }
    }

    public final void remove2(String key) {
        lock.lock();
        try {
            // apply writes to disk asynchronously; the lock covers only the in-memory edit.
            prefs.edit().remove(key).apply();
        } finally {
            lock.unlock();
        }
    }
}
