/*
 * Caches app icons and app labels both in memory and in SQLite tables. An icon is looked up first
 * in the per-instance map, then in the "icons" table, and last rendered at 128x128 from the
 * installed app or from an APK archive, after which it is stored back as PNG. Labels live in one
 * static map that all instances share and that is loaded once from the "names" table. Mode 0
 * instances are counted, so the last one to close drops the shared labels. Other modes pass their
 * in-memory icons to AsyncIconCache on close when getLockCount reports zero.
 */
package app.core;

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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import apps.PackageUtils;

import lib3c.db.RefCountedDatabase;
import lib3c.lib3c_root;

public final class IconCache extends RefCountedDatabase {
    /**
     * Static monitor that guards refCount and packageNames across all instances; getAppName and
     * loadNames take it in nested form, which works because Java monitors are reentrant.
     */
    public static final     Object          lock                = new Object();
    /**
     * Number of open mode 0 instances; it rises in the constructor and falls in close, and
     * reaching zero drops packageNames.
     */
    public static           Integer         refCount            = 0;
    /**
     * Package name to label map shared by every instance; it stays null until loadNames fills it
     * and becomes null again after the last mode 0 close.
     */
    public static           HashMap         packageNames        = null;
    public final            int             mode;
    /**
     * Per-instance package name to drawable map, guarded by synchronizing on itself; a failed
     * lookup stores null, which still reads as a miss, so the next call tries again.
     */
    public final            HashMap         iconCache;


    public IconCache(Context context, int mode) {
        // Mode 1 passes 10 to CommandArgs and every other mode passes 4.
        super(context, new CommandArgs((mode == 1) ? 10 : 4));
        this.mode = mode;
        iconCache = new HashMap<>();

        if (mode != 1) {
            new ArrayList<>();
        }
        // Only mode 0 takes part in refCount, matching the mode 0 branch of close.
        if (mode == 0) {
            synchronized (lock) {
                refCount++;
            }
        }
    }

    /**
     * Takes a snapshot of the map and clears it while holding the lock, so AsyncIconCache gets its
     * own copy while new entries go into the emptied map; nothing starts when the map was empty.
     */
    public void flushIcons() {
        HashMap flush;
        synchronized (iconCache) {
            flush = new HashMap(iconCache);
            iconCache.clear();
        }
        if (flush.size() != 0) {
            new AsyncIconCache(1, this, flush);
        }
    }

    @Override
    public final void close() {
        switch (mode) {
            case 0:
                // The database is closed before the shared count is touched.
                super.close();
                synchronized (lock) {
                    // The check keeps refCount from going below zero when close runs more times
                    // than the constructor did.
                    if (refCount > 0) {
                        refCount--;
                        if (refCount == 0) {
                            if (packageNames != null) {
                                packageNames.clear();
                                packageNames = null;
                            }
                        }
                    }
                }
                break;
            case 1:
            default:
                super.close();
                // lazy flush
                if (getLockCount() == 0) {
                    flushIcons();
                }
                break;
        }
    }

