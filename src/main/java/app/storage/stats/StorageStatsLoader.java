/*
 * Loader that measures up to three kinds of storage through one StorageSpace: internal storage
 * into usedPercent, the SD card into freePercent, and a secondary mount into totalBytes.
 * enableStats must run before the first load for the mount listener to be registered, because that
 * happens only when the StorageSpace is created.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.loader.StatsLoader;
import app.storage.MountPoints;
import ccc71.storage.StorageSpace;

public class StorageStatsLoader extends StatsLoader {
    public StorageSpace storage = null;
    public int usedPercent;

    public int totalBytes;
    public int freePercent;

    public boolean scanMounts;
    public boolean checkFree;
    public boolean checkTotal;

    /**
     * Only a value of 1 has an effect, turning on all three flags; any other value leaves them as
     * they were, and nothing here clears them.
     */
    public void enableStats(int flags) {
        if (flags == 1)
            scanMounts = true;
        if (flags == 1)
            checkFree = true;
        if (flags == 1)
            checkTotal = true;
    }

    @Override
    public void load(Context context) {

        // Created once per loader, and the listener registration inside runs only at this point,
        // so flags set later still measure but never register.
        if (storage == null) {
            storage = new StorageSpace(context);
            if (scanMounts) {
                if (storage.storageHelper == null) {
                    storage.storageHelper = new MountPoints(storage.context);
                }
                storage.storageHelper.addListener(storage.context, null);
            }
        }
        long total;
        if (checkTotal) {
            storage.measureInternal();
            total = storage.totalInternal;
            // Integer percent of free internal bytes, so 250 free of 1,000 gives 25, and a zero
            // total gives 0.
            usedPercent = total == 0 ? 0 : (int) (100 * storage.freeInternal / total);
        }

        if (checkFree) {

            storage.measureSdCard();
            total = storage.totalSdCard;
            freePercent = total == 0 ? 0 : (int) (100 * storage.freeSdCard / total);
        }

        if (scanMounts) {
            // The mount is searched for only while no path is stored, so the first choice is kept
            // for the loader's lifetime.
            if (storage.path == null) {
                if (storage.storageHelper == null) {
                    storage.storageHelper = new MountPoints(storage.context);
                }
                String[] paths = storage.storageHelper.getMountedPaths();
                if (paths != null && paths.length > 1) {
                    // With primary /storage/emulated/legacy, both it and /storage/emulated/0 are
                    // skipped, so [/storage/emulated/0, /storage/sdcard1] picks /storage/sdcard1;
                    // with one or no paths the path stays null.
                    String primary = MountPoints.getStorageRoot(storage.context).getPath();
                    // pick the first mount that is not the primary storage, also under its "/0" alias
                    for (String path : paths) {
                        if (!path.equals(primary) && !path.equals(primary.replace("/legacy", "/0"))) {
                            storage.path = path;
                            break;
                        }
                    }
                }
            }
            storage.measureStorage(storage.path);
            // totalBytes receives the percent that StorageSpace computes for the measured path.
            totalBytes = storage.getUsedPercent();
        }
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
