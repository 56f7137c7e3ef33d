package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import ccc71.util.FormatUtils;

/**
 * Horizontal usage bar: the used share filled, with a text centred on it. setUsedFree takes
 * KiB and shows "used / free"; setPercent shows the percent or the given text.
 */
public class lib3c_usage_bar extends View {
    public int percent;
    public String text = "";
    public final Paint fillPaint = new Paint();
    public final Paint backPaint = new Paint();
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public lib3c_usage_bar(Context context) {
        this(context, null);
    }

    public lib3c_usage_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFF33B5E5);
        backPaint.setColor(0x40808080);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setShadowLayer(2, 1, 1, 0xFF000000);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        setMinimumHeight((int) (textPaint.getTextSize() * 1.6f));
    }

    public void setUsedFree(long used, long free) {
        long total = used + free;
        percent = total > 0 ? (int) (used * 100 / total) : 0;
        text = FormatUtils.formatSizeAuto(used) + " / " + FormatUtils.formatSizeAuto(free);
        invalidate();
    }

    public void setPercent(int percent) {
        setPercent(percent, percent + "%");
    }

    public void setPercent(int percent, String text) {
        this.percent = Math.max(0, Math.min(100, percent));
        this.text = text != null ? text : "";
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, h, backPaint);
        canvas.drawRect(0, 0, w * percent / 100f, h, fillPaint);
        float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, w / 2f, y, textPaint);
    }
}
