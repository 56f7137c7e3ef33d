package ccc71.config;

import android.util.Log;

import java.util.HashMap;

import app.support.PriorityThread;
import ccc71.loader.StatsLoader;

import lib3c.lib3c_core;

/**
 * A manager for data source data structure: tracks allocated instances and provides allocation and de-allocation hooks.
 */
public final class ConfigStore {

    /**
     * One shared instance per class name; refCounts holds how many obtains are outstanding for
     * each key.
     */
    public final HashMap<String, StatsLoader> dataSources = new HashMap<>();

    // pour suivre la consommation de data sources
    public final HashMap<String, Integer> refCounts = new HashMap<>();

    /**
     * Allocate a data source instance of a given class
     * @param type the data source class type
     * @return the new or retrieved data source
     */
    public StatsLoader obtain(Class<? extends StatsLoader> type) {
        // Locking dataSources guards both maps, so counts and instances change together.
        synchronized (dataSources) {
            String key = type.getName();
            StatsLoader dataSource = dataSources.get(key);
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
                ConfigFlags.dirty = true;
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
    public void commit() {
        // Runs under the same lock, so obtain and recycle cannot alter the map mid-iteration.
        synchronized (dataSources) {
            for (String key : dataSources.keySet()) {
                StatsLoader dataSource = dataSources.get(key);
                if (dataSource != null) {
                    dataSource.load(lib3c_core.current());
                }
            }
            ConfigFlags.dirty = false;
        }
    }

    /**
     * Release an allocated data source
     * @param dataSource the data source to recycle
     */
    public void recycle(final StatsLoader dataSource) {
        // Null, as returned by a failed obtain, is ignored.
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
        }.start();
    }
}
