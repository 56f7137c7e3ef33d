/*
 * Keeps track of where storage is mounted for an Android app. The static helpers work out a shared
 * storage root from the app's external files directories, or from Environment if that fails, and
 * build the Android/data base path from it. Each instance holds mountedPaths, which
 * refresh(context, false) fills from StorageUtils.getStorageRoots. refresh(context, true) instead
 * parses mount table lines into the parallel lists mountPoints, fsTypes and devices.
 * MountReceiver, registered by addListener, keeps mountedPaths up to date from media mount and
 * unmount broadcasts.
 */
package app.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;

import ccc71.shell.CommandRunner;
import ccc71.storage.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import lib3c.lib3c_root;

public class MountPoints {
    public ArrayList<String> mountedPaths = new ArrayList<>();
    public ArrayList<String> mountPoints = new ArrayList<>();
    public ArrayList<String> fsTypes = new ArrayList<>();
    public ArrayList<String> devices = new ArrayList<>();
    public Context context;
    /**
     * Static cache shared by all instances and callers; once it is non-null, getStorageRoot
     * returns it without working it out again.
     */
    public static File storageRoot = null;
    public MountPoints(Context c) {
        context = c.getApplicationContext();
        refresh(context, false);
    }

    public static File getStorageRoot(Context context) {
        if (storageRoot == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && context != null) {
                // look for external storage using ExternalFilesDirs
                File[] dirs;
                try {
                    dirs = context.getExternalFilesDirs("");
                } catch (Exception e) {
                    // do nothing
                    dirs = new File[0];
                }
                if (dirs.length != 0 && dirs[0] != null) {
                    File internal = dirs[0];
                    // Removes the app-specific suffix, so
                    // /storage/emulated/0/Android/data/<package>/files becomes
                    // /storage/emulated/0.
                    storageRoot = new File(internal.getPath().replace(
                            "/Android/data/" + context.getPackageName() + "/files", ""));
                    try {
                        // If canonicalising fails, the uncanonicalised path is kept.
                        storageRoot = storageRoot.getCanonicalFile();
                    } catch (IOException e) {
                        // do nothing
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // Fix root
                        File legacy = new File(storageRoot.getPath().replace("/0", "/legacy"));
                        if (legacy.exists() && legacy.isDirectory()) {
                            storageRoot = legacy;
                        }
                    }
                }
            }
        }

        // failed, go with standard
        if (storageRoot == null) {
            // Reached on pre-KitKat devices, with a null context, or when getExternalFilesDirs
            // gave nothing usable. The same legacy substitution applies here.
            File ext = Environment.getExternalStorageDirectory();
            if (ext != null) {
                // fix root
                File legacy = new File(ext.getPath().replace("/0", "/legacy"));
                if (legacy.exists() && legacy.isDirectory()) {
                    storageRoot = legacy;
                }
                else {
                    storageRoot = ext;
                }
            }
        }
        return storageRoot;
    }

    public static String getStorageBasePath(Context context) {
        File example = context.getExternalFilesDir(null);
        File parent;
        if (example != null) {
            parent = example.getParentFile();
            if (parent != null) {
                // With .../Android/data/<package>/files, the parent is the package directory, so
                // its parent .../Android/data is returned. Any other layout returns the parent
                // itself.
                if (parent.getName().equals(context.getPackageName()))
                    return parent.getParentFile().getAbsolutePath();
                else
                    return parent.getAbsolutePath();
            }
        }
        // Fallback when there is no external files directory. Example: a root of
        // /storage/emulated/0 gives /storage/emulated/0/Android/data.
        File root = getStorageRoot(context);
        return root + "/Android/data";
    }

    public MountReceiver receiver;
    public static class MountReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so the registered receiver does not keep its MountPoints alive. Once
         * that object is collected, broadcasts are ignored.
         */
        public WeakReference<MountPoints> owner;

        public MountReceiver(MountPoints root) {
            owner = new WeakReference<>(root);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MountPoints mp = owner.get();
            if (mp != null) {
                // An unmount removes only the exact path string carried in the intent's data URI.
                // Any other broadcast, such as a mount, rebuilds mountedPaths through
                // refresh(context, false).
                if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction()) && intent.getData() != null) {
                    mp.mountedPaths.remove(intent.getData().getPath());
                } else {
                    mp.refresh(context, false);
                }
            }
        }
    }

    public void addListener(Context context, MountListener listener) {
        if (context != null) {
            // Two filters are needed, one per action. Each is restricted to the "file" scheme so
            // that it matches the media broadcasts' data URIs. Both register the same receiver on
            // the application context.
            IntentFilter mFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            context = context.getApplicationContext();
            mFilter.addDataScheme("file");
            receiver = new MountReceiver(this);
            context.registerReceiver(receiver, mFilter);
            mFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
            mFilter.addDataScheme("file");
            context.registerReceiver(receiver, mFilter);
        }
    }

    public interface MountListener {

    }

    /**
     * With cli false, only mountedPaths is rebuilt. With cli true, it reads /proc/mounts without
     * root, then with su if su is available, and finally runs mount with a 15000 timeout. Entry i
     * of mountPoints, fsTypes and devices always describes the same line.
     */
    public final void refresh(Context context, boolean cli) {
        if (!cli) {
            mountedPaths.clear();
            mountedPaths.addAll(Arrays.asList(StorageUtils.getStorageRoots(context)));
        } else {
            fsTypes.clear();
            devices.clear();
            mountPoints.clear();
            int i, np;
            // Step 1: read /proc/mounts
            ArrayList<String> mounts = lib3c_root.catFile(false, "/proc/mounts");
            if (mounts == null && CommandRunner.suAvailable)
                mounts = lib3c_root.catFile(true, "/proc/mounts");

            // Step 2: call mount
            if (mounts == null) {
                CommandRunner cr = new CommandRunner("mount", false);
                cr.execute(15000);
                mounts = cr.getOutput();
            }

            // Step 3: parse mount output to get 'real' mount points
            np = mounts.size();
            // For each mount point
            for (i = 0; i < np; i++) {
                // Splits on runs of spaces, so aligned columns do not produce empty fields.
                String[] mp = mounts.get(i).split(" +");

                if (mp.length < 2)
                    continue;

                // Lines may be "device on path type fs ..." or "device path fs ..."
                int start = 0;
                // "dev on /mnt/usb type vfat (rw)" gives start 1 and type true, so the mount point
                // is mp[2] and the filesystem is mp[4]. "dev /mnt/usb vfat rw 0 0" gives start 0,
                // so they are mp[1] and mp[2].
                if (mp[1].equals("on"))
                    start = 1;
                boolean type = false;
                if (start == 1)
                    type = mp[3].equals("type");

                String mount = mp[1+start];
                // skip hidden paths and lines without a filesystem type
                if (mount.contains("/.") || mp.length <= 3+start+(type ? 1 : 0))
                    continue;
                // Only reached once the length check above guarantees that the filesystem index
                // exists.
                mountPoints.add(mount);
                fsTypes.add(mp[2+start+(type ? 1 : 0)]);
                devices.add(mp[0]);
            }
        }
    }

    public String[] getMountedPaths() {
        // Returns a new array, so later refreshes do not change what the caller holds.
        return mountedPaths.toArray(new String[0]);
    }
}