    public BitmapDrawable loadPackageIcon(String packageName) {
        // String.valueOf turns a null package name into the text "null", so the query runs rather
        // than failing on null.
        try (Cursor cursor = getDB().query("icons", new String[]{"icon"}, "package = ?", new String[]{String.valueOf(packageName)}, null, null, null)) {
            // Only the first matching row is decoded; no row gives null, and any exception is
            // logged and also gives null.
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("icon"));
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                return new BitmapDrawable(this.context.getResources(), bitmap);
            }
        } catch (Exception e) {
            Log.e("3c.apps", "Failed loading package drawable " + packageName, e);
        }
        return null;
    }

    public BitmapDrawable loadBitmapIcon(String name) {
        BitmapDrawable drawable = null;
        try (Cursor cursor = getDB().query("bitmaps", new String[]{"icon"}, "name = ?", new String[]{String.valueOf(name)}, null, null, null)) {
            // The cursor null check is done here and not in loadPackageIcon.
            if (cursor != null && cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("icon"));
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                drawable = new BitmapDrawable(this.context.getResources(), bitmap);
            }
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed loading package drawable " + name, e);
        }
        return drawable;
    }

    public BitmapDrawable createIconFromApk(ApplicationInfo info) {
        Context context = this.context;
        BitmapDrawable drawable;
        try {
            Drawable d = context.getPackageManager().getApplicationIcon(info);
            // A StateListDrawable is reduced to the drawable for its current state before the type
            // check.
            if (d instanceof StateListDrawable) {
                d = ((StateListDrawable) d).getCurrent();
            }
            // Bitmap icons are scaled to 128x128; any other drawable is drawn onto a new 128x128
            // ARGB canvas, so every path returns a bitmap-backed drawable.
            if (d instanceof BitmapDrawable) {
                BitmapDrawable bitmap = (BitmapDrawable) d;
                bitmap = new BitmapDrawable(PackageUtils.scaleBitmap(bitmap.getBitmap(), 128, 128));
                drawable = bitmap;
            } else {
                Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                d.setBounds(0, 0, 128, 128);
                d.draw(canvas);
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
            // The rendered icon is written to the "icons" table before it is returned, so the next
            // loadPackageIcon finds it there.
            storeIcon(info.packageName, drawable);
            return drawable;
        } catch (Throwable e) {
            Log.e("3c.apps", "Failed to create drawable from APK " + info.packageName + " in DB", e);
        }
        System.gc();
        return null;
    }

    public BitmapDrawable getIconBySource(String packageName, String sourceDir) {
        ApplicationInfo info;
        BitmapDrawable bitmap;
        Context context = this.context;
        try {
            // Lookup order is the stored PNG first, then the installed application, then the
            // archive at sourceDir.
            bitmap = loadPackageIcon(packageName);
            if (bitmap != null) {
                return bitmap;
            }
            info = PackageUtils.findApplicationInfo(context, packageName);
            if (info == null) {
                if (sourceDir != null) {
                    // Archives under /mnt/asec/ are set to mode 644 through lib3c_root before the
                    // existence check and the archive parse.
                    if (sourceDir.startsWith("/mnt/asec/")) {
                        lib3c_root.chmod(true, false, "644", sourceDir);
                    }
                    if (AtomicUpdater.of(sourceDir).fileExists()) {
                        PackageInfo pInfo = context.getPackageManager().getPackageArchiveInfo(sourceDir, 0);
                        if (pInfo != null) {
                            if (pInfo.applicationInfo != null) {
                                info = pInfo.applicationInfo;
                                // Both source paths are pointed at the archive so that
                                // getApplicationIcon in createIconFromApk can load the icon from
                                // it.
                                info.sourceDir = sourceDir;
                                info.publicSourceDir = sourceDir;
                            } else {
                                Log.e("3c.apps", "No package info from archive " + sourceDir);
                            }
                        } else {
                            Log.e("3c.apps", "No package info from archive " + sourceDir);
                        }
                    }
                }
            }
            if (info != null) {
                bitmap = createIconFromApk(info);
                return bitmap;
            }
        } catch (Exception e) {
            Log.e("3c.apps", "Failed to retrieve icon", e);
        }
        return null;
    }

    /**
     * A memory hit returns at once; on a miss the slow lookup runs outside the lock, so two
     * threads can both load the same package, and the last put wins.
     */
    public BitmapDrawable getCachedIcon(ApplicationInfo info) {
        String packageName = info.packageName;
        String sourceDir = PackageUtils.getApkPath(info);

        synchronized (iconCache) {
            BitmapDrawable drawable2 = (BitmapDrawable) iconCache.get(packageName);
            if (drawable2 != null) {
                return drawable2;
            }
        }
        BitmapDrawable drawable = getIconBySource(packageName, sourceDir);
        synchronized (iconCache) {
            // A null result is stored as well, but because get returns null for it, the next call
            // repeats the lookup.
            iconCache.put(packageName, drawable);
        }
        return drawable;
    }

    /**
     * Smaller application name cache (based on package)
     *
     * @param info application to get the name of
     * @return the application name, or an empty string if info is null
     */

    public String getAppName(ApplicationInfo info) {
        // A null info returns an empty string without touching the cache or the database.
        if (info == null) {
            return "";
        }
        String packageName = info.packageName;

        String appName = null;
        synchronized (lock) {
            // Loads the shared map on first use and reads it while holding the same lock.
            loadNames();
            appName = (String) packageNames.get(packageName);
        }
        // si pas trouve, generer maintenant
        if (appName == null) {
            // The label is built outside the lock, so another thread can add the same package in
            // the meantime.
            appName = PackageUtils.getAppLabel(this.context, info);

            // on place dans le cache
            synchronized (lock) {
                loadNames();
                if (packageNames != null) {
                    // When another thread stored this package first, that entry is kept and the
                    // database insert is skipped, so no second row is written.
                    if (packageNames.containsKey(packageName)) {
                        return appName;
                    }
                    packageNames.put(packageName, appName);
                }
            }
            // on le sauve
            try {
                ContentValues values = new ContentValues();
                values.put("package", packageName);
                values.put("name", appName);
                // If the insert fails, only the log records it; the label stays in the in-memory
                // map for as long as that map lives.
                getDB().insert("names", null, values);
            } catch (Exception e) {
                Log.e("3c.apps", "Failed to set name to DB", e);
            }
        }

        return appName;
    }

    public void loadNames() {
        synchronized (lock) {
            if (packageNames == null) {
                // The map is made non-null before the query, so even when the query fails,
                // loadNames runs the query only once until close clears the map.
                packageNames = new HashMap(500);
                try {
                    Cursor cursor = getDB().query("names", new String[]{"package", "name"}, null, null, null, null, null);
                    while (cursor.moveToNext()) {
                        packageNames.put(cursor.getString(cursor.getColumnIndex("package")), cursor.getString(cursor.getColumnIndex("name")));
                    }
                    cursor.close();
                } catch (Exception e) {
                    Log.e("3c.apps", "Failed to get names from DB", e);
                    // On failure any rows already read are dropped and an empty map is used
                    // instead.
                    packageNames = new HashMap(500);
                }
            }
        }
    }

    public void storeIcon(String name, BitmapDrawable drawable) {
        try {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null) {
                // Every stored icon is scaled to 128x128 first; PNG is lossless, so the quality
                // value of 100 has no effect.
                bitmap = PackageUtils.scaleBitmap(bitmap, 128, 128);
                // Store drawable as bitmap into stream
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] array = stream.toByteArray();

                ContentValues values = new ContentValues();
                values.put("package", name);
                values.put("icon", array);

                // replace is used instead of insert, so a row that conflicts with the new one is
                // overwritten rather than causing an error.
                getDB().replace("icons", null, values);
                // Only a copy that scaleBitmap made is recycled; the drawable's own bitmap stays
                // usable by the caller.
                if (bitmap != drawable.getBitmap()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            Log.e("3c.apps", "Failed to set icon to DB for " + name, e);
        }
    }

    public void storeBitmap(String name, Drawable icon, int dimension_x, int dimension_y) {
        try {
            Bitmap bitmap = null;
            // The bitmap of a BitmapDrawable is used directly; any other drawable is drawn into a
            // new bitmap of the requested size.
            if (icon instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) icon;
                // avoid double recycle
                bitmap = bd.getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(dimension_x, dimension_y, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, dimension_x, dimension_y);
                icon.draw(canvas);
            }
            if (bitmap != null) {
                Bitmap scaled = PackageUtils.scaleBitmap(bitmap, dimension_x, dimension_y);
                if (scaled != null) {
                    // Store drawable as bitmap into stream
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] array = stream.toByteArray();

                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    values.put("icon", array);

                    // The row goes into the "bitmaps" table under name, which loadBitmapIcon reads
                    // back.
                    getDB().replace("bitmaps", null, values);
                    // A scaled copy is recycled only when it differs from the source bitmap, so
                    // the bitmap recycled below is never recycled twice.
                    if (scaled != bitmap) {
                        scaled.recycle();
                    }
                }
                if (icon instanceof BitmapDrawable) {
                    // dont' recycle icon
                } else {
                    // Only the temporary bitmap drawn here is recycled; a BitmapDrawable's bitmap
                    // still belongs to the caller.
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed to set icon to DB for " + name, e);
        }
    }
}
