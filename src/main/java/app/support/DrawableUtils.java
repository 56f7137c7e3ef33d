package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import app.util.CommonUtils;
import ccc71.settings.ThemeSettings;

public final class DrawableUtils {

  /**
   * Create layer drawable with two rect shapes: a border shape derived from innerColor
   * and the innerColor shape on top of it.
   *
   * @param innerColor Color of the inner shape
   * @param alpha      Alpha of both shapes
   * @param size       Vertical inset of the border shape
   * @return Layered drawable with border
   */
  public static LayerDrawable createBorderDrawable(int innerColor, int alpha, int size) {
    ShapeDrawable inner = new ShapeDrawable(new RectShape());
    Paint p = inner.getPaint();
    p.setColor(innerColor);
    inner.setAlpha(alpha);

    // The border is the inner color brightened by 80 in the dark theme and darkened by 80 in the
    // light theme.
    int lum = ThemeSettings.isDarkTheme() ? 80 : -80;
    ShapeDrawable outer = new ShapeDrawable(new RectShape());
    p = outer.getPaint();
    p.setColor(CommonUtils.shadeColor(innerColor, lum, 0));
    outer.setAlpha(alpha);

    ShapeDrawable[] sd = new ShapeDrawable[] { outer, inner };
    LayerDrawable ld = new LayerDrawable(sd);
    // The inner layer sits 1 px further in on every side, so a 1 px outer-colored border shows
    // around it. For example, size 2 gives the inner layer insets of 1 left/right and 3
    // top/bottom.
    ld.setLayerInset(0, 0, size, 0, size);
    ld.setLayerInset(1, 1, size + 1, 1, size + 1);

    return ld;
  }

  /**
   * The dark theme keeps the color. The light theme halves each channel, so (200,100,50) becomes
   * (100,50,25). Alpha is always 255. createDarkBorder is the mirror case.
   */
  public static LayerDrawable createLightBorder(int color) {
    if (ThemeSettings.isDarkTheme())
      return createBorderDrawable(color, 255, 0);

    return createBorderDrawable(
        Color.argb(255, Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2),
        255, 0);
  }

  public static LayerDrawable createDarkBorder(int color) {
    if (ThemeSettings.isDarkTheme())
      return createBorderDrawable(
          Color.argb(255, Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2),
          255, 0);

    return createBorderDrawable(color, 255, 0);
  }

  public static BitmapDrawable tintDrawable(Context context, int drawableId, int color) {
    Drawable drawable = getDrawableSafe(context, drawableId);
    if (drawable != null) {
      // create a bitmap from it
      Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);

      float r = (color & 0xFF0000) >> 16;
      float g = (color & 0xFF00) >> 8;
      float b = (color & 0xFF);

      // RGB inputs are zeroed and the target color is added as an offset, while source alpha is
      // kept. Every visible pixel becomes the tint color, and the tint's own alpha is ignored.
      float[] matrixFloatArray = {
          0, 0, 0, 0, r,
          0, 0, 0, 0, g,
          0, 0, 0, 0, b,
          0, 0, 0, 1, 0
      };

      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      drawable.setColorFilter(new ColorMatrixColorFilter(matrixFloatArray));
      drawable.draw(canvas);
      // The filter is removed after drawing so later uses of the drawable are not tinted.
      drawable.setColorFilter(null);
      return new BitmapDrawable(context.getResources(), bitmap);
    }
    // A missing drawable yields an empty BitmapDrawable, never null.
    return new BitmapDrawable();
  }

  public static Drawable defaultIcon = null;

  public static void recycleBitmap(Context context, Bitmap icon) {
    // icon must not be null. The default activity icon is fetched once and cached for later calls.
    if (!icon.isRecycled()) {
      if (defaultIcon == null) {
        defaultIcon = context.getPackageManager().getDefaultActivityIcon();
      }
      // never recycle the shared default activity icon
      boolean same = defaultIcon instanceof BitmapDrawable && icon == ((BitmapDrawable) defaultIcon).getBitmap();
      if (!same)
        icon.recycle();
    }
  }

  /**
   * Get drawable safely - returns NULL in case of exception.
   *
   * @param context    Application context
   * @param drawableId Id of drawable to retrieve
   * @return Requested drawable or NULL if not found.
   */
  public static Drawable getDrawableSafe(Context context, int drawableId) {
    try {
      return context.getDrawable(drawableId);
    }
    catch (Exception ignored) {
    }
    return null;
  }
}
