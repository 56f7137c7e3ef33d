package app.core;

import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes icons held in memory to the icon database in the background. Mode 1: the icons flushed
 * from a closing IconCache. It starts running as soon as it is built.
 */
public final class AsyncIconCache extends Thread {
    public final int mode;
    public final IconCache cache;
    public final HashMap icons;

    public AsyncIconCache(int mode, IconCache cache, HashMap icons) {
        this.mode = mode;
        this.cache = cache;
        this.icons = icons;
        start();
    }

    @Override
    public final void run() {
        IconCache db = new IconCache(cache.context, 0);
        try {
            for (Object o : icons.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (entry.getValue() != null)
                    db.storeIcon((String) entry.getKey(), (BitmapDrawable) entry.getValue());
            }
        } finally {
            db.close();
        }
    }
}
