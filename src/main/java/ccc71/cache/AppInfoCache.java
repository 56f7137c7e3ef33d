/*
 * Caches app icons and display names for installed packages or APK files in a SQLite database,
 * with in-memory maps in front of it. Icon lookups go from the per-instance iconCache to the icons
 * table, then to the package manager, and a newly built icon is saved as a 128x128 PNG. Names are
 * read from one static map that is loaded once from the names table, with the package manager as
 * fallback and new names written back. Constructing an instance increments a static reference
 * count under cacheLock, and close decrements it; the shared static caches are dropped only when
 * the count reaches zero.
 */
package ccc71.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import apps.Listener;
import apps.PackageUtils;
import app.util.CommonUtils;
import lib3c.db.RefCountedDatabase;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import lib3c.lib3c_root;

/**
 * SQLite database handler
 *
 */
public class AppInfoCache extends RefCountedDatabase implements Listener {
    /**
     * Icons keyed by package name, one map per instance and guarded by its own monitor rather than
     * cacheLock.
     */
    public final HashMap<Object, BitmapDrawable> iconCache = new HashMap<>();

    /**
     * Package name to display name, shared by all instances; it is null until loadNameCache runs
     * and after the last close.
     */
    public static HashMap<String, String> nameCache;

    /**
     * Guards nameCache, objectCache and refCount across all instances.
     */
    public static final Object cacheLock = new Object();
    /**
     * Number of open instances; the constructor increments it and close decrements it.
     */
    public static Integer refCount = 0;

    /**
     * Construct the apps database cache
     */
    public AppInfoCache(Context context) {
        super(context, new AppsDbSchema());
        synchronized (cacheLock) {
            ++refCount;
        }
    }

