/*
 * Recolors icon resources to a target hue and loads them into image views in the background.
 * Results for the user's usage color are cached twice: in the static SparseArray keyed by resource
 * id, and in the IconCache database under "hue." plus the id. setHueIcon stores the running task,
 * resource and color in the view's tag, so repeated requests are skipped and results from
 * superseded tasks are dropped. clearHueCache removes both cache levels.
 */
package ccc71.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.suggest.IconCache;
import ccc71.prefs.AppPrefs;
import ccc71.ids.ResourceIds;
import app.core.BackgroundTask;

public class HueIconCache {
    public static SparseArray<BitmapDrawable> cache = new SparseArray<>();

    /**
     * Sets every non-transparent pixel's hue to the target, scales its saturation and keeps its
     * value and alpha, returning a new bitmap. If the task is cancelled mid-loop, the unchanged
     * input bitmap is returned instead.
     */
    public static Bitmap recolorBitmap(Bitmap bitmap, float hue, float colorSaturation, BackgroundTask<Void, Void, Void> task) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int size = width * height;
        final int[] pixels = new int[size];
        final float[] hsv = new float[3];

        // read all bitmap int color values, and convert to hsv
        // set hue and scale saturation of non-transparent pixels
        // reconstruct bitmap from new color array
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for(int i=0; i<size; i++) {
            final int color = pixels[i];
            // The arithmetic shift gives zero only when the top byte is zero, since 0xFF000000 >>
            // 24 is -1. The transparency test below therefore still skips exactly the fully
            // transparent pixels.
            int alpha = color >> 24;
            //don't bother to tint fully transparent pixels
            if(alpha != 0) {
                //stop if the task was cancelled
                if(task != null && task.isCancelled())
                    return bitmap;
                Color.colorToHSV(color, hsv);
                hsv[0] = hue;
                // The target color's saturation acts as a factor: a pixel at 0.8 tinted toward a
                // color of saturation 0.5 ends at 0.4, while its hue is replaced outright.
                hsv[1] = hsv[1] * colorSaturation;
                //re-append the alpha
                pixels[i] = Color.HSVToColor(alpha, hsv);
            }
        }

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static BitmapDrawable getHueDrawable(Context context, int resource, int color) {
        int usage_color = AppPrefs.getUsageColor();
        // A color of 0 means the usage color. Only the usage color is looked up in, and stored to,
        // the memory and database caches, so other colors are recomputed on every call.
        if (color == 0) {
            color = usage_color;
        }
        if (color == usage_color) {
            // default color, check our cached icons
            BitmapDrawable current = cache.get(resource);
            if (current != null) return current;

            // not in cache, check the DB
            IconCache db = new IconCache(context);
            BitmapDrawable dw = db.loadIcon("hue." + resource);
            db.close();
            if (dw != null) return dw;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        Drawable in = DrawableUtils.loadDrawable(context, resource);
        // No task is passed, so this recoloring cannot be cancelled part-way.
        BitmapDrawable bmp = tintDrawable(context, in, color, null);
        if (color == usage_color) {
            IconCache db = new IconCache(context);
            // The key is "hue." plus the decimal resource id, for example "hue.5", which
            // clearHueCache's GLOB pattern matches.
            db.saveIcon("hue." + String.valueOf(resource), bmp, bmp.getIntrinsicWidth(), bmp.getIntrinsicHeight());
            db.close();
            cache.put(resource, bmp);
        }
        return bmp;
    }

    /**
     * A target with zero saturation, such as white, gray or black, is handled as a grayscale
     * conversion of the bitmap. Any other target goes through recolorBitmap. A non-bitmap drawable
     * is first rasterised at its intrinsic size, and in the grayscale case it re-enters once as a
     * BitmapDrawable, so the recursion is one level deep.
     */
    public static BitmapDrawable tintDrawable(Context context, Drawable d, int color, BackgroundTask<Void, Void, Void> task) {
        BitmapDrawable bmp;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (d instanceof BitmapDrawable) {
            if (hsv[1] == 0) {
                d.setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
                Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                canvas.drawBitmap(((BitmapDrawable) d).getBitmap(), 0, 0, paint);
                bmp = new BitmapDrawable(context.getResources(), bitmap);
            } else {
                bmp = new BitmapDrawable(context.getResources(), recolorBitmap(((BitmapDrawable) d).getBitmap(), hsv[0], hsv[1], task));
            }
        } else {
            Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            d.draw(canvas);

            bmp = new BitmapDrawable(context.getResources(), bitmap);
            if (hsv[1] == 0) {
                return tintDrawable(context, bmp, color, task);
            } else {
                bmp = new BitmapDrawable(context.getResources(), recolorBitmap(bmp.getBitmap(), hsv[0], hsv[1], task));
            }

        }
        return bmp;
    }

    public static void clearHueCache(Context context) {
        IconCache db = new IconCache(context);
        // delete all bitmaps whose name starts with hue
        try {
            // GLOB 'hue*' deletes every row whose name starts with "hue", which covers the keys
            // written by getHueDrawable.
            String whereClause = "name GLOB '" + "hue*" + "'";
            db.getDB().delete("bitmaps", whereClause, null);
            db.recycleIcons();
        } catch (Exception e) {
            // A failed delete is only logged. The database is still closed and the memory cache
            // still cleared afterwards.
            Log.e("3c.ui.utils", "Failed to delete hue drawables", e);
        }
        db.close();

        // empty cached hue drawables
        cache.clear();
    }

    public static void setHueIcon(Context context, ImageView view, int resId, int color) {
        // A zero resource id is logged with a stack trace and leaves the view untouched.
        if (resId == 0) {
            Log.w("3c.ui.utils", "Trying to set 0 icon", new Exception());
            return;
        }

        // The tag holds {task, resource id, color}. A request for the same resource and color
        // returns at once. A different request cancels the running task and blanks the image so
        // the old icon is not shown while the new one loads.
        Object[] old = (Object[]) view.getTag(ResourceIds.tag_hue);
        if (old != null) {
            BackgroundTask<Void, Void, Void> currentTask = (BackgroundTask<Void, Void, Void>) old[0];
            int oldRes = (Integer) old[1];
            int oldColor = (Integer) old[2];
            if (oldRes != resId || oldColor != color) {
                // color changed
                if (currentTask != null) {
                    currentTask.cancel(false);
                    view.setImageDrawable(null);
                }
            } else {
                // drawable and color are the same, we don't need to do anything
                return;
            }
        }
        final ImageView imageView = view;
        final int icon = resId;
        final Context ctx = context;
        final int base_color = color;
        // The task is started before the tag is replaced below, and the tag is then what
        // onPostExecute compares against to know whether this task is still the view's current
        // one.
        BackgroundTask<Void, Void, Void> hueTask = new BackgroundTask<Void, Void, Void>() {
            BitmapDrawable dw;

            @Override
            public Void doInBackground(Void... params) {
                dw = HueIconCache.getHueDrawable(ctx, icon, base_color);
                return null;
            }

            @Override
            public void onPostExecute(Void res) {
                Object tag = imageView.getTag(ResourceIds.tag_hue);
                // sanity check: make sure the view has no newer task, and that we have not been canceled either
                if (tag instanceof Object[]) {
                    if (((BackgroundTask<Void, Void, Void>) ((Object[]) tag)[0]) == this) {
                        // The drawable is applied only if the task was not cancelled and the view
                        // is still attached to a parent. Together with the tag check, this keeps a
                        // recycled view from receiving an icon meant for an earlier request.
                        if (!isCancelled() && imageView.getParent() != null) {
                            imageView.setImageDrawable(dw);
                            imageView.invalidate();
                        }
                    }//else imageView has another task running => we do nothing
                }
            }
        }.executeUI();
        // mark that we are running a task for that image with that icon and colors
        view.setTag(ResourceIds.tag_hue, new Object[]{hueTask, icon, color});
    }

    /**
     * With the tag gone, the next setHueIcon starts a fresh task even for the same resource and
     * color.
     */
    public static void clearHueTag(AppCompatImageView icon) {
        icon.setTag(ResourceIds.tag_hue, null);
    }
}
