/*
 * Draws each chart entry as an arc in a square area, one ring per entry moving inward. Each arc
 * starts at the top and sweeps clockwise in proportion to value over maxValue. updateLayout fits
 * the square into the view and derives the stroke width from its side; it runs from the attribute
 * constructor and on every size change. When the first entry has a label, that label and its
 * percentage are drawn at the center, scaled to fit inside the rings.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ccc71.charts.ChartEntry;
import ccc71.format.Formats;
import ccc71.settings.ThemeSettings;

import java.util.List;

/**
 * * lib3c circle histogram color view
 *
 */

@SuppressWarnings("unused")
public class lib3c_circle_chart_view extends View {
    /**
     * The value that makes a full circle; when it is 0, every arc is drawn as a full circle and
     * the percentage shows as 0.
     */
    public long maxValue;
    /**
     * One twentieth of the square's inner side, recomputed by updateLayout.
     */
    public float strokeWidth;
    public float halfStrokeWidth;
    /**
     * Outer bounds of the ring area, inset by half a stroke so the stroke stays inside the
     * padding; it stays null until updateLayout runs.
     */
    public RectF arcBounds;
    public int width;
    public int height;
    public int paddingLeftInner;
    public int paddingRightInner;

    public Paint arcPaint = new Paint();
    public Paint borderPaint = new Paint();
    public Paint textPaint = new Paint();
    public Rect textBounds = new Rect();

    /**
     * The entries to draw
     */
    public List<ChartEntry> entries = null;

    @SuppressWarnings("unused")
    public lib3c_circle_chart_view(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public lib3c_circle_chart_view(Context context, AttributeSet attributes) {
        super(context, attributes);
        updateLayout();
    }

    public final void updateLayout() {
        // Pre-compute the border paint
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(-16777216);
        borderPaint.setStrokeWidth(0.5f);

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        // Square view with spacing
        paddingLeftInner = getPaddingLeft();
        int paddingTopInner = getPaddingTop();
        paddingRightInner = getPaddingRight();
        int paddingBottomInner = getPaddingBottom();
        width = getWidth();
        height = getHeight();
        // The longer side gets extra padding so the square is centered. For a 400 × 300 view with
        // no padding, 50 is added on the left and right, the stroke is 300 / 20 = 15, and
        // arcBounds is 57.5, 7.5, 342.5, 292.5.
        if (width > height) {
            // wider than taller
            paddingLeftInner += (width - height) / 2;
            paddingRightInner += (width - height) / 2;
            strokeWidth = (height - paddingTopInner - paddingBottomInner) / 20f;
        } else {
            // taller than wider
            paddingTopInner += (height - width) / 2;
            paddingBottomInner += (height - width) / 2;
            strokeWidth = (width - paddingLeftInner - paddingRightInner) / 20f;
        }
        halfStrokeWidth = strokeWidth / 2;

        // Pre-compute the arc paint
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(0x88FF0000);
        arcPaint.setStrokeWidth(strokeWidth);

        // Pre-compute the rect bounds for arcs
        arcBounds = new RectF(
                paddingLeftInner + halfStrokeWidth,
                paddingTopInner + halfStrokeWidth,
                width - paddingRightInner - halfStrokeWidth,
                height - paddingBottomInner - halfStrokeWidth);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the arcs on the sweeps
        if (entries == null) {
            // Nothing to draw
            return;
        }

        // A copy is inset, so arcBounds keeps its value for the next draw.
        RectF currentBounds = new RectF(arcBounds);
        int len = entries.size();
        float sweep;
        for (int i = 0; i < len; i++) {
            ChartEntry entry = entries.get(i);
            arcPaint.setColor(entry.color);
            if (maxValue != 0) {
                // For example, a value of 50 with a max of 200 gives 90 degrees; the start angle
                // of -90 puts the start of the arc at the top.
                sweep = (float) entry.value / maxValue * 360f;
            } else {
                sweep = 360;
            }
            // Each ring is inset by one and a half strokes on every side before drawing, so even
            // the first ring sits inside arcBounds; with a stroke of 15 the first ring is inset
            // 22.5 and the second 45.
            currentBounds.inset(strokeWidth + halfStrokeWidth, strokeWidth + halfStrokeWidth);
            canvas.drawArc(currentBounds, -90, sweep, false, arcPaint);
        }
        if (entries.size() > 0) {
            int percent;
            ChartEntry entry = entries.get(0);
            if (entry.label != null) {
                // add spacing
                len++;
                // len is one more than the ring count, so the text leaves room for one extra ring
                // of spacing; three entries with a stroke of 15 give 4 × 22.5 = 90.
                float space = (strokeWidth + halfStrokeWidth) * len;
                if (maxValue != 0) {
                    // Scaled so that 10000 is the full value: 1234 of 5000 gives 2468. The
                    // multiply is done in long arithmetic, and a value above the max is clamped to
                    // 10000.
                    percent = (int) (entry.value * 10000L / maxValue);
                } else {
                    percent = 0;
                }
                // sanity check
                if (percent > 10000) {
                    percent = 10000;
                }
                String title = entry.label;
                String value = Formats.formatFractionPercent(percent);
                textPaint.setColor(entry.color);
                float maxWidth = Math.max(textPaint.measureText(title), textPaint.measureText(value));
                // The width left for the text: the inner side minus six strokes and the ring
                // spacing.
                float maxHeight = width - paddingLeftInner - paddingRightInner - strokeWidth * 6 - space;
                float ratio = maxWidth / maxHeight;
                // Scales the font so that the wider of label and value fills that width; the ratio
                // is measured at the current size, so the size is recomputed from the last one on
                // each draw.
                textPaint.setTextSize(textPaint.getTextSize() / ratio);
                textPaint.getTextBounds(title, 0, title.length(), textBounds);
                // The label sits just above the center and the value just below it, each centered
                // horizontally by its measured bounds.
                canvas.drawText(title, (width - textBounds.width()) / 2f, height / 2f - halfStrokeWidth, textPaint);
                textPaint.getTextBounds(value, 0, value.length(), textBounds);
                canvas.drawText(value, (width - textBounds.width()) / 2f, height / 2f + halfStrokeWidth + textBounds.height(), textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tempWidth = MeasureSpec.getSize(widthMeasureSpec);
        int tempHeight = MeasureSpec.getSize(heightMeasureSpec);
        // For every mode the spec's size is kept, and the smaller of the two sizes becomes both
        // sides, so the view is always square.
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                tempWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                tempWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
        }
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                tempHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                tempHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
        }
        if (tempWidth > tempHeight) {
            tempWidth = tempHeight;
        }
        setMeasuredDimension(tempWidth, tempWidth);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    /**
     * The list itself is kept, not copied. With update_colors, each entry's color is overwritten
     * by the histogram palette color for its index and theme; a null list throws at size().
     */
    public void setData(List<ChartEntry> entries, @SuppressWarnings("SameParameterValue") boolean update_colors) {
        boolean dark = ThemeSettings.isDarkTheme();

        this.entries = entries;
        int len = this.entries.size();
        for (int i = 0; i < len; i++) {
            ChartEntry entry = this.entries.get(i);
            if (update_colors) {
                entry.color = lib3c_histogram_view.getColor(i, dark);
            }
        }

        invalidate();
    }

    /**
     * Does not invalidate the view; the new scale shows on the next draw.
     */
    public void setMax(long max) {
        this.maxValue = max;
    }
}