    /**
     * Create the icon from the app's APK and store it in the DB
     */
    public final BitmapDrawable createAppIcon(ApplicationInfo ai) {
        Drawable icon;
        try {
            // A StateListDrawable is reduced to its current state, a BitmapDrawable is scaled
            // through PackageUtils, and any other drawable is drawn onto a 128x128 ARGB canvas;
            // the result is then stored with saveIconToDb.
            icon = context.getPackageManager().getApplicationIcon(ai);

            // use the current state of a StateListDrawable
            if (icon instanceof StateListDrawable) {
                icon = ((StateListDrawable) icon).getCurrent();
            }
            Bitmap bitmap;
            BitmapDrawable bdrawable;
            if (icon instanceof BitmapDrawable) {
                bdrawable = PackageUtils.scaleDrawable((BitmapDrawable) icon, 128, 128);
            } else {
                // draw other drawables into a bitmap
                bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, 128, 128);
                icon.draw(canvas);
                bdrawable = new BitmapDrawable(context.getResources(), bitmap);
            }
            saveIconToDb(ai.packageName, bdrawable);
            return bdrawable;
        } catch (Throwable ex) {
            Log.e("3c.apps", "Failed to create drawable from APK " + ai.packageName + " in DB", ex);
            System.gc();
        }
        return null;
    }

    public final BitmapDrawable readIconFromDb(String packageName) {
        // check DB
        Cursor cursor = null;
        try {
            // Only the first matching row is used; the package column is the primary key, so at
            // most one row can match.
            cursor = getDB().query("icons", new String[]{"icon"},
                    "package = ?", new String[]{packageName}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final byte[] compressed = cursor.getBlob(cursor.getColumnIndex("icon"));
                Bitmap bitmap = BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
                BitmapDrawable bdrawable = new BitmapDrawable(context.getResources(), bitmap);
                return bdrawable;
            }
        } catch (Exception ex) {
            Log.e("3c.apps", "Failed loading package drawable " + packageName, ex);
        } finally {
            // The cursor is closed on every path, including when decoding throws.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    // do nothing
                }
            }
        }
        return null;
    }

    public BitmapDrawable loadIcon(String packageName, String apkPath) {
        try {
            // Lookup order is the database, then the installed package, then the archive at
            // apkPath, so an uninstalled APK can still supply an icon.
            BitmapDrawable bdrawable = readIconFromDb(packageName);
            if (bdrawable == null) {
            	ApplicationInfo ai = PackageUtils.findApplicationInfo(context, packageName);
            	if (ai == null && apkPath != null) {
            		// For paths under /mnt/asec/ the file is set to mode 644 through lib3c_root
            		// before the existence check and archive parse.
            		if (apkPath.startsWith("/mnt/asec/"))
            			lib3c_root.chmod(true, false, "644", apkPath);
            		
	                // try from package archive info
            		if (CommonUtils.resolveFile(apkPath).exists()) {
                        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
                        if (pi != null && pi.applicationInfo != null) {
                            // Archive info from getPackageArchiveInfo has no source path, so both
                            // dirs are set to apkPath; the package manager needs them to load the
                            // icon resource from the file.
                            pi.applicationInfo.sourceDir = apkPath;
                            pi.applicationInfo.publicSourceDir = apkPath;
                            ai = pi.applicationInfo;
                        } else {
                        	Log.e("3c.apps", "No package info from archive " + apkPath);
                        }
                    }
                }
                if (ai != null) {
                	bdrawable = createAppIcon(ai);
                }
            }
            return bdrawable;
        } catch (Exception ex) {
            Log.e("3c.apps", "Failed to retrieve icon", ex);
        }
        return null;
    }

    @Override
    public void close() {
        // The database is closed first; the shared caches are cleared only when this was the last
        // counted instance.
        super.close();

        synchronized (cacheLock) {
            // The refCount > 0 guard stops extra close calls from driving the count negative.
            if (refCount > 0) {
                --refCount;
                if (refCount == 0) {
                    if (nameCache != null) {
                        nameCache.clear();
                        nameCache = null;
                    }

                    if (objectCache != null) {
                        objectCache.clear();
                        objectCache = null;
                    }
                }
            }
        }
    }

    public void saveIconToDb(String packageName, Drawable icon) {
        // check DB
        try {
            // create bitmap
            Bitmap result;
            // The stored bitmap is always passed through PackageUtils.scaleBitmap to 128x128 and
            // compressed as PNG, which is lossless, so the quality argument of 100 has no effect.
            if (icon instanceof BitmapDrawable) {
            	result = ((BitmapDrawable) icon).getBitmap();
            } else {
                // draw other drawables into a bitmap
            	result = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                icon.setBounds(0, 0, 128, 128);
                icon.draw(canvas);
            }

            if (result != null) {
                Bitmap scaledBitmap = PackageUtils.scaleBitmap(result, 128, 128);
                if (scaledBitmap != null) {
                    // convert drawable to raw data
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    ContentValues values = new ContentValues();
                    values.put("package", packageName);
                    values.put("icon", byteArray);
                    // replace inserts the row or overwrites the existing row for the same package
                    // key, so saving an icon again updates it in place.
                    getDB().replace("icons", null, values);

                    // The scaled copy is recycled only when it is a new bitmap; recycling the
                    // source here would free it twice.
                    if (scaledBitmap != result) {
                        scaledBitmap.recycle();
                    }
                }

                // A BitmapDrawable's own bitmap is still in use by that drawable, so only a bitmap
                // drawn in this method is recycled.
                if (!(icon instanceof BitmapDrawable)) {
                    // recycle the bitmap created here
                    result.recycle();
                }
            }
        } catch (Exception ex) {
            Log.e("3c.apps", "Failed to set icon to DB for " + packageName, ex);
        }
    }

    public BitmapDrawable getCachedIcon(String packageName, String apkPath) {
        BitmapDrawable icon;
        // The lookup and the store use separate locks so a slow loadIcon does not block other
        // lookups. Two threads may load the same package at the same time, and the later put wins.
        // A null result is stored but reads as a miss, so the load is tried again on the next
        // call.
        synchronized (iconCache) {
            icon = iconCache.get(packageName);
            if (icon != null) {
                return icon;
            }
        }
        // load icon outside lock
        icon = loadIcon(packageName, apkPath);
        synchronized (iconCache) {
            iconCache.put(packageName, icon);
        }
        return icon;
    }

    public Drawable getIcon(ApplicationInfo ai) {
        return getCachedIcon(ai.packageName, PackageUtils.getApkPath(ai));
    }

    public final String getCachedName(String packageName) {
        synchronized (cacheLock) {
            // loadNameCache runs under the same lock, so the first caller fills the map before
            // anyone reads it.
            loadNameCache();
            return nameCache.get(packageName);
        }
    }

    public String getAppName(ApplicationInfo ai) {
        // A null ApplicationInfo yields an empty string, not null.
        if (ai == null) {
            return "";
        }

        String app_name = getCachedName(ai.packageName);
        // On a miss the fallback order is the package manager label, then ai.name, then
        // packageName, so the result is never null. That value is cached even when it is only a
        // fallback.
        if (app_name == null) {
            // get from PackageManager
            CharSequence cs = context.getPackageManager().getApplicationLabel(ai);
            if (cs != null) {
                app_name = cs.toString();
            }

            if (app_name == null) {
                if (ai.name != null) {
                    app_name = ai.name;
                } else {
                    app_name = ai.packageName;
                }
            }

            cacheName(ai.packageName, app_name);
        }

        return app_name;
    }

    public void cacheName(String packageName, String appName) {
        synchronized (cacheLock) {
            loadNameCache();

            // add to cache
            if (nameCache != null) {
                // already cached
                if (nameCache.containsKey(packageName)) {
                    return;
                }

                nameCache.put(packageName, appName);
            }
        }

        // do outside lock
        try {
            // The database write happens after the lock is released, so concurrent name lookups
            // are not held up by the insert.
            ContentValues values = new ContentValues();
            values.put("package", packageName);
            values.put("name", appName);
            getDB().insert("names", null, values);
        } catch (Exception ex) {
            Log.e("3c.apps", "Failed to set name to DB", ex);
        }
    }

    public final void loadNameCache() {
        synchronized (cacheLock) {
            if (nameCache == null) {
                // Capacity 500 is only a starting size; the map grows as needed.
                nameCache = new HashMap<>(500);
                Cursor cursor = null;
                try {
                    cursor = getDB().query("names", new String[]{"package", "name"},
                            null, null, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            nameCache.put(cursor.getString(cursor.getColumnIndex("package")),
                                    cursor.getString(cursor.getColumnIndex("name")));
                        }
                        cursor.close();
                    }
                } catch (Exception ex) {
                    Log.e("3c.apps", "Failed to get names from DB", ex);
                    // If the read fails, partial results are replaced by an empty map. Because the
                    // field is then non-null, the table is not read again until the last close
                    // resets it.
                    nameCache = new HashMap<>(500);
                }
            }
        }
    }

    /**
     * Shared static map that close clears and sets to null together with nameCache when refCount
     * reaches zero.
     */
    public static HashMap<String, Object> objectCache;

}
