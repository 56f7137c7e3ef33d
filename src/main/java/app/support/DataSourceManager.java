package app.support;

import android.util.Log;

import java.util.HashMap;

import lib3c.lib3c_core;

/**
 * A manager for data source data structure: tracks allocated instances and provides allocation and de-allocation hooks.
 */
public final class DataSourceManager {

    /**
     * One shared instance per class name; refCounts holds how many acquires are outstanding for
     * each key.
     */
    public final HashMap<String, DataSource> dataSources = new HashMap<>();

    // pour suivre la consommation de data sources
    public final HashMap<String, Integer> refCounts = new HashMap<>();

    /**
     * Allocate a data source instance of a given class
     * @param type the data source class type
     * @return the new or retrieved data source
     */
    public DataSource acquire(Class<? extends DataSource> type) {
        // Locking dataSources guards both maps, so counts and instances change together.
        synchronized (dataSources) {
            String key = type.getName();
            DataSource dataSource = dataSources.get(key);
            if (dataSource != null) {
                Integer refcount = refCounts.get(key);
                // An entry without a count is treated as held once, so it becomes 2.
                if (refcount == null) refcount = 1;
                refCounts.put(key, refcount + 1);
                return dataSource;
            }

            try {
                // Needs an accessible no-arg constructor. On any failure nothing is stored and
                // null is returned.
                dataSource = type.newInstance();
                dataSource.key = key;
                // init refcount
                refCounts.put(key, 1);
                dataSources.put(key, dataSource);
                Log.d("3c.widgets", "Allocating " + key + " = " + dataSource + " within data source " + this);
            } catch (Exception e) {
                Log.e("3c.widgets", "Failed to initialize new data source", e);
                return null;
            }
            return dataSource;
        }
    }

    /**
     * Pour mettre à jour les statistiques
     */
    public void refreshAll() {
        // Runs under the same lock, so acquire and release cannot alter the map mid-iteration.
        synchronized (dataSources) {
            for (String key : dataSources.keySet()) {
                DataSource dataSource = dataSources.get(key);
                if (dataSource != null) {
                    dataSource.update(lib3c_core.current());
                }
            }
        }
    }

    /**
     * Release an allocated data source
     * @param dataSource the data source to release
     */
    public void release(final DataSource dataSource) {
        // Null, as returned by a failed acquire, is ignored.
        if (dataSource == null) return;
        new PriorityThread() {
            @Override
            public void runThread() {
                synchronized (dataSources) {
                    // Only the instance still registered under its key is counted down; any other
                    // instance is ignored.
                    if (dataSources.get(dataSource.key) == dataSource) {
                        Integer refcount = refCounts.get(dataSource.key);
                        // A missing count is taken as zero, so the entry is dropped at once.
                        if (refcount == null) refcount = 0;
                        else refcount = refcount - 1;
                        if (refcount == 0) {
                            Log.d("3c.widgets", "De-allocating " + dataSource.key);
                            // last reference
                            refCounts.remove(dataSource.key);
                            dataSources.remove(dataSource.key);
                        } else refCounts.put(dataSource.key, refcount);
                    }
                }
            }
        };
    }
}
