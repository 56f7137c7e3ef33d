/*
 * Lazily creates one shared PackageHelper, preferring the application context over the one passed
 * in. getOrCreate is synchronized, so concurrent first calls on the shared instance build only one
 * helper, and contexts passed later are ignored.
 */
package ccc71.pkg;

import android.content.Context;

/**
 * Holds a single PackageHelper bound to the application context
 */
public class PackageHelperProvider {
    public PackageHelper helper = null;

    public final synchronized PackageHelper getOrCreate(Context context) {
        if (helper == null) {
            // Falls back to the given context only when it has no application context.
            if (context.getApplicationContext() != null)
                context = context.getApplicationContext();
            helper = new PackageHelper(context);
        }
        return helper;
    }

    public static PackageHelperProvider instance = new PackageHelperProvider();
    public static PackageHelper getHelper(Context context) {
        return instance.getOrCreate(context);
    }
}
