package app.core;

import android.util.Log;

/**
 * Runs one job chosen by its index on the given data.
 */
public class IndexedRunnable implements Runnable {
    public final int index;
    public final Object data;

    public IndexedRunnable(int index, Object data) {
        this.index = index;
        this.data = data;
    }

    @Override
    public void run() {
        if (index == 27) {
            // Fork report: this build has no network access, so the report is only logged.
            Log.i("3c.app", "Fork report " + data);
        }
    }
}
