package ccc71.loader;

import android.content.Context;

/**
 * A data loader shared by widgets through ccc71.config.ConfigStore, which gives it its key and
 * calls load on each commit.
 */
public abstract class StatsLoader {
    public String key;

    public abstract void load(Context context);

    public boolean isCacheable() {
        return true;
    }
}
