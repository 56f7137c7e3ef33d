/*
 * Wraps two platform calls: one obtains a StaticLayout builder over the whole text at the given
 * width, and the other centers the layer at index 1 of a LayerDrawable.
 */
package app.support;

import android.graphics.drawable.LayerDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;

/**
 * Helper class to encapsulate API 23 calls.
 */
public final class LayoutCompat {

    public static StaticLayout.Builder buildStaticLayout(CharSequence text, int width, TextPaint paint, int wrap) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width);
    }

    public static void centerLayer(LayerDrawable result) {
        result.setLayerGravity(1, Gravity.CENTER);
    }
}
