/*
 * Caches app icons and app labels in memory and in a database. Icons are looked up in the
 * per-instance map, then in the "icons" table, then loaded from the installed package or from an
 * archive file. A newly built icon is scaled to 128x128 and written back to the table. Labels live
 * in one static map shared by all instances. It is filled from the "names" table on first use, and
 * new labels are written back to that table. nameLock guards that map and nameRefCount, and the
 * map is dropped when the last open instance closes.
 */
package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import lib3c.lib3c_root;

public final class PackageIconCache extends DatabaseHelperBase implements IconSource {
    /**
     * Edge length in pixels of the icons this class builds.
     */
    private static final int ICON_SIZE = 128;
    /**
     * Null until the first label lookup, and again after the last instance closes.
     */
    public static HashMap<String, String> nameCache;

    public static final Object nameLock = new Object();
    /**
     * Number of instances created but not yet closed.
     */
    public static Integer nameRefCount = 0;

    /**
     * One map per instance, keyed by package name and guarded by its own monitor.
     */
    public final HashMap<Object, BitmapDrawable> iconCache = new HashMap<>();

    public PackageIconCache(Context context) {
        super(context, new AppDatabaseHelper(3));

        new ArrayList<>();
        synchronized (nameLock) {
            // Each instance counts once here and is uncounted in close().
            nameRefCount++;
        }
    }

