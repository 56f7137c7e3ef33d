/*
 * Mutable per-widget configuration record. Public fields hold layout, colour, padding, timing and
 * state values, plus eleven WidgetData slots for the pieces a widget shows. A static counter is
 * bumped on every construction.
 */
package ccc71.widget;

import android.widget.RemoteViews;

import java.util.ArrayList;

import ccc71.config.ConfigStore;
import ccc71.marker.Marker;
import lib3c.widgets.lib3c_widget_base;

/*
 * Widget configuration
 */
public class WidgetConfig {
    public ConfigStore settings;
    /*
     * Shared counter, advanced by every new configuration.
     */
    public static Integer instanceCounter = 0;
    public int mode;
    public boolean pending = false, dirty;
    public Marker preferences;
    /*
     * Used to access the widget remote views.
     */
    public RemoteViews remoteViews;
    public lib3c_widget_base widgetBase;
    public int opacity, endDelay, minLevel, maxLevel, padding, barWidth,
            barHeight, density, gap, spacing, alignment, style, orientation,
            rows, columns;

    public int progress, batteryTemp;
    public int refreshRate;
    public boolean showIcon, enabled, showLabel;
    public int layout, widthPx, textColor;
    public int widgetId;
    public int textSize;
    public int updateCount, startDelay;
    public int frameCount, frameIndex;
    public int theme, lineCount, lineHeight;
    public String label;
    public ArrayList<Marker> widgetPreferenceList = new ArrayList<>();

    public WidgetData topData, bottomData;
    public WidgetData primaryData, secondaryData, tertiaryData;
    public WidgetData leftData, centerData, rightData;
    public WidgetData extraData;
    public int iconSize;
    public int refreshType, secondaryType;
    public int graphColor, graph2Color, gfxUpColor, gfxDownColor, graph2UpColor, graph2DownColor;
    public int paddingTop, paddingBottom, paddingLeft, paddingRight;
    public int quality, topIcon, bottomIcon, gaugeSource, textSource;
    public int lineColor, fillColor, gaugeColor, gaugeBackgroundColor, backgroundColor;
    public WidgetData gaugeItem, textItem;
    public int count;

    /**
     * The lock is taken on the class object rather than on instanceCounter because += on an
     * Integer swaps in a new boxed object, so a lock on the field itself would not be shared
     * between threads.
     */
    public WidgetConfig(ConfigStore store) {
        settings = store;
        synchronized (WidgetConfig.class) {
            // Each construction adds 5, so after three configs the counter has grown by 15.
            instanceCounter += 5;
        }
    }

    /**
     * Only modes 1, 3, 5, 15 and 17 count as compact; for example, mode 2 or mode 16 returns
     * false.
     */
    public boolean isCompactMode() {
        return mode == 1 || mode == 3 || mode == 5 || mode == 15 || mode == 17;
    }
}
