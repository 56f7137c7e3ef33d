package app.support;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

public final class GraphicsUtils {

    /**
     *
     * @param color Color
     * @return float
     */
    public static float getBlue(Color color){
        // Component index 2 is blue for RGB color spaces.
        return color.getComponent(2);
    }

    /**
     * @param canvas Canvas
     * @param rect RectF
     */
    public static void clipOut(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }
}
