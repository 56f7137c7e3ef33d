package app.support;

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

import ccc71.tm.R;

public final class HueDrawables {
	/**
	 * Keyed by resource id only, so it holds drawables for the theme color alone.
	 * deleteHueDrawables empties it.
	 */
	public static final SparseArray<BitmapDrawable> hueCache = new SparseArray<>();

	/**
	 * Clear cached hue drawables
 	 * @param context The context to access the drawables DB
	 */
	public static void deleteHueDrawables(Context context) {
		DrawableStore db = new DrawableStore(context);
		try {
			// GLOB 'hue*' removes every stored row whose name starts with "hue", for any resource.
			int ret = db.getDB().delete("bitmaps", "name" + " GLOB '" + "hue*" + "'", null);
			db.releaseDB();
			Log.v("3c.ui.utils", "Removed " + ret + " hue drawables");
		}
		catch (Exception e) {
			Log.e("3c.ui.utils", "Failed to delete hue drawables", e);
		}
		// Closing the store and clearing the memory cache happen even when the delete throws.
		db.close();
		hueCache.clear();
	}

	/**
	 * Get an image colored
	 * @param context The context to get this reference with
	 * @param resource The resource image to use as a base
	 * @param color The color
	 * @return the image to use
	 */
	public static BitmapDrawable getHueDrawable(Context context, int resource, int color) {
		int default_color = AppPrefs.getThemeColor();
		// A color of 0 stands for the current theme color, so fully transparent black cannot be
		// requested.
		if (color == 0) color = default_color;

		/*
		 * If we are asking for the default theme color, first search in our runtime cache
		 */
		if (color == default_color) {
			BitmapDrawable ret = hueCache.get(resource);
			if (ret != null) {
				return ret;
			}

			/*
			 * Second, try to get it from stored cache
			 */
			DrawableStore db = new DrawableStore(context);
			BitmapDrawable d = db.loadDrawable("hue."+resource);
			db.close();
			if (d != null) {
				return d;
			}
		}

		/*
		 * Nothing found in cache, regenerate
		 */
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);

		Drawable d = DrawableUtils.getDrawableSafe(context, resource);
		BitmapDrawable ret = applyHue(context, d, color, null);

