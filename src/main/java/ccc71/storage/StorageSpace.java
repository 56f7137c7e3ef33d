/*
 * Measures file-system capacity with StatFs for three targets: a given path, the data directory
 * and the storage root reported by MountPoints. Each result is stored as a free/total pair in
 * kilobytes in public fields, which callers read after the matching measure call. The constructor
 * keeps the application context, which measureSdCard needs and finalize uses to unregister a
 * receiver held by storageHelper. A failed measurement logs the error and leaves the previous
 * values in place.
 */
package ccc71.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import app.storage.MountPoints;

import java.io.File;
import java.util.HashMap;

public class StorageSpace {
    public long freeSpace;
    public long totalSpace;

    public long freeInternal;
    public long totalInternal;
    
    public long freeSdCard;
    public long totalSdCard;
    public MountPoints storageHelper = null;
    public String path = null;
    public Context context;

    /**
     * Gives free space as a whole percentage of the total, truncated: 250 free of 1000 total
     * yields 25. A zero total, as before any measurement, yields 0 instead of dividing by zero.
     */
    public int getUsedPercent() {
        if (totalSpace != 0)
            return (int) ((freeSpace * 100) / totalSpace);
        return 0;

    }

    /**
     * A null path is ignored. Results are bytes divided by 1024, so 1000 available blocks of 4096
     * bytes give 4000 KB free.
     */
    public void measureStorage(String path) {
        if (path != null) {
            try {
                StatFs stats = new StatFs(path);
                long size, count;
                // The long getters exist from API 18; older releases use the int variants.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    size = stats.getBlockSizeLong();
                    count = stats.getBlockCountLong();
                    freeSpace = stats.getAvailableBlocksLong();
                }
                else {
                    size = stats.getBlockSize();
                    count = stats.getBlockCount();
                    freeSpace = stats.getAvailableBlocks();
                }
                freeSpace = freeSpace * size;
                totalSpace = count * size;
                freeSpace = freeSpace / 1024;
                totalSpace = totalSpace / 1024;
            } catch (IllegalArgumentException e) {
                Log.e("3c.files", "Failed to get free space on " + path, e);
            }
        }
    }

    public void measureInternal() {
        try {
            StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
            // freeInternal briefly holds the block size, so totalInternal must be computed before
            // freeInternal is overwritten with the free figure.
            freeInternal = stats.getBlockSize();
            totalInternal = stats.getBlockCount();
            long free = stats.getAvailableBlocks();
            totalInternal = totalInternal * freeInternal / 1024;
            freeInternal = free * freeInternal / 1024;
        } catch (IllegalArgumentException e) {
            Log.e("3c.files", "Failed to get internal free space");
        }
    }

    public void measureSdCard() {
        try {
            File sdCardDir = MountPoints.getStorageRoot(context);
            if (sdCardDir == null)
                return;
            StatFs sfs = new StatFs(sdCardDir.getPath());
            long free;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Same pattern as the internal measurement: freeSdCard holds the block size until
                // the free total replaces it below.
                freeSdCard = sfs.getBlockSizeLong();
                totalSdCard = sfs.getBlockCountLong();
                free = sfs.getAvailableBlocksLong();
            }
            else {
                freeSdCard = sfs.getBlockSize();
                totalSdCard = sfs.getBlockCount();
                free = sfs.getAvailableBlocks();
            }
            totalSdCard = totalSdCard * freeSdCard / 1024;
            freeSdCard = free * freeSdCard / 1024;
        } catch (IllegalArgumentException e) {
            Log.e("3c.files", "Failed to get free space on internal SD card", e);
        }
    }

    /**
     * Unregisters the receiver from the application context, the one the constructor stores. Both
     * references are then cleared, so a second run does nothing.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (storageHelper != null) {
            if (storageHelper.receiver != null && context != null) {
                context.getApplicationContext().unregisterReceiver(storageHelper.receiver);
                storageHelper.receiver = null;
            }
            storageHelper = null;
        }
    }

    @SuppressLint("SdCardPath")
    public StorageSpace(Context context) {
        super();
        new HashMap<>();
        // The application context is kept, so the object does not retain the caller's own context.
        if (context != null)
            this.context = context.getApplicationContext();
        File sdcard = MountPoints.getStorageRoot(context);
        if (sdcard != null) {
            sdcard.getPath();
        }
    }
}
