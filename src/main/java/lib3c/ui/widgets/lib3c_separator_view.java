/*
 * Draws a plain rectangle of one color that fills the space the parent offers. The constructor
 * uses the usage color at reduced alpha, or a fixed color in the layout editor, and drops the
 * state list animator on Lollipop and later. onMeasure takes the sizes from the measure specs and
 * falls back to the suggested minimum only for UNSPECIFIED.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import ccc71.prefs.AppPrefs;
import ccc71.ui2.DrawableUtils;

@SuppressWarnings("unused")
public class lib3c_separator_view extends View {

    public lib3c_separator_view(Context context) {
        this(context, null);
    }

    public lib3c_separator_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        //noinspection ConstantConditions
        setColor(isInEditMode() ? 0x8033B5E5 : AppPrefs.getUsageColor() & 0x80FFFFFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setStateListAnimator(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumWidth() : widthSize,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumHeight() : heightSize
        );
    }

    /**
     * Each call replaces the background with a new rectangle drawable.
     */
    public void setColor(int background_color) {
        ShapeDrawable sd = new ShapeDrawable(new RectShape());

        Paint paint = sd.getPaint();
        paint.setColor(background_color);

        DrawableUtils.setBackgroundCompat(this, sd);
    }
}
