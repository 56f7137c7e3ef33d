package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ccc71.dialog.ColorPicker;

/**
 * lib3c color gradient: a vertical bar from white through the color's hue to black. Touching it
 * picks that shade and keeps the color's alpha.
 */
@SuppressWarnings("unused")
public class lib3c_color_gradient extends View {
    public ColorPicker.ColorSelectionListener colorListener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int width;
    public int height;
    public int color;
    public int hueColor;

    public lib3c_color_gradient(Context context) {
        this(context, null);
    }

    public lib3c_color_gradient(Context context, AttributeSet attrs) {
        super(context, attrs);
        width = (int) (48 * context.getResources().getDisplayMetrics().density);
        height = (int) (160 * context.getResources().getDisplayMetrics().density);
        if (isInEditMode()) {
            setInitialColor(0xFF0000FF);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(),
                new int[]{Color.WHITE, hueColor, Color.BLACK}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int h = getHeight();
        float y = Math.max(0, Math.min(ev.getY(), h));
        // Top half blends white into the hue, bottom half the hue into black.
        float pos = h == 0 ? 0.5f : y / h;
        int shade = pos < 0.5f ? blend(Color.WHITE, hueColor, pos * 2) : blend(hueColor, Color.BLACK, (pos - 0.5f) * 2);
        int alpha = Color.alpha(color) == 0 ? 0xff : Color.alpha(color);
        color = (shade & 0xffffff) | (alpha << 24);
        if (colorListener != null) {
            colorListener.onColorChanged(color);
        }
        return true;
    }

    public static int blend(int from, int to, float ratio) {
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio));
    }

    public void setInitialColor(int color) {
        if (this.color != color) {
            this.color = color;
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            invalidate();
        }
    }

    public void setOnColorChangeUpdater(ColorPicker.ColorSelectionListener listener) {
        colorListener = listener;
    }
}
