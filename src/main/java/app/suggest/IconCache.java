/*
 * Stores icons as PNG blobs in the bitmaps table of the visuals database, one row per name, and
 * reads them back as drawables. loadIcon decodes a stored row, and saveIcon turns any drawable
 * into a scaled PNG and inserts or overwrites its row. The public icons map is separate in-memory
 * state: recycleIcons empties it and recycles its bitmaps on a background thread, and close
 * triggers that once no other holder keeps the database open. Database access goes through getDB
 * of the reference-counted base class.
 */
package app.suggest;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import apps.PackageUtils;

import lib3c.db.RefCountedDatabase;
import app.support.PriorityThread;
import ccc71.ui2.DrawableUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class IconCache extends RefCountedDatabase {

    public final HashMap<String, BitmapDrawable> icons = new HashMap<>();

    public IconCache(Context context) {
        super(context, new VisualsDatabase());
    }

    /**
     * Returns the decoded icon of the first matching row, or null when there is no row or when the
     * query or decoding throws. A null pkg is looked up as the text "null" because of
     * String.valueOf.
     */
    public BitmapDrawable loadIcon(String pkg) {
        Cursor cursor = null;
        try {
            cursor = getDB().query("bitmaps", new String[] {"icon"}, "name = ?", new String[] {String.valueOf(pkg)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] blob = cursor.getBlob(cursor.getColumnIndex("icon"));
                Bitmap bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                return new BitmapDrawable(context.getResources(), bmp);
            }
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed loading package drawable " + pkg, e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    @Override
    public void close() {
        super.close();
        // Recycle only when no other holder has the database open, because they may still be
        // drawing these icons. The last close clears the spec, so the count then reads -1.
        int openCount = getLockCount();
        if (openCount <= 0) {
            recycleIcons();
        }
    }

    /**
     * Failures are logged, never thrown, so a failed save just leaves any previous row in place.
     */
    public void saveIcon(String name, Drawable d, int width, int height) {
        try {
            Bitmap b = null;
            if (d instanceof BitmapDrawable) {
                b = ((BitmapDrawable) d).getBitmap();
            } else {
                // A drawable that is not a bitmap is rasterized by drawing it into a fresh
                // ARGB_8888 bitmap of the requested size.
                b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);
                d.setBounds(0, 0, width, height);
                d.draw(canvas);
            }

            if (b != null) {
                Bitmap b2 = PackageUtils.scaleBitmap(b, width, height);
                if (b2 != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    b2.compress(Bitmap.CompressFormat.PNG, 100, out);
                    byte[] blob = out.toByteArray();
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    values.put("icon", blob);
                    // replace overwrites an existing row with the same name, which is the table's
                    // primary key, instead of failing.
                    getDB().replace("bitmaps", null, values);
                    // The scaled copy is recycled only when scaleBitmap made a new bitmap, so the
                    // drawable's own bitmap is never recycled here.
                    if (b2 != b) {
                        b2.recycle();
                    }
                }
                // Only the bitmap created above for a non-bitmap drawable is owned by this method
                // and may be recycled.
                if (!(d instanceof BitmapDrawable)) {
                    b.recycle();
                }
            }
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed to set icon to DB for " + name, e);
        }
    }

    public final void recycleIcons() {
        HashMap<String, BitmapDrawable> ico = null;
        // The map is copied and cleared under its lock, so other threads can refill icons while
        // the old bitmaps are released.
        synchronized (icons) {
            ico = new HashMap<>(icons);
            icons.clear();
        }

        if (ico.size() == 0)
            return;

        // The snapshot is handed to the thread as its tag and read back in runThread.
        new PriorityThread(ico) {

            @Override
            public void runThread() {
                HashMap<String, BitmapDrawable> ico = (HashMap<String, BitmapDrawable>) tag;
                if (ico.size() != 0) {
                    for (BitmapDrawable icon : ico.values()) {
                        if (icon == null)
                            continue;
                        // Detaching the callback stops the drawable from holding on to a view
                        // after its bitmap is gone.
                        icon.setCallback(null);
                        Bitmap b = icon.getBitmap();
                        if (b != null) {
                            DrawableUtils.recycleIfNotDefault(IconCache.this.context, b);
                        }
                    }
                    ico.clear();
                }
                System.gc();
            }
        }.start();
    }
}
