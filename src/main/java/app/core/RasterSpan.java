/*
 * Replacement span that draws one glyph from a GlyphRasterizer's repository in place of text,
 * sized to the surrounding font. getSize must run first: it scales the glyph's stored width to the
 * font's height and caches it in width and scale. draw then uses that width for the background
 * rectangle. draw picks a paint that reflects the other character styles on the range, fills the
 * background when a bgColor is set, and draws the glyph's two chars in the repository typeface.
 * Afterwards it restores the paint's typeface.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

public final class RasterSpan extends ReplacementSpan {
    public final GlyphRasterizer rasterizer;
    public TextPaint paint;
    public final Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();
    /**
     * Stays -1 until getSize stores a measured width.
     */
    public short width = (short)-1;
    /**
     * The ratio of the font height to the glyph's stored height, set on each getSize call.
     */
    public float scale = 1.0f;

    public RasterSpan(final GlyphRasterizer rasterizer) {
        SelectionCallback.checkNotNull(rasterizer, "rasterizer cannot be null");
        this.rasterizer = rasterizer;
    }

    @Override
    public final void draw(final Canvas canvas, final CharSequence charSequence, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint imagePaint) {
        Paint originalPaint = imagePaint;
        TextPaint textPaint = null;
        // Chooses a TextPaint. Leaving the block through the break keeps the styled copy, while
        // falling through keeps the given paint if it is a TextPaint.
        resolvePaint:
        {
            if (charSequence instanceof Spanned) {
                CharacterStyle[] characterStyles = ((Spanned) charSequence).getSpans(start, end, CharacterStyle.class);
                if (characterStyles.length != 0) {
                    // other character styles apply on top of the given paint
                    if (characterStyles.length != 1 || characterStyles[0] != this) {
                        // One TextPaint is kept and reused across draws instead of allocating a
                        // new one for each call.
                        textPaint = this.paint;
                        if (textPaint == null) {
                            textPaint = new TextPaint();
                            this.paint = textPaint;
                        }

                        // The copy starts as the incoming paint, so the styles build on it and the
                        // caller's paint is left unchanged.
                        textPaint.set(imagePaint);

                        for (int i = 0; i < characterStyles.length; ++i) {
                            characterStyles[i].updateDrawState(textPaint);
                        }

                        break resolvePaint;
                    }
                }

                if (imagePaint instanceof TextPaint) {
                    textPaint = (TextPaint) imagePaint;
                }
            } else if (imagePaint instanceof TextPaint) {
                textPaint = (TextPaint) imagePaint;
            }
        }

        // drawPaint is null when imagePaint is a plain Paint and no styled copy was made. In that
        // case no background is painted.
        Paint drawPaint = textPaint;
        if (drawPaint != null && textPaint.bgColor != 0) {
            float right = x + width;
            // The color and style are saved so that, after the fill, the glyph is drawn with the
            // paint's own settings.
            int color = drawPaint.getColor();
            Paint.Style style = drawPaint.getStyle();
            drawPaint.setColor(textPaint.bgColor);
            drawPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, top, right, bottom, drawPaint);
            drawPaint.setStyle(style);
            drawPaint.setColor(color);
        }

        // Throws NullPointerException if EmojiSupport.get() returns null.
        EmojiSupport.get().getClass();
        float baseline = y;
        if (drawPaint == null) {
            drawPaint = originalPaint;
        }

        GlyphRasterizer glyphRasterizer = this.rasterizer;
        GlyphRepository repository = glyphRasterizer.repository;
        Typeface glyphTypeface = (Typeface) repository.typeface;
        Typeface previousTypeface = drawPaint.getTypeface();
        drawPaint.setTypeface(glyphTypeface);
        // Each glyph takes two consecutive chars in glyphChars, so index 3 draws chars 6 and 7.
        int charIndex = glyphRasterizer.index * 2;
        canvas.drawText((char[]) repository.glyphChars, charIndex, 2, x, baseline, drawPaint);
        // The typeface is restored because the paint may be shared with the rest of the layout.
        drawPaint.setTypeface(previousTypeface);
    }

    @Override
    public final int getSize(final Paint textPaint, final CharSequence text, final int start, final int end, Paint.FontMetricsInt fontMetrics) {
        Paint.FontMetricsInt fontMetricsInt = this.metrics;
        textPaint.getFontMetricsInt(fontMetricsInt);
        // The font height is the distance between ascent and descent. For example, ascent -40 and
        // descent 10 give 50.
        float fontHeight = (float)Math.abs(fontMetricsInt.descent - fontMetricsInt.ascent) * 1.0F;
        GlyphRasterizer glyphRasterizer = this.rasterizer;
        FlatTable table = glyphRasterizer.metadata();
        // Field 14 of the metadata is the glyph's stored height. An offset of 0 means the field is
        // absent, and it is then read as 0.
        int heightOffset = table.offset(14);
        short glyphHeight;
        if(heightOffset != 0) {
            glyphHeight = ((ByteBuffer) table.buffer).getShort(heightOffset + table.position);
        } else {
            glyphHeight = 0;
        }

        // For example, a font height of 50 and a glyph height of 100 give a scale of 0.5.
        this.scale = fontHeight / (float)glyphHeight;
        FlatTable heightTable = glyphRasterizer.metadata();
        int secondHeightOffset = heightTable.offset(14);
        if(secondHeightOffset != 0) {
            ((ByteBuffer) heightTable.buffer).getShort(secondHeightOffset + heightTable.position);
        }

        FlatTable widthTable = glyphRasterizer.metadata();
        // Field 12 is the stored width, scaled by the same factor. For example, 80 times 0.5 gives
        // 40.
        int widthOffset = widthTable.offset(12);
        float scaledWidth;
        if(widthOffset != 0) {
            scaledWidth = (float)((ByteBuffer) widthTable.buffer).getShort(widthOffset + widthTable.position) * this.scale;
        } else {
            scaledWidth = (float)0 * this.scale;
        }

        // The cast truncates toward zero, so 40.9 becomes 40. This is the value draw later uses
        // for the background rectangle.
        short spanWidth = (short)((int)scaledWidth);
        this.width = spanWidth;
        // The caller receives the font's own metrics, so the span keeps the text's line height.
        // fontMetrics may be null when only the width is wanted.
        if(fontMetrics != null) {
            fontMetrics.ascent = fontMetricsInt.ascent;
            fontMetrics.descent = fontMetricsInt.descent;
            fontMetrics.top = fontMetricsInt.top;
            fontMetrics.bottom = fontMetricsInt.bottom;
        }

        return spanWidth;
    }
}
