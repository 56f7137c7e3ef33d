/*
 * Installs split code into a context. An Application context is installed directly. When no loader
 * exists yet, the application context (if any) and then the given context are each installed. When
 * a loader already exists, every split name it reports is resolved to a file and loaded into the
 * given context.
 */
package app.support;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import java.util.HashSet;

public final class SplitInstaller {
    public static void installSplits(Context context) {
        if (context instanceof Application) {
            SplitLoader.install(context, false);
            return;
        }
        final SplitLoader current = (SplitLoader) SplitLoader.instance.get();
        // With no loader yet, the application context is installed first, so the given context is
        // installed after it.
        if (current == null) {
            if (context.getApplicationContext() != null) {
                SplitLoader.install(context.getApplicationContext(), false);
            }
            SplitLoader.install(context, false);
        } else {
            SplitFileLoader splitManager = current.loader;
            // Despite the variable name, these names are the splits that get located and loaded
            // below.
            HashSet splitsToIgnore = current.getSplitNames();
            // Serialized on the file loader. Disk reads and writes are permitted for this thread
            // while loading, because loading touches split files, and failures are only logged.
            synchronized (splitManager) {
                StrictMode.ThreadPolicy previousPolicy = null;
                try {
                    // Saved first, so that the finally block can put the caller's policy back
                    // after the disk access is relaxed.
                    previousPolicy = StrictMode.getThreadPolicy();
                    StrictMode.allowThreadDiskReads();
                    StrictMode.allowThreadDiskWrites();
                } catch (Exception e) {
                    Log.i("SplitCompat", "Unable to set up strict mode.", e);
                }
                try {
                    // One located file for each reported name; the set drops any names that
                    // resolve to the same file.
                    HashSet splitsToInstall = new HashSet();
                    java.util.Iterator splitsToIgnoreIterator = splitsToIgnore.iterator();
                    while (splitsToIgnoreIterator.hasNext()) {
                        String splitNameToIgnore = (String) splitsToIgnoreIterator.next();
                        splitsToInstall.add(splitManager.fileLocator.locate(splitNameToIgnore));
                    }
                    splitManager.loadSplits(context, splitsToInstall);
                } catch (Exception e) {
                    Log.e("SplitCompat", "Error installing additional splits", e);
                } finally {
                    // Restored only if it was captured; a failed setup leaves previousPolicy null.
                    if (previousPolicy != null) {
                        StrictMode.setThreadPolicy(previousPolicy);
                    }
                }
            }
        }
    }
}
