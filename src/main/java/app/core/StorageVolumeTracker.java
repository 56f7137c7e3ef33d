/*
 * Refreshes storage usage figures on demand. The first update creates a StorageInfo and, when
 * external scanning is on, registers one receiver for both mount and unmount broadcasts on the
 * file scheme. Every update then recomputes internal and mount usage as whole percentages. For
 * external scanning it also picks a secondary path once and stores that path's usage in freeSpace.
 * Receiver registration happens only on the first call, so scan flags set later never register it.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

public class StorageVolumeTracker extends UpdatableSource {
    public int externalPercent;
    public int freeSpace;
    public int internalPercent;
    public boolean scanExternal;
    public boolean scanInternal;
    public boolean scanMounts;
    /**
     * Null until the first update, then created once and reused for every later update.
     */
    public StorageInfo tracker = null;

    @Override
    public final void updateStorage(Context context) {
        if (this.tracker == null) {
            StorageInfo info = new StorageInfo(context);
            this.tracker = info;
            if (this.scanExternal) {
                StorageVolumes volumes = info.volumes;
                Context context2 = info.context;
                // Creates the volumes only when the info does not already hold one.
                if (volumes == null) {
                    info.volumes = new StorageVolumes(context2);
                }
                StorageVolumes volumes2 = info.volumes;
                if (context2 != null) {
                    Context applicationContext = context2.getApplicationContext();
                    IntentFilter intentFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
                    intentFilter.addDataScheme("file");
                    MountReceiver receiver = new MountReceiver(1);
                    // The receiver holds the volumes only through a weak reference, so registering
                    // it with the application context does not by itself keep them reachable.
                    receiver.target = new WeakReference<>(volumes2);
                    volumes2.receiver = receiver;
                    applicationContext.registerReceiver(receiver, intentFilter);
                    IntentFilter intentFilter2 = new IntentFilter("android.intent.action.MEDIA_UNMOUNTED");
                    intentFilter2.addDataScheme("file");
                    // The same receiver instance, stored on the volumes, is registered a second
                    // time for the unmount action.
                    applicationContext.registerReceiver(volumes2.receiver, intentFilter2);
                }
            }
        }
        if (this.scanInternal) {
            this.tracker.updateInternal();
            StorageInfo info2 = this.tracker;
            long j = info2.internalTotal;
            // Integer percent, truncated; 37 used of 120 total gives 3700 / 120 = 30, and a zero
            // total gives 0 instead of dividing by zero.
            this.internalPercent = j != 0 ? (int) ((info2.internalUsed * 100) / j) : 0;
        }
        if (this.scanMounts) {
            this.tracker.updateExternal();
            StorageInfo info3 = this.tracker;
            long j2 = info3.externalTotal;
            this.externalPercent = j2 != 0 ? (int) ((info3.externalUsed * 100) / j2) : 0;
        }
        if (this.scanExternal) {
            StorageInfo info4 = this.tracker;
            Context context3 = info4.context;
            // The search runs only while no secondary path is known, so a path once found is kept
            // for every later update.
            if (info4.secondaryPath == null) {
                if (info4.volumes == null) {
                    info4.volumes = new StorageVolumes(context3);
                }
                String[] list = info4.volumes.getPaths();
                // Zero or one path means there is no secondary storage, and the path stays null.
                if (list != null && list.length > 1) {
                    String path = StorageVolumes.getPrimaryStorage(context3).getPath();
                    int length = list.length;
                    int i = 0;
                    // pick the first path that is not the primary storage
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        String str = list[i];
                        // Excludes both the primary path and its form with "/legacy" replaced by
                        // "/0"; a primary of "/storage/emulated/legacy" also rules out
                        // "/storage/emulated/0".
                        if (!str.equals(path) && !str.equals(path.replace("/legacy", "/0"))) {
                            info4.secondaryPath = str;
                            break;
                        }
                        i++;
                    }
                }
            }
            // Runs even when no secondary path was found, in which case null is passed.
            info4.updateSecondary(info4.secondaryPath);
            this.freeSpace = this.tracker.getSecondaryUsage();
        }
    }

    /**
     * Turns on all three scans; it must be called before the first updateStorage for the mount
     * receivers to be registered.
     */
    public final void enableAll() {
        this.scanInternal = true;
        this.scanExternal = true;
        this.scanMounts = true;
    }
}
