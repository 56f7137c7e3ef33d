/*
 * A vertical alpha slider for the color picker. It paints a gradient from the current color,
 * opaque at the top left, to fully transparent at the bottom right. A touch at height y reports
 * the same RGB with an alpha that runs from 255 at the top to 0 at the bottom. setInitialColor
 * builds the gradient from the size known at that moment, and onMeasure replaces the stored size
 * with the measured one. Every down, move and up event sends the new color to the listener.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ccc71.dialog.ColorPicker;

/**
 * lib3c color alpha view
 *
 */

@SuppressWarnings("unused")
public class lib3c_color_alpha extends View {
    public ColorPicker.ColorSelectionListener colorListener;
    public Shader shader;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts as the 48 by 160 dp default, and onMeasure overwrites it with the measured size.
     */
    public int width;
    public int height;
    public Rect bounds;
    public int color;

    public lib3c_color_alpha(Context context) {
        this(context, null);
    }

    public lib3c_color_alpha(Context context, AttributeSet attrs) {
        super(context, attrs);
        // prepare the default size
        width = (int) (48 * context.getResources().getDisplayMetrics().density);
        height = (int) (160 * context.getResources().getDisplayMetrics().density);
        bounds = new Rect(0, 0, width, height);
        if (isInEditMode()) {
            int color = 0xFF0000FF;
            setInitialColor(color);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        if (canvas != null) {
            canvas.drawRect(bounds, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tempWidth = MeasureSpec.getSize(widthMeasureSpec);
        int tempHeight = MeasureSpec.getSize(heightMeasureSpec);
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                // With no limit the default size is used, AT_MOST caps the size at the default,
                // and EXACTLY keeps the given size.
                tempWidth = width;
                break;
            case MeasureSpec.AT_MOST:
                if (tempWidth >= width) {
                    tempWidth = width;
                }
                break;
        }
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                tempHeight = height;
                break;
            case MeasureSpec.AT_MOST:
                if (tempHeight >= height) {
                    tempHeight = height;
                }
                break;
        }
        bounds.right = width = tempWidth;
        bounds.bottom = height = tempHeight;
        setMeasuredDimension(tempWidth, tempHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        if (y > height) {
            y = height;
        } else if (y < 0) {
            y = 0;
        }
        // y has already been clamped to the view. The cast applies to the product before the
        // integer division: with height 160 and y 40, 120 × 255 = 30600, and 30600 / 160 = 191.
        int alpha = (int) ((height - y) * 0xff) / height;
        // Keeps the RGB bits and replaces the alpha byte.
        int color = (this.color & 0xffffff) | (alpha << 24);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                if (colorListener != null) {
                    colorListener.onColorChanged(color);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (colorListener != null) {
                    colorListener.onColorChanged(color);
                }
                return true;
        }
        return true;
    }

    public void setInitialColor(int color) {
        // An unchanged color does nothing, so a later size change does not rebuild the gradient
        // through this method.
        if (this.color != color) {
            this.color = color;
            // The gradient runs along the diagonal from (0, 0) to (width, height) and is clamped
            // beyond it.
            shader = new LinearGradient(
                    0, 0, width, height,
                    new int[]{this.color, this.color & 0x00ffffff},
                    null, Shader.TileMode.CLAMP);
            bounds = new Rect(0, 0, width, height);
            invalidate();
        }
    }

    public void setOnColorChangeUpdater(ColorPicker.ColorSelectionListener listener) {
        colorListener = listener;
    }
}