    /**
     * Returns null when the package has no row or the read fails. Only the first matching row is
     * used.
     */
    public final BitmapDrawable loadIconFromDb(String packageName) {
        Cursor c = null;
        try {
            // package name is bound as an argument, not concatenated into the selection
            c = getDB().query("icons", new String[]{"icon"}, "package = ?", new String[]{packageName}, null, null, null);
            if (c != null && c.moveToFirst()) {
                int colIndex = c.getColumnIndex("icon");
                byte[] blob = c.getBlob(colIndex);
                Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            Log.e("3c.apps", "Failed loading package drawable " + packageName, e);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * A StateListDrawable is reduced to its current state. A bitmap icon is scaled to 128x128
     * without keeping its aspect ratio: a 96x48 icon, for example, gets scales of 1.333 and 2.667.
     * Any other drawable is drawn onto a blank 128x128 ARGB canvas. The result is saved to the
     * database before it is returned.
     */
    public final BitmapDrawable createIconFromApk(ApplicationInfo appInfo) {
        try {
            Drawable aifApk = context.getPackageManager().getApplicationIcon(appInfo);
            if (aifApk instanceof StateListDrawable) {
                aifApk = ((StateListDrawable) aifApk).getCurrent();
            }
            BitmapDrawable drw;
            if (aifApk instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) aifApk).getBitmap();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Scales are computed per axis, so non-square icons are stretched to a square.
                float scale_width = ((float) ICON_SIZE) / width;
                float scale_height = ((float) ICON_SIZE) / height;
                // Create a matrix for the manipulation
                Matrix matrix = new Matrix();
                // Resize the bit map
                matrix.postScale(scale_width, scale_height);
                // Recreate the new Bitmap
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                drw = new BitmapDrawable(resizedBitmap);
            } else {
                Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                aifApk.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
                aifApk.draw(canvas);

                drw = new BitmapDrawable(context.getResources(), bitmap);
            }

            Log.d("3c.apps", "Saving icon for " + appInfo.packageName);
            saveIconToDb(appInfo.packageName, drw);
            return drw;
        } catch (Throwable e) {
            Log.e("3c.apps", "Failed to create drawable from APK " + appInfo.packageName + " in DB", e);
            System.gc();
            return null;
        }
    }

    /**
     * Tries the database first. On a miss it uses the installed package's ApplicationInfo and,
     * failing that, the archive at sourceDir. Returns null when neither is found or anything
     * throws.
     */
    public final BitmapDrawable loadIcon(String packageName, String sourceDir) {
        ApplicationInfo info;
        try {
            BitmapDrawable drw = loadIconFromDb(packageName);
            if (drw == null) {
                info = AppIcons.getApplicationInfo(context, packageName);
                // The archive is used only when the package is not installed and a source path was
                // given.
                if (info == null && sourceDir != null) {
                    // Files under /mnt/asec/ get mode 644 first so the archive can be read.
                    if (sourceDir.startsWith("/mnt/asec/")) {
                        lib3c_root.chmod(true, false, "644", sourceDir);
                    }
                    if (FileFactory.getFile(sourceDir).exists()) {
                        // Flags 0 asks for no extra package details; only applicationInfo is used.
                        int flags = 0;
                        PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(sourceDir, flags);
                        if (pkgInfo != null) {
                            info = pkgInfo.applicationInfo;
                            if (info != null) {
                                // Both paths point at the archive so the package manager can read
                                // the icon resources from that file.
                                info.sourceDir = sourceDir;
                                info.publicSourceDir = sourceDir;
                            }
                            else {
                                Log.e("3c.apps", "No package info from archive " + sourceDir);
                            }
                        }
                        else {
                            Log.e("3c.apps", "No package info from archive " + sourceDir);
                        }
                    }
                }

                if (info != null) {
                    drw = createIconFromApk(info);
                }
            }
            return drw;
        } catch (Exception e) {
            Log.e("3c.apps", "Failed to retrieve icon", e);
            return null;
        }
    }

    @Override
    public final void close() {
        // When the count drops to zero, the shared label map is cleared and nulled, so the next
        // lookup reloads it from the database. The count check keeps it from going below zero.
        super.close();
        // decrement the reference count
        synchronized (nameLock) {
            if (nameRefCount > 0) {
                if (--nameRefCount == 0) {
                    if (nameCache != null) {
                        nameCache.clear();
                        nameCache = null;
                    }
                }
            }
        }
    }

    /**
     * Lookup and store are separate locked sections, and loading runs outside the lock, so two
     * threads may load the same icon and the later put wins. A null result is stored too, but it
     * reads back as a miss, so a failed icon is retried on the next call.
     */
    @Override
    public final BitmapDrawable getIcon(ApplicationInfo info) {
        String packageName = info.packageName;
        String sourceDir = AppIcons.getSourceDir(info);

        synchronized (iconCache) {
            BitmapDrawable drw = iconCache.get(packageName);
            if (drw != null)
                return drw;
        }

        // not in memory, load icon from DB, package or APK
        BitmapDrawable drw = loadIcon(packageName, sourceDir);
        synchronized (iconCache) {
            iconCache.put(packageName, drw);
        }
        return drw;
    }

    /**
     * Returns "" for null info. On a cache miss it reads the label from the package. If another
     * thread cached the package name in the meantime, it returns its own label and skips both the
     * map and the database.
     */
    public final String getAppName(ApplicationInfo info) {
        if (info == null) return "";

        String packageName = info.packageName;
        String name = getCachedName(packageName);
        if (name == null) {
            name = AppIcons.getAppLabel(context, info);
            packageName = info.packageName;

            synchronized (PackageIconCache.nameLock) {
                // Loading under the lock means the map cannot be nulled by close() between the
                // load and the put.
                loadNameCache();

                if (PackageIconCache.nameCache != null) {
                    if (PackageIconCache.nameCache.containsKey(packageName))
                        return name;

                    PackageIconCache.nameCache.put(packageName, name);
                }
            }
            try {
                // insert into database
                ContentValues values = new ContentValues();
                values.put("package", packageName);
                values.put("name", name);
                // Runs outside nameLock, so slow database work does not block other label lookups.
                getDB().insert("names", null, values);
            } catch (Exception e) {
                Log.e("3c.apps", "Failed to set name to DB", e);
            }

        }
        return name;
    }

    /**
     * loadNameCache guarantees a map, and both calls share one hold of nameLock, so close() cannot
     * null it before the get.
     */
    public final String getCachedName(String packageName) {
        synchronized (nameLock) {
            loadNameCache();
            return nameCache.get(packageName);
        }
    }

    /**
     * Loads every row of "names" only when the map is null, so later calls cost nothing. On
     * failure, any partly filled map is replaced by an empty one, so lookups fall back to reading
     * labels.
     */
    public final void loadNameCache() {
        synchronized (nameLock) {
            if (nameCache == null) {
                // 500 is only the starting capacity; the map grows past it.
                nameCache = new HashMap<>(500);
                // load DB content
                Cursor c = null;
                try {
                    c = getDB().query("names", new String[]{"package", "name"}, null, null, null, null, null);
                    if (c != null) {
                        while (c.moveToNext()) {
                            String packageName = c.getString(c.getColumnIndex("package"));
                            String hisName = c.getString(c.getColumnIndex("name"));

                            nameCache.put(packageName, hisName);
                        }
                        c.close();
                    }
                } catch (Exception e) {
                    Log.e("3c.apps", "Failed to get names from DB", e);
                    if (c != null) c.close();
                    nameCache = new HashMap<>(500);
                }
            }
        }
    }

    /**
     * The bitmap is scaled to 128x128 again and stored as PNG, so the quality of 100 has no
     * effect. replace is used rather than insert for the "icons" row. Errors are logged and
     * swallowed, so a failed save still leaves the caller with its drawable.
     */
    public final void saveIconToDb(String packageName, BitmapDrawable drw) {
        try {
            Bitmap bitmap = drw.getBitmap();
            if (bitmap != null) {
                bitmap = AppIcons.scaleBitmap(bitmap, 128, 128);
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] buffer = baos.toByteArray();

                    // insert into database
                    ContentValues values = new ContentValues();
                    values.put("package", packageName);
                    values.put("icon", buffer);
                    getDB().replace("icons", null, values);
                    // Only a new scaled copy is recycled, never the bitmap still held by the
                    // returned drawable.
                    if (bitmap != drw.getBitmap()) bitmap.recycle();
                }
            }
        } catch (Exception e) {
            Log.e("3c.apps", "Failed to set icon to DB for " + packageName, e);
        }
    }
}
