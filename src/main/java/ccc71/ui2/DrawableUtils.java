/*
 * Static drawable helpers: tinting an icon resource into a one-color bitmap, building two-layer
 * rectangular swatches whose shade follows the light or dark theme, loading drawables and setting
 * backgrounds across API levels, and recycling bitmaps unless they back the package manager's
 * default activity icon. Tinting and swatches read the usage color and theme from AppPrefs.
 */
package ccc71.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import app.util.CommonUtils;
import ccc71.prefs.AppPrefs;

public class DrawableUtils {
    public static Drawable defaultIcon = null;

    public static BitmapDrawable tintBitmap(Context context, int iconID, int color) {
        Drawable wrapped = DrawableUtils.loadDrawable(context, iconID);
        if (wrapped != null) {
            // The bitmap takes the drawable's intrinsic size. A drawable without one reports -1,
            // and Bitmap.createBitmap throws for sizes that are not positive.
            Bitmap bitmap = Bitmap.createBitmap(wrapped.getIntrinsicWidth(), wrapped.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            float roffset = 0;
            // The channels become constant offsets in the matrix. For color 0xFF3366CC, rm=51,
            // gm=102, bm=204, so each output pixel is (51,102,204) while the last row copies the
            // source alpha.
            float rm = (0xff0000 & color) >> 16;
            float goffset = 0;
            float gm = (0xff00 & color) >> 8;
            float boffset = 0;
            float bm = (color & 0xff);
            // replace the color channels with the given color, keep alpha
            float[] matrix = new float[]{
                    roffset, roffset, roffset, roffset, rm,
                    goffset, goffset, goffset, goffset, gm,
                    boffset, boffset, boffset, boffset, bm,
                    0, 0, 0, 1, 0
            };

            wrapped.setBounds(0, 0, wrapped.getIntrinsicWidth(), wrapped.getIntrinsicHeight());
            wrapped.setColorFilter(new ColorMatrixColorFilter(matrix));
            wrapped.draw(canvas);
            // Removing the filter after drawing leaves the loaded drawable instance without it for
            // any later use.
            wrapped.setColorFilter(null);
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {
            // Returned when loadDrawable yields null, so callers always receive a non-null
            // BitmapDrawable.
            return new BitmapDrawable();
        }
    }

    /**
     * A light theme uses the color as given. A dark theme halves each channel and forces full
     * alpha, so (200,100,50) becomes (100,50,25). createAltSwatch swaps these two cases.
     */
    public static Drawable createSwatch(int color) {
        Drawable drawable;
        if (AppPrefs.isLightTheme()) {
            drawable = DrawableUtils.createLayeredSwatch(color, 255, 0);
        } else {
            drawable = DrawableUtils.createLayeredSwatch(Color.argb(255, Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2), 255, 0);
        }
        return drawable;
    }

    /**
     * Builds a shadow rectangle under a background rectangle of the given color, both at the given
     * alpha.
     */
    public static Drawable createLayeredSwatch(int color, int alpha, int border_size) {
        ShapeDrawable backgroundDrawable = new ShapeDrawable(new RectShape());
        backgroundDrawable.getPaint().setColor(color);
        backgroundDrawable.setAlpha(alpha);

        int darken;
        if (AppPrefs.isLightTheme()) {
            darken = 80;
        } else {
            darken = -80;
        }

        ShapeDrawable shadow = new ShapeDrawable(new RectShape());
        // The shadow color comes from CommonUtils.shadeColor with an amount of +80 in the light
        // theme and -80 in the dark theme.
        shadow.getPaint().setColor(CommonUtils.shadeColor(color, darken, 0));
        shadow.setAlpha(alpha);

        Drawable[] layers = new Drawable[2];
        layers[0] = shadow;
        layers[1] = backgroundDrawable;

        LayerDrawable d;
        d = new LayerDrawable(layers);
        // The shadow is inset only by border_size at top and bottom, and the background by one
        // more pixel on every side. The shadow therefore shows as a one-pixel frame, and with
        // border_size 0 the background sits 1 px inside the full bounds.
        d.setLayerInset(0, 0, border_size, 0, border_size);
        d.setLayerInset(1, 1, border_size + 1, 1, border_size + 1);

        return d;
    }

    public static Drawable loadDrawable(Context context, int drawableId) {
        Drawable backgroundImage = null;
        try {
            // Context.getDrawable exists from API 21, so older releases go through
            // AppCompatResources. Any exception yields null, which tintBitmap checks for.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                backgroundImage = context.getDrawable(drawableId);
            } else {
                backgroundImage = AppCompatResources.getDrawable(context, drawableId);
            }
        } catch (Exception ignored) {}
        return backgroundImage;
    }

    public static void recycleIfNotDefault(Context context, Bitmap bitmap) {
        // The isRecycled check keeps a bitmap from being recycled twice. The default activity icon
        // is fetched once and kept in the static field.
        if (!bitmap.isRecycled()) {
            if (defaultIcon == null)
                defaultIcon = context.getPackageManager().getDefaultActivityIcon();

            // A bitmap is recycled unless it is the very bitmap behind a BitmapDrawable default
            // icon, so the shared default icon is never recycled here. If the default icon is of
            // another drawable type, every bitmap counts as custom.
            boolean isCustom = !(defaultIcon instanceof BitmapDrawable) || bitmap != ((BitmapDrawable) defaultIcon).getBitmap();
            if (isCustom)
                bitmap.recycle();
        }
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        // View.setBackground exists from API 16. Earlier releases use the older
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Tints at draw time through the view's color filter, whereas getTintedBitmap bakes the usage
     * color into a new bitmap via tintBitmap.
     */
    public static void setTintedResource(AppCompatImageView imageView, int iconId) {
        imageView.setImageResource(iconId);
        imageView.setColorFilter(AppPrefs.getUsageColor());
    }

    public static BitmapDrawable getTintedBitmap(Context context, int iconID) {
        return tintBitmap(context, iconID, AppPrefs.getUsageColor());
    }

    public static Drawable createAltSwatch(int color) {
        Drawable drawable;
        if (AppPrefs.isLightTheme()) {
            drawable = DrawableUtils.createLayeredSwatch(Color.argb(255, Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2), 255, 0);
        } else {
            drawable = DrawableUtils.createLayeredSwatch(color, 255, 0);
        }
        return drawable;
    }
}
