package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ccc71.dialog.ColorPicker;

/**
 * lib3c color wheel: a hue ring around a disc showing the current color. Touching the ring picks
 * the hue, tapping the disc selects the current color.
 */
@SuppressWarnings("unused")
public class lib3c_color_view extends View {
    public static final int[] HUES = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
    public ColorPicker.ColorSelectedListener selectedListener;
    public ColorPicker.ColorSelectionListener colorListener;
    public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int size;
    public int color;
    public boolean inCenter;

    public lib3c_color_view(Context context) {
        this(context, null);
    }

    public lib3c_color_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = (int) (160 * context.getResources().getDisplayMetrics().density);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setShader(new SweepGradient(0, 0, HUES, null));
        if (isInEditMode()) {
            setInitialColor(0xFF0000FF);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(size, widthMeasureSpec);
        int h = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(Math.min(w, h), Math.min(w, h));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getWidth() / 2f;
        float ring = radius / 4f;
        ringPaint.setStrokeWidth(ring);
        canvas.translate(radius, radius);
        canvas.drawCircle(0, 0, radius - ring / 2f, ringPaint);
        centerPaint.setColor(color);
        canvas.drawCircle(0, 0, radius - ring * 1.5f, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float radius = getWidth() / 2f;
        float x = ev.getX() - radius;
        float y = ev.getY() - radius;
        boolean center = Math.sqrt(x * x + y * y) < radius - radius / 4f;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                inCenter = center;
                if (center) return true;
                // fall through: a touch on the ring picks a hue at once
            case MotionEvent.ACTION_MOVE:
                if (!inCenter) {
                    // The sweep runs clockwise from the right, and the hues go down from red,
                    // so the angle maps to 360 minus the hue.
                    float angle = (float) Math.toDegrees(Math.atan2(y, x));
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    float hue = (360f - (angle < 0 ? angle + 360f : angle)) % 360f;
                    int alpha = Color.alpha(color) == 0 ? 0xff : Color.alpha(color);
                    color = Color.HSVToColor(alpha, new float[]{hue, hsv[1] == 0 ? 1f : hsv[1], hsv[2] == 0 ? 1f : hsv[2]});
                    invalidate();
                    if (colorListener != null) {
                        colorListener.onColorChanged(color);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inCenter && center && selectedListener != null) {
                    selectedListener.onColorSelected(color);
                }
                inCenter = false;
                return true;
        }
        return true;
    }

    public void setInitialColor(int color) {
        if (this.color != color) {
            this.color = color;
            invalidate();
        }
    }

    public void setOnColorSelectedListener(ColorPicker.ColorSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnColorChangeUpdater(ColorPicker.ColorSelectionListener listener) {
        colorListener = listener;
    }
}
