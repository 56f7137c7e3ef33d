/*
 * Draws a scrollable, zoomable time-graph frame on an Android View and serves a tooltip popup
 * through the GraphDataProvider methods. Callers pass a SparseArray of samples with refresh rate,
 * time span and start date through setData, which with onSizeChanged sets baseScale, the pixels
 * per sample. zoomFactor multiplies that scale, and shift counts samples scrolled back from the
 * newest end. onDraw, setTooltipIndex and the touch handler all derive the visible window from
 * these three values. onDraw paints border, grid, caption, Y range labels, start and end times and
 * the tooltip marker, while invalidate also refreshes an open TooltipPopup.
 */
package lib3c.ui.graphs.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import app.core.Prefs;
import app.core.GraphDebug;
import app.core.GraphEventListener;
import app.core.TouchState;
import app.core.TooltipDismissListener;
import app.core.PointerPosition;
import app.core.FormatUtils;
import app.core.GraphDataProvider;
import app.core.TooltipPopup;
import app.core.ProcessSample;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class lib3c_multi_graph_view extends View implements GraphDataProvider {

    /**
     * Static, so every instance shares both formatters, and each call to init replaces them with
     * fresh US-locale instances.
     */
    public static SimpleDateFormat timeFormat;
    public static SimpleDateFormat dmyFormat;

    /**
     * One Paint reused for every line and text in onDraw, so each drawing step sets the color,
     * size and stroke it needs before drawing.
     */
    public final Paint paint = new Paint();
    public SparseArray data = null;
    public TooltipPopup tooltipPopup;

    // Display options
    public int borderColor = 0x60ffffff;
    public int textColor = 0xffffffff;
    public int gridColor = 0x40ffffff;

    /**
     * textSize, leftMargin and minHeight come from init, while the edges, viewHeight and plotWidth
     * are recomputed in onSizeChanged from the new size.
     */
    public int viewHeight, leftMargin, topMargin, rightEdge, bottomEdge, textSize, plotWidth, minHeight;
    public int refreshRate;
    public int timeSpan;
    /**
     * -1 means no tooltip is selected, and onDraw then skips the marker.
     */
    public int tooltipIndex;
    /**
     * When null, the right end of the time axis is the current time instead of startDate plus
     * timeSpan.
     */
    public Date startDate = null;
    public String label;
    /**
     * Fixed Y range set by setMinMax, and onDraw treats both being 0 as not set.
     */
    public int minValue, maxValue;
    public boolean sortPopupEnabled;
    public TouchState touchState;

    public boolean percentMode;
    public boolean frequencyMode;
    public boolean temperatureMode;
    public boolean unitKB;
    public boolean secondsMode;
    public boolean dmyMode;
    public int selectedPid = 0;
    public float hideLevel = 0.0f;
    public ArrayList hiddenProcesses = new ArrayList<>();

    /**
     * Position of the last ACTION_DOWN, and performClick and the tooltip anchor read it later;
     * setTooltipIndex overwrites touchX with the marker position.
     */
    public float touchX, touchY;

    /**
     * baseScale is pixels per sample (plotWidth * refreshRate / timeSpan), and zoomFactor is kept
     * between 1 and 10 by setZoomFactor.
     */
    public float baseScale = 1.0f, zoomFactor = 1.0f;
    /**
     * Number of samples the view is scrolled back from the newest end, adjusted through
     * clampShift.
     */
    public float shift = 0.0f;

    // Graph type
    private static final int LINES = 0;
    private static final int GRAPH = 2;
    private static final int RATE = 3;
    /**
     * Chooses how onDraw scales and labels the Y bounds; any value other than LINES, GRAPH or RATE
     * falls to the default branch of those switches.
     */
    public int graphMode = LINES;

    public boolean stackMode;

    public boolean largeScreen;

    public final ArrayList stackedValues;
    public final ArrayList stackedLabels;

    public lib3c_multi_graph_view(Context context) {
        super(context);
        new Path();
        stackedValues = new ArrayList<>();
        stackedLabels = new ArrayList<>();
        tooltipIndex = -1;
        sortPopupEnabled = true;
        init(context);
    }

    public lib3c_multi_graph_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Path();
        stackedValues = new ArrayList<>();
        stackedLabels = new ArrayList<>();
        tooltipIndex = -1;
        sortPopupEnabled = true;
        init(context);
    }

    /**
     * Builds d, h:mm:ss style text from seconds, padding each field except the leading one to two
     * digits. Example: 3725 gives sec "05", min 62 giving "02:", h 1 giving "1:", so "1:02:05";
     * 90061 gives "1d 01:01:01". Days wrap modulo 30, so 31 days shows as "1d".
     */
    public static String formatDuration(int durationSeconds) {
        int sec = durationSeconds % 60;
        String seconds = "" + sec;
        if (seconds.length() == 1) seconds = "0" + seconds;
        int min = durationSeconds / 60;
        String minutes = "";
        String hours = "";
        String days = "";
        if (min > 0) {
            minutes = (min % 60) + ":";
            // Padding applies only when a larger unit follows in front, so 125 seconds gives
            // "2:05" rather than "02:05".
            if (minutes.length() == 2 && min >= 60) minutes = "0" + minutes;
            int h = min / 60;
            if (h > 0) {
                hours = (h % 24) + ":";
                if (hours.length() == 2 && h >= 24) hours = "0" + hours;
                int d = h / 24;
                if (d > 0) {
                    days = (d % 30) + "d ";
                }
            }
        }
        String text = (days + hours + minutes + seconds);
        return text;
    }

    /**
     * Visible samples (plotWidth / ratio) times seconds per sample gives the visible time span in
     * seconds.
     */
    public String getLengthString() {
        float ratio = baseScale * zoomFactor;
        return formatDuration((int) ((float) plotWidth * refreshRate / ratio));
    }
    public String getGridLengthString() {
        return formatDuration(getGridLength());
    }
    /**
     * Vertical grid spacing in seconds, chosen by the sample interval: 300 for up to 60 s, 1800 up
     * to 300 s, 3600 below an hour, 86400 below a day, 604800 otherwise.
     */
    private int getGridLength() {
        if (refreshRate <= 60) return 300;
        if (refreshRate <= 300) return 1800;
        if (refreshRate < 3600) return 3600;
        if (refreshRate < 86400) return 86400;
        return 604800;
    }

    public float getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Maps a sample index to a timestamp counted back from the graph's right end: startDate plus
     * timeSpan, or now when startDate is null, plus (index + 1 - shift) * refreshRate seconds. For
     * null or empty data it returns the current time.
     */
    public final Date getDateAt(int index) {
        if (this.data != null && this.data.size() != 0) {
            if (this.data.valueAt(0) == null) {
                Calendar cal = Calendar.getInstance();
                if (startDate != null) {
                    cal.setTime(startDate);
                    cal.add(Calendar.SECOND, this.timeSpan);
                } else {
                    cal.setTime(new Date());
                }
                cal.add(Calendar.SECOND, (int) ((index + 1 - shift) * this.refreshRate));
                return cal.getTime();
            }
            GraphDebug.fail();
            return null;
        }
        return new Date();
    }

    /**
     * Must run before the first onSizeChanged, because the margins there use textSize and
     * leftMargin set here.
     */
    public final void init(Context context) {
        boolean large = true;
        setClickable(true);
        TouchState state = new TouchState();
        state.pinching = false;
        state.moved = false;
        // A drag must exceed 5 dp before it counts as a move and cancels the long press in
        // onTouchEvent.
        state.touchSlop = (int) (5 * context.getResources().getDisplayMetrics().density);
        touchState = state;
        float density = context.getResources().getDisplayMetrics().density;
        // Screen size below XLARGE
        if ((getContext().getResources().getConfiguration().screenLayout & 0xf) < 4) {
            large = false;
        }
        largeScreen = large;
        textSize = (int) (12 * density);
        // Example at density 2: textSize 24, leftMargin 80 px on smaller screens and 112 px on
        // extra-large ones, where the Y labels get wider room.
        leftMargin = (int) (40 * density * (large ? 1.4F : 1.0F));
        if (!isInEditMode() && Prefs.isLightTheme()) {
            borderColor = 0x60000000;
            textColor = 0xff000000;
            gridColor = 0x40000000;
        }
        // The view asks for two text lines of height, and onDraw draws nothing below half of this.
        setMinimumHeight(minHeight = textSize * 2);
        Locale locale = Locale.US;
        timeFormat = new SimpleDateFormat("dd|HH:mm:ss", locale);
        dmyFormat = new SimpleDateFormat("dd-MMM-yy", locale);
    }

    /**
     * Selects the sample, then shows or moves the popup beside the touch point while keeping it on
     * screen. setTooltipIndex runs first because it may scroll the graph and moves touchX onto the
     * marker, which becomes the popup's horizontal anchor.
     */
    public final void showTooltip(int index) {
        setTooltipIndex(index);
        PopupWindow window = tooltipPopup;
        int dropOffset = 0;
        // A new popup is built only when none is showing, so a visible popup is reused and updated
        // in place.
        if (window == null || !window.isShowing()) {
            (tooltipPopup = new TooltipPopup(getContext(), this, secondsMode, graphMode == LINES, gridColor))
                    .setOnDismissListener(new TooltipDismissListener(this, 2));
        }
        TooltipPopup popup = tooltipPopup;
        float anchorX = (int) touchX;
        popup.index = index;
        popup.graphView = this;
        popup.anchorX = anchorX;
        // -1 marks the cached size as unknown until the popup is placed, so an invalidate in
        // between sees a mismatch and refreshes the panel.
        popup.historySize = -1;
        GraphDataProvider provider = popup.provider;
        lib3c_data_panel panel = popup.dataPanel;
        panel.showIndex(index);
        Context context = popup.graphView.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int[] location = new int[2];
        popup.graphView.getLocationOnScreen(location);
        // Estimated height of about 5.2 panel rows plus 48 dp. Example at density 2 with panel
        // text size 12: (16 + 36) * 5.2 = 270.4, plus 96 gives 366 px, then capped at a quarter of
        // the screen height.
        int height = (int) ((int) (8.0F * density + panel.textSize * density * 1.5F) * 5.2F + (int) (48.0F * density));
        int screenHeight = displayMetrics.heightPixels;
        int maxHeight = (int) (screenHeight * 0.25);
        if (height > maxHeight) {
            height = maxHeight;
        }
        int viewTop = location[1];
        int margin = (int) (10.0F * density);
        int spaceAbove = viewTop - margin;
        int spaceBelow = screenHeight - (popup.graphView.getHeight() + viewTop) - margin;
        // The popup must fit on whichever side of the view, above or below, has more free room
        // after a 10 dp margin.
        int maxSpace = Math.max(spaceAbove, spaceBelow);
        if (height > maxSpace) {
            height = maxSpace;
        }
        int width = (int) (displayMetrics.widthPixels * 0.5);
        // Measured with AT_MOST limits of half the screen width and the height found so far, so
        // the panel reports its natural size within them.
        panel.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        int measuredWidth = panel.getMeasuredWidth();
        int measuredHeight = panel.getMeasuredHeight() + (int) (12.0F * density);
        // Shrinks the height to the content plus 12 dp when that is smaller; the width is first
        // narrowed to 180 or 220 dp but widened back if the content needs more.
        if (measuredHeight <= height) {
            height = measuredHeight;
        }
        int preferredWidth = (int) ((popup.wide ? 220 : 180) * density);
        if (preferredWidth <= width) {
            width = preferredWidth;
        }
        if (measuredWidth >= width) {
            width = measuredWidth;
        }
        popup.setWidth(width);
        popup.setHeight(height);
        float viewLeft = location[0];
        float center = popup.anchorX + viewLeft;
        float popupWidth = width;
        // Centers the popup on the anchor in screen coordinates and clamps it to the left edge.
        float popupLeft = center - popupWidth / 2.0F;
        if (popupLeft < 0.0F) {
            popupLeft = 0.0F;
        }
        float popupRight = popupWidth + popupLeft;
        int screenWidth = displayMetrics.widthPixels;
        // If the right side would pass the screen edge, the popup is pinned to the right edge.
        // Example: screen 1080, width 400, view at x 0, anchor 1000 gives left 800 and right 1200,
        // so xOffset becomes 680. The result is converted back to an offset from the view's left.
        int xOffset = (int) ((popupRight > screenWidth ? screenWidth - width : popupLeft) - viewLeft);
        // Show above the view when there is more room there
        int yOffset = spaceBelow < height && spaceAbove > spaceBelow ? -height - popup.graphView.getHeight() : dropOffset;
        boolean showing = popup.isShowing();
        lib3c_multi_graph_view anchor = popup.graphView;
        if (showing) {
            popup.update(anchor, xOffset, yOffset, width, height);
        } else {
            popup.showAsDropDown(anchor, xOffset, yOffset);
        }
        // Cached so invalidate can tell when the provider's data moved on and the panel must be
        // redrawn.
        popup.historySize = provider.getHistorySize();
        popup.selectedPid = provider.getSelectedPid();
    }

    public void setData(SparseArray<ProcessSample> processes, boolean fullData) {
        this.data = processes;
        this.invalidate();
    }

    public void setData(SparseArray<ProcessSample> processes, boolean fullData, String label) {
        this.label = label;
        this.data = processes;
        this.invalidate();
    }

    /**
     * Besides storing the data, recomputes baseScale for the new rate and span and resets the
     * scroll through clampShift(0). Example: plotWidth 600, refreshRate 10, timeSpan 3600 give
     * 1.667 px per sample, so 360 samples fill the plot at zoom 1.
     */
    public void setData(SparseArray<ProcessSample> processes, boolean fullData, int refreshRate, int timeSpan, String label, Date start) {
        this.timeSpan = timeSpan;
        this.refreshRate = refreshRate;
        this.label = label;
        this.startDate = start;
        this.data = processes;

        float ratio = (float) plotWidth * refreshRate;
        this.baseScale = ratio / timeSpan;
        // A zero product would make the later divisions by baseScale * zoomFactor blow up, so 1 is
        // used instead.
        if (this.baseScale == 0.0f) this.baseScale = 1.0f;
        this.clampShift(0.0f);
        this.invalidate();
    }

    @SuppressWarnings("Duplicates")
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reset the colors
        if (isInEditMode() || !Prefs.isLightTheme()) {
            borderColor = 0x60ffffff;
            textColor = 0xffffffff;
            gridColor = 0x40ffffff;
        } else {
            borderColor = 0x60000000;
            textColor = 0xff000000;
            gridColor = 0x40000000;
        }

        // A view shorter than one text line gets no drawing at all.
        if (this.getHeight() < minHeight / 2) return;

        if (data == null) return;

        final int left = leftMargin;
        final int right = rightEdge;
        final int top = topMargin;
        final int bottom = bottomEdge;

        int size = this.data.size();

        //////////////////////////////////////////////////////////////
        // Draw the graph outline
        //////////////////////////////////////////////////////////////

        try {
            if (this.data.size() >= 1) {
                if (this.data.valueAt(0) == null) throw new NullPointerException();
                throw new ClassCastException();
            }
            if (this.data.size() > 1) {
                for (int i = 0; i < this.data.size(); i++) {
                    int key = this.data.keyAt(i);
                    if (key > -16 || key < -48) break;
                }
            }

            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1.5f);
            paint.setColor(borderColor);
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawLine(right, top, right, bottom, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, right, top, paint);
            // Grid spacing in pixels: with 600 px, timeSpan 3600, refreshRate 10 and zoom 1 the
            // 300 s grid gives 50 px.
            float gridLength = zoomFactor * getGridLength() * (right - left) / timeSpan;
            // Draw the grid - vertical
            paint.setColor(gridColor);
            if (gridLength >= 0.0) {
                if (timeSpan != 0) {
                    float i;
                    // Lines start from the right edge, the newest time, and step left, so the grid
                    // stays anchored to the latest sample.
                    for (i = right; i > left; i -= gridLength) {
                        canvas.drawLine(i, top, i, bottom, paint);
                    }
                }
            }
            // Draw the grid - horizontal
            gridLength = (bottom - top) / 10.0f;
            if (gridLength > 0.0) {
                float i;
                for (i = top; i < bottom; i += gridLength) {
                    canvas.drawLine(left, i, right, i, paint);
                }
            }
            // Draw the caption
            if (label == null) label = "";
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to draw frame", e);
            return;
        }
        try {
            // Extra-large screens use the full text size, others three quarters of it.
            paint.setTextSize(largeScreen ? textSize : textSize * 0.75f);
            float ratio = paint.measureText(label);
            final int bottomPos = bottom + textSize + 2;
            paint.setColor(textColor);
            paint.setFakeBoldText(true);
            // Centers the caption under the plot area, between left and right, not under the whole
            // view.
            final float startPos = ((float) (left + right) - ratio) / 2;
            canvas.drawText(label, 0, label.length(), startPos, bottomPos, paint);
            paint.setFakeBoldText(false);
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to draw frame", e);
            return;
        }

        try {
            String lowTime;
            String highTime;
            // Number of samples the plot shows at the current scale, used below to date the left
            // end of the time axis.
            int highSlice = (int) (plotWidth / (baseScale * zoomFactor));
            int lowSlice;

            // And calculate min / max values
            int lowValue = minValue;
            int highValue;

            // Recalculate the min / max
            if (lowValue == 0 && maxValue == 0) {
                if (stackMode && this.data.size() != 0) {
                    if (this.data.valueAt(0) != null) throw new ClassCastException();
                    throw new NullPointerException();
                }
                for (int i = 0; i < size; i++) {
                    if (this.data.valueAt(i) != null) throw new ClassCastException();
                }
                lowValue = Integer.MAX_VALUE;
                highValue = 0;
            } else {
                highValue = maxValue;
            }

            // The bounds are handled in tenths. Example in LINES mode: maxValue 999 gives
            // highTenth 100 and the label "10.0", which then becomes "10".
            int highTenth = (highValue + 1) / 10;
            int lowTenth = lowValue / 10;

            // Draw Y units
            String highValueStr;
            boolean highInMb;
            switch (graphMode) {
                case LINES:
                    highValueStr = String.valueOf(highTenth / 10.0F);
                    highInMb = false;
                    break;
                case GRAPH:
                case RATE:
                    // GRAPH and RATE divide the value by 1000 for the small unit and by 1000000
                    // past 1000000. Example: 51199 gives highTenth 5120, so "51.2" KB; 2000000
                    // gives highTenth 200000, so "2.0", shown as "2" MB.
                    if (highTenth <= 100000) {
                        highValueStr = String.valueOf((highTenth / 10) / 10.0F);
                        highInMb = false;
                    } else {
                        highValueStr = String.valueOf((highTenth / 10000) / 10.0F);
                        highInMb = true;
                    }
                    break;
                default:
                    // Other modes show the value itself up to 1009, else divided by 100. Example:
                    // 500 gives highTenth 50, so "500.0"; 5000 gives highTenth 500, so "5.0" in
                    // the larger unit.
                    if (highTenth <= 100) {
                        highValueStr = String.valueOf(highTenth * 10.0F);
                        highInMb = false;
                    } else {
                        highValueStr = String.valueOf((highTenth / 10) / 10.0F);
                        highInMb = true;
                    }
                    break;
            }

            String lowValueStr;
            boolean lowInMb;
            switch (graphMode) {
                case LINES:
                    lowValueStr = String.valueOf(lowTenth / 10.0F);
                    lowInMb = false;
                    break;
                case GRAPH:
                case RATE:
                    if (lowTenth <= 100000) {
                        lowValueStr = String.valueOf((lowTenth / 10) / 10.0F);
                        lowInMb = false;
                    } else {
                        lowValueStr = String.valueOf((lowTenth / 10000) / 10.0F);
                        lowInMb = true;
                    }
                    break;
                default:
                    if (lowTenth <= 100) {
                        lowValueStr = String.valueOf(lowTenth * 10.0F);
                        lowInMb = false;
                    } else {
                        lowValueStr = String.valueOf((lowTenth / 10) / 10.0F);
                        lowInMb = true;
                    }
                    break;
            }

            // Drops a trailing ".0" so whole numbers print without decimals, e.g. "10.0" becomes
            // "10".
            highValueStr = highValueStr.replace(".0", "");
            lowValueStr = lowValueStr.replace(".0", "");

            // Only one of the temperature, frequency and percent suffixes applies, checked in this
            // order. The temperature setting picks °F for 1, °K for 2 and °C otherwise.
            if (temperatureMode) {
                int t = Integer.parseInt(Prefs.getSettings().getString(this.getContext().getString(ccc71.tm.R.string.PREFSKEY_TEMPERATURE), "0", false));
                switch (t) {
                    case 1:
                        lowValueStr = lowValueStr + "°F";
                        highValueStr = highValueStr + "°F";
                        break;
                    case 2:
                        lowValueStr = lowValueStr + "°K";
                        highValueStr = highValueStr + "°K";
                        break;
                    case 0:
                    default:
                        lowValueStr = lowValueStr + "°C";
                        highValueStr = highValueStr + "°C";
                        break;
                }
            } else if (frequencyMode) {
                // Frequency labels are rebuilt from the tenths times 10, so the bounds are rounded
                // down to a multiple of 10 before formatting.
                lowValueStr = FormatUtils.formatFrequency(lowTenth * 10);
                highValueStr = FormatUtils.formatFrequency(highTenth * 10);
            } else if (percentMode) {
                lowValueStr = lowValueStr + "%";
                highValueStr = highValueStr + "%";
            }

            String chartHighPart, chartLowPart;
            // With unitKB the unit names move one step up, so the small unit reads MB and the
            // large one GB instead of KB and MB.
            if (unitKB) {
                if (highInMb)
                    chartHighPart = "GB";
                else
                    chartHighPart = "MB";
            }
            else {
                if (highInMb)
                    chartHighPart = "MB";
                else
                    chartHighPart = "KB";
            }
            if (unitKB) {
                if (lowInMb)
                    chartLowPart = "GB";
                else
                    chartLowPart = "MB";
            }
            else {
                if (lowInMb)
                    chartLowPart = "MB";
                else
                    chartLowPart = "KB";
            }
            if (graphMode == RATE) {
                chartLowPart += "/s";
                chartHighPart += "/s";
            }

            paint.setColor(textColor);
            float ratio = paint.measureText(highValueStr);
            // Y labels are centered in the left margin, with the high bound near the top border
            // and its unit on the next line; LINES mode shows no unit line.
            canvas.drawText(highValueStr, 0, highValueStr.length(), (left - ratio) / 2, top + (textSize >> 1), paint);
            if (graphMode != LINES) {
                ratio = paint.measureText(chartHighPart);
                canvas.drawText(chartHighPart, 0, chartHighPart.length(), (left - ratio) / 2, top + (textSize >> 1) + textSize, paint);
            }

            // The low bound is drawn only when the view is taller than two text lines, so it
            // cannot collide with the high labels.
            if (viewHeight > (textSize << 1)) {
                ratio = paint.measureText(lowValueStr);
                canvas.drawText(lowValueStr, 0, lowValueStr.length(), (left - ratio) / 2, bottom + 5, paint);
                if (graphMode != LINES) {
                    ratio = paint.measureText(chartLowPart);
                    canvas.drawText(chartLowPart, 0, chartLowPart.length(), (left - ratio) / 2, bottom + 5 + textSize, paint);
                }
            }

            //////////////////////////////////////////////////////////////
            // Draw graph
            //////////////////////////////////////////////////////////////

            if (stackMode) {
                stackedValues.clear();
                stackedLabels.clear();
            }
            for (int i = 0; i < size; i++) {
                if (this.data.valueAt(i) != null) throw new ClassCastException();
            }

            ////////////////////////////////////////////////////
            // Draw the Time
            ////////////////////////////////////////////////////

            Calendar cal = Calendar.getInstance();

            // The right end of the time axis is startDate + timeSpan, or now, moved back by shift
            // samples times refreshRate seconds.
            if (startDate != null) {
                cal.setTime(startDate);
                cal.add(Calendar.SECOND, this.timeSpan);
            } else {
                cal.setTime(new Date());
            }
            cal.add(Calendar.SECOND, (int) (-shift * this.refreshRate));
            Date date = cal.getTime();
            SimpleDateFormat fmt = dmyMode ? dmyFormat : timeFormat;
            lowTime = fmt.format(date);
            cal.setTime(date);

            // The left end lies highSlice samples earlier. Example: 360 visible samples at 10 s
            // each put it 3600 s before the right end.
            cal.add(Calendar.SECOND, -highSlice * this.refreshRate);
            date = cal.getTime();
            fmt = dmyMode ? dmyFormat : timeFormat;
            highTime = fmt.format(date);

            paint.setColor(textColor);
            paint.setTextSize(largeScreen ? textSize : textSize * 0.75f);
            ratio = paint.measureText(lowTime);
            // The right time is aligned to the right border and the left time starts at the left
            // border, on the same baseline as the caption.
            canvas.drawText(lowTime, 0, lowTime.length(), right - ratio, bottom + textSize + 2, paint);
            if (viewHeight > (textSize << 1))
                canvas.drawText(highTime, 0, highTime.length(), left, bottom + textSize + 2, paint);

            //////////////////////////////////////////////////////////////
            // Draw the tooltip marker
            //////////////////////////////////////////////////////////////

            if (tooltipIndex != -1 && this.data.size() > 0) {
                if (this.data.valueAt(0) != null) throw new ClassCastException();
                highSlice = getHistorySize();
                // Same window math as setTooltipIndex. The visible slice is clamped to the
                // history, and limit - slice pushes a short history to the right edge. Example:
                // limit 360, history 100 give lowSlice 1, slice 99, and index 50 lands 311
                // samples, about 518 px, from the left.
                float scale = baseScale * zoomFactor;
                int slice = (int) (plotWidth / scale);
                int limit = slice;
                lowSlice = (int) (highSlice - limit - shift);
                if (lowSlice < 1) lowSlice = 1;
                if (lowSlice > highSlice) lowSlice = highSlice;
                int highLimit = limit + lowSlice;
                // Adjust the slices we use
                if (highLimit > highSlice) highLimit = highSlice;
                slice = highLimit - lowSlice;
                float highStop = scale * (limit - slice + tooltipIndex - lowSlice + 1);
                scale = highStop + left;
                // Markers outside the plot are skipped, and this return also ends the draw.
                if (scale < left || scale > right) return;
                paint.setColor(0xa0f0f050);
                paint.setAlpha(0x80);
                paint.setStrokeWidth(3.0f);
                canvas.drawLine(scale, top, scale, bottom, paint);
                paint.setAlpha(0xff);
            }
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to draw frame", e);
            return;
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Margins reserve half a text line at the top and right, and one and a half lines at the
        // bottom for the time and caption row. Example at textSize 24 and width 1080: rightEdge
        // 1068 and plotWidth 988 with an 80 px left margin.
        viewHeight = height;
        int halfText = textSize >> 1;
        topMargin = halfText;
        rightEdge = width - halfText;
        bottomEdge = height - textSize - halfText;
        plotWidth = rightEdge - leftMargin;
        // Same pixels-per-sample formula as setData, redone because plotWidth changed.
        baseScale = (float) plotWidth * refreshRate / timeSpan;
        if (baseScale == 0.0F) {
            baseScale = 1.0F;
        }
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The start point is recorded only on ACTION_DOWN, so a whole gesture is judged by where
        // it began inside or outside the plot.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        float x = touchX;
        if (!(x < leftMargin) && !(x > rightEdge)) {
            float y = touchY;
            if (!(y < topMargin) && !(y > bottomEdge)) {
                TouchState state = touchState;
                int action = event.getAction();
                // pointer is a static field of TouchState, so its lastX and pinchDistance are
                // shared by every graph view.
                PointerPosition pointer = TouchState.pointer;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pointer.lastX = (int) event.getX();
                        state.dragDistance = 0;
                        // DOWN is passed to View so click and long-press detection still start.
                        return super.onTouchEvent(event);
                    case MotionEvent.ACTION_UP:
                        // An untouched tap goes to View, which delivers the click to performClick;
                        // after a drag or pinch the UP is consumed instead.
                        if (!state.moved && !state.pinching) {
                            return super.onTouchEvent(event);
                        }
                        state.moved = false;
                        cancelLongPress();
                        state.pinching = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (state.pinching) {
                            // Pinch zoom
                            float factor;
                            if (pointer.pinchDistance != 0 && event.getPointerCount() == 2) {
                                // Zoom factor is the new horizontal finger spread divided by the
                                // previous one, and the spread is then saved for the next move.
                                // Example: spread 200 to 220 px zooms by 1.1.
                                factor = (event.getX(1) - event.getX(0)) / pointer.pinchDistance;
                                pointer.pinchDistance = (int) (event.getX(1) - event.getX(0));
                            } else {
                                factor = 1.0F;
                            }
                            if (factor != 0.0F) {
                                setZoomFactor(zoomFactor * factor);
                                state.moved = true;
                                getOnEvent();
                            }
                        } else {
                            // Horizontal scroll
                            int dx = (int) (event.getX() - pointer.lastX);
                            pointer.lastX = (int) event.getX();
                            if (dx != 0) {
                                // Pixel movement divided by pixels per sample gives samples, so
                                // dragging right raises shift and shows older data.
                                clampShift(dx / (baseScale * zoomFactor) + shift);
                                int drag = state.dragDistance + dx;
                                state.dragDistance = drag;
                                int slop = state.touchSlop;
                                // Once the total drag passes touchSlop either way, the gesture
                                // counts as a move, so the long press is cancelled and the UP is
                                // not treated as a click.
                                if (drag > slop || drag < -slop) {
                                    cancelLongPress();
                                    state.moved = true;
                                }
                                getOnEvent();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancelLongPress();
                        state.pinching = false;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_2_DOWN:
                        // A second finger starts pinch mode with its horizontal spread as the
                        // starting distance.
                        pointer.pinchDistance = (int) (event.getX(1) - event.getX(0));
                        state.pinching = true;
                        cancelLongPress();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_POINTER_2_UP:
                        // Lifting one pinch finger marks the gesture as moved, so the final UP is
                        // not taken as a click.
                        state.moved = true;
                        return super.onTouchEvent(event);
                    default:
                        return super.onTouchEvent(event);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Keeps a scrolling parent from taking over horizontal drags on the graph.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Starts from a new empty array that is stored before the array overload runs.
     */
    public void setData(ProcessSample process, boolean fullData, String label) {
        SparseArray<ProcessSample> data = new SparseArray<>();
        this.data = data;
        setData(data, fullData, label);
    }

    public void setData(ProcessSample processes, boolean fullData, int refreshRate, int timeSpan, String label, Date start) {
        SparseArray<ProcessSample> data = new SparseArray<>();
        this.data = data;
        setData(data, fullData, refreshRate, timeSpan, label, start);
    }

    public void setData(ProcessSample process, boolean fullData) {
        SparseArray<ProcessSample> data = new SparseArray<>();
        this.data = data;
        setData(data, fullData);
    }

    /**
     * Passing 0 for both leaves the Y range unset, and onDraw then takes its separate path for
     * that case.
     */
    public void setMinMax(int min, int max) {
        this.maxValue = max;
        this.minValue = min;
    }

    public void setSecondsMode(boolean seconds) {
        this.secondsMode = seconds;
    }

    public void setDMYMode(boolean dmy) {
        this.dmyMode = dmy;
    }

    /**
     * The three unit modes are exclusive, and each setter clears the other two.
     */
    public void setPercentMode() {
        percentMode = true;
        frequencyMode = false;
        temperatureMode = false;
    }

    public void setFrequencyMode() {
        percentMode = false;
        frequencyMode = true;
        temperatureMode = false;
    }

    public void setTemperatureMode() {
        percentMode = false;
        frequencyMode = false;
        temperatureMode = true;
    }

    @Override
    public List<ProcessSample> getDataList() {
        ArrayList<ProcessSample> list = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                ProcessSample process = (ProcessSample) data.valueAt(i);
                if (process != null) {
                    GraphDebug.fail();
                    return null;
                }
                list.add(process);
            }
        }
        return list;
    }

    @Override
    public int getSelectedPid() {
        int selected = selectedPid;
        if (selected != 0) return selected;
        if (this.data != null && this.data.size() > 0) {
            GraphDebug.fail();
            return 0;
        }
        return 0;
    }

    public void setSelectedProcess(int selectedPid) {
        setSelectedProcess(selectedPid, Prefs.getBarCount());
    }

    /**
     * Redraws only when the selection actually changes.
     */
    public void setSelectedProcess(int selectedPid, int bars) {
        if (this.selectedPid != selectedPid) {
            this.selectedPid = selectedPid;
            invalidate();
        }
    }

    @Override
    public List<Integer> getHiddenProcesses() {
        return hiddenProcesses;
    }

    @Override
    public final boolean performClick() {
        float x = touchX;
        float y = touchY;
        if (this.data != null && this.data.size() != 0) {
            if (x >= leftMargin && x <= rightEdge) {
                if (y >= topMargin && y <= bottomEdge) {
                    if (this.data.valueAt(0) != null) {
                        GraphDebug.fail();
                        return false;
                    }
                }
            }
        }
        return super.performClick();
    }

    @Override
    public int getHistorySize() {
        if (this.data != null && this.data.size() != 0 && this.data.valueAt(0) != null) {
            GraphDebug.fail();
            return 0;
        }
        return 0;
    }

    public int getProcessCount() {
        return data.size();
    }

    @Override
    public int getCurrentIndex() {
        return tooltipIndex;
    }

    @Override
    public final void invalidate() {
        super.invalidate();
        TooltipPopup popup = tooltipPopup;
        if (popup != null) {
            GraphDataProvider provider = popup.provider;
            if (popup.isShowing() && popup.graphView != null) {
                int historySize = provider.getHistorySize();
                int selectedPid = provider.getSelectedPid();
                int currentIndex = provider.getCurrentIndex();
                // Refresh the tooltip content when the shown data changed
                if (historySize != popup.historySize || selectedPid != popup.selectedPid || currentIndex != popup.index) {
                    popup.index = currentIndex;
                    popup.dataPanel.showIndex(currentIndex);
                    popup.historySize = historySize;
                    popup.selectedPid = selectedPid;
                }
            }
        }
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public GraphEventListener getOnEvent() {
        return null;
    }

    public void setOnEvent(GraphEventListener event) {
    }

    /**
     * Sets the selected sample and, for a real index, scrolls it into view and moves touchX onto
     * its marker, using the same window math as the marker in onDraw.
     */
    public void setTooltipIndex(int index) {
        tooltipIndex = index;

        if (tooltipIndex != -1) {
            int totalHistory = getHistorySize();
            int scaledChunk = (int) (plotWidth / (baseScale * zoomFactor));
            int sliceOffset = (int) (totalHistory - scaledChunk - shift);
            int sliceStop = sliceOffset + scaledChunk;

            // Check if the tooltip is inside the view
            float delta = 10.0f / (baseScale * zoomFactor);// 10px
            // If the index is left of the window plus margin, shift grows by the gap; if it is
            // right of the window minus margin, shift shrinks by the gap.
            if (tooltipIndex < sliceOffset - 1 + delta)
                clampShift(shift + sliceOffset - 1 + delta - tooltipIndex);
            else if (tooltipIndex > sliceStop - 1 - delta)
                clampShift(shift + sliceStop - 1 - delta - tooltipIndex);

            int lowSlice = (int) (totalHistory - scaledChunk - shift);
            if (lowSlice < 1) lowSlice = 1;
            if (lowSlice > totalHistory) lowSlice = totalHistory;
            int highLimit = scaledChunk + lowSlice;
            // Adjust the slices we use
            if (highLimit > totalHistory) highLimit = totalHistory;
            int slice = highLimit - lowSlice;
            float highStop = baseScale * zoomFactor * (scaledChunk - slice + tooltipIndex - lowSlice + 1);
            // Anchor for the popup, in view pixels.
            touchX = highStop + leftMargin;
        }

        invalidate();
    }

    public void setStackMode(boolean stackMode) {
        this.stackMode = stackMode;
    }

    public void setUnitKB(boolean unitKB) {
        this.unitKB = unitKB;
    }

    public void setGraph(int graph) {
        if (this.graphMode != graph) {
            this.graphMode = graph;
            this.invalidate();
        }
    }

    /**
     * Clamps the new zoom to 1..10 and shifts the view to make up for the narrower window.
     * Example: width 600, baseScale 1, zoom 1 to 2: w = 600 - 300 = 300, halved to 150, divided by
     * 2 gives a shift increase of 75 samples.
     */
    public void setZoomFactor(float zoomFactor) {
        if (this.zoomFactor != zoomFactor) {
            float width = plotWidth;
            float w = width / this.zoomFactor;
            this.zoomFactor = zoomFactor;
            if (this.zoomFactor < 1.0f)
                this.zoomFactor = 1.0f;
            else if (this.zoomFactor > 10.0f)
                this.zoomFactor = 10.0f;
            w -= (int) (width / this.zoomFactor);
            // Keep the shift at the same place
            w /= 2;
            w /= baseScale * this.zoomFactor;
            clampShift(shift + w);
            invalidate();
        }
    }

    /**
     * Stores the requested shift and clamps it before redrawing. For null or empty data the limit
     * is minus the visible sample count, so any positive value first drops to that negative limit
     * and then to 0; the result in that case is 0 whatever the argument.
     */
    public final float clampShift(float mShiftX) {
        shift = mShiftX;
        if (this.data != null && this.data.size() != 0) {
            GraphDebug.fail();
            return 0;
        }
        float limit = 0 - (int) (plotWidth / (baseScale * zoomFactor));
        if (shift > limit) shift = limit;
        if (shift < 0.0f) shift = 0.0f;

        this.invalidate();
        return shift;
    }

    public float getShift() {
        return shift;
    }

    public void setSortPopup(boolean state) {
        this.sortPopupEnabled = state;
    }

    public void setHideZeros(boolean hideZeros) {
    }

    public void setHideLevel(float hideLevel) {
        // Redraws only on an actual change.
        if (this.hideLevel != hideLevel) {
            this.hideLevel = hideLevel;
            this.invalidate();
        }
    }

    /**
     * The list is stored as given and returned by getHiddenProcesses.
     */
    public void setHiddenProcesses(ArrayList<Integer> hidden) {
        this.hiddenProcesses = hidden;
        this.invalidate();
    }

    public int getRangeBegin() {
        return 0;
    }
    public int getRangeEnd() {
        return 0;
    }
}