		/*
		 * If we are asking for the default theme color, put it in the caches
		 */
		if (color == default_color) {
			DrawableStore db = new DrawableStore(context);
			// Only results for the theme color reach the store and the memory cache.
			db.saveDrawable(WidgetType.concat("hue.", resource), ret, ret.getIntrinsicWidth(), ret.getIntrinsicHeight());
			db.close();
			hueCache.put(resource, ret);
		}
		return ret;
	}

	/**
	 * Always returns a new BitmapDrawable. A color with zero saturation (white, grey, black) turns
	 * the image greyscale. Any other color replaces the hue of every visible pixel. A cancelled
	 * task ends the recoloring early.
	 */
	public static BitmapDrawable applyHue(Context context, Drawable d, int color, AsyncWorkTask<?, ?, ?> task) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);

		BitmapDrawable ret;

		if (d instanceof BitmapDrawable) {
			BitmapDrawable bitmap = (BitmapDrawable) d;
			if (hsv[1] == 0.0f) {
				// greyscale color: desaturate the image
				bitmap.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);

				// Bitmap.createBitmap throws if the drawable has no positive intrinsic size.
				Bitmap aux = Bitmap.createBitmap(bitmap.getIntrinsicWidth(), bitmap.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas auxc = new Canvas(aux);
				Paint p = new Paint();
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
				p.setColorFilter(filter);
				auxc.drawBitmap(bitmap.getBitmap(), 0, 0, p);

				ret = new BitmapDrawable(context.getResources(), aux);
			}
			else {
				// Draw bitmap to mutable
				Bitmap mutable = Bitmap.createBitmap(bitmap.getIntrinsicWidth(), bitmap.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(mutable);
				// Copying into ARGB_8888 gives getPixels 32-bit ARGB values whatever the source
				// format.
				canvas.drawBitmap(bitmap.getBitmap(), 0, 0, new Paint());

				// Recolor
				Bitmap recolored = recolorBitmap(mutable, hsv[0], hsv[1], task);
				ret = new BitmapDrawable(context.getResources(), recolored);
			}
		}
		else {
			// Draw bitmap to mutable
			Bitmap mutable = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mutable);
			d.setBounds(0, 0, mutable.getWidth(), mutable.getHeight());
			d.draw(canvas);
			BitmapDrawable bitmap = new BitmapDrawable(context.getResources(), mutable);
			// The wrapped bitmap takes the greyscale branch of the recursive call, so it recurses
			// only once.
			if (hsv[1] == 0.0f) {
				// recurse
				ret = applyHue(context, bitmap, color, task);
			}
			else {
				mutable = bitmap.getBitmap();

				// Recolor
				Bitmap recolored = recolorBitmap(mutable, hsv[0], hsv[1], task);
				ret = new BitmapDrawable(context.getResources(), recolored);
			}
		}
		return ret;
	}

	/**
	 * Set the hue-adjusted icon on an image view, cancelling any previous task
	 *
	 */
	public static void setHueIcon(int resource, int color, Context context, ImageView icon) {
		if (resource == 0) {
			Log.w("3c.ui.utils", "Trying to set 0 icon", new Exception());
			return;
		}
		// The tag holds {task, resource, color} from the last call. An identical request returns
		// at once, so rebinding the same view does not restart the work.
		Object[] tasks = (Object[]) icon.getTag(R.id.tag_hue);
		if (tasks != null) {
			AsyncWorkTask task = (AsyncWorkTask) tasks[0];
			int r = (Integer) tasks[1];
			int c = (Integer) tasks[2];
			if (r == resource && c == color) return;
			// cancel previous task
			if (task != null) {
				// cancel(false) does not interrupt; recolorBitmap stops at its next isCancelled
				// check. The old image is cleared so it does not stay visible while the new one is
				// built.
				task.cancel(false);
				icon.setImageDrawable(null);
			}
		}

		tasks = new Object[3];
		tasks[1] = resource;
		tasks[2] = color;
		tasks[0] = new HueImageTask(resource, color, context, icon).executeUI();

		icon.setTag(R.id.tag_hue, tasks);
	}

	public static Bitmap recolorBitmap(Bitmap original, float hue, float multiplier, AsyncWorkTask<?, ?, ?> task) {
		int width = original.getWidth();
		int height = original.getHeight();
		// For example, a 96 x 96 icon gives 9216 pixels.
		int length = width * height;
		int[] newPixels = new int[length];

		/**
		 * Recolor each non-transparent pixel
		 */
		int[] hueBitmap = newPixels;
		float[] hsv = new float[3];
		// Both names refer to one array, so skipped transparent pixels keep their original values
		// in the result.
		original.getPixels(hueBitmap, 0, width, 0, 0, width, height);
		for (int i = 0; i < length; i++) {
			int pixel = hueBitmap[i];

			// skip fully transparent pixels
			int a = pixel >> 24;
			// The shift is signed, so a is negative for alpha 0x80 and above (0xFF gives -1). Only
			// alpha 0 compares equal to 0.
			if (a == 0) {
				continue;
			}

			if (task != null && task.isCancelled()) {
				// On cancellation the unmodified input bitmap is returned.
				return original;
			}

			// change only hue/saturation, keeping luminosity intact
			Color.colorToHSV(pixel, hsv);
			hsv[0] = hue;
			// Saturation is scaled by the target's saturation while value is kept. For example,
			// 0.8 with a multiplier of 0.5 becomes 0.4.
			hsv[1] = hsv[1] * multiplier;
			newPixels[i] = Color.HSVToColor(a, hsv);
		}
		return Bitmap.createBitmap(newPixels, width, height, Bitmap.Config.ARGB_8888);
	}

}
