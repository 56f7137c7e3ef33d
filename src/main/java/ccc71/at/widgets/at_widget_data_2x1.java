/*
 * Renders the wider variant of the same widget: a layout with five text slots, top and bottom
 * icons, and the two level bars. initWidget runs the parent's loading first, then reads the four
 * corner slots and both icons. It also replaces the center selector and its data with a
 * 2x1-specific preference before buildRemoteViews reads them. Tap actions and the text, icon and
 * bar helpers are inherited.
 */
package ccc71.at.widgets;

import android.content.Context;
import android.widget.RemoteViews;

import ccc71.prefs.AppPrefs;
import ccc71.res.LayoutIds;
import app.resourceids.ResourceIds2;
import app.resourceids.ViewIds;
import app.resourceids.WidgetPrefs;
import ccc71.text.StringUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;
import ccc71.widget.WidgetIcons;

public class at_widget_data_2x1 extends at_widget_data_1x1 {
    
    /**
	 * Build the {@link RemoteViews} for the widget(s).
	 * 
	 * @return RemoteViews that represent a widget.
     * @param cfg config for the widget being built
     * @param context context to use for widget building
     * @param complete true for a full update, false otherwise
     * @param redrawIcons true to redraw the icons
     * @param requestingWidget widget ID being built
	 */
	@Override
	public synchronized RemoteViews buildRemoteViews(WidgetConfig cfg, Context context, boolean complete, boolean redrawIcons, int requestingWidget) {
		// Build an update that holds the updated widget contents
        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                cfg.isCompactMode() ? LayoutIds.pmw_widget_2x1_ds_s3_light : LayoutIds.pmw_widget_2x1_ds_s3);
        // Same bar bitmask as the parent: 2 for the left bar plus 1 for the right, so both set
        // gives 3.
        int text_size = (cfg.textSize == 0 ? 0 : 2) + (cfg.iconSize == 0 ? 0 : 1);

		if (text_size == 0) {
			updateViews.setViewVisibility(ViewIds.right_level, android.view.View.GONE);
			updateViews.setViewVisibility(ViewIds.left_level, android.view.View.GONE);
		}
		else if (text_size == 1) {
			updateViews.setViewVisibility(ViewIds.right_level, android.view.View.VISIBLE);
			updateViews.setViewVisibility(ViewIds.left_level, android.view.View.GONE);
		}
		else if (text_size == 2) {
			updateViews.setViewVisibility(ViewIds.right_level, android.view.View.GONE);
			updateViews.setViewVisibility(ViewIds.left_level, android.view.View.VISIBLE);
		}
		else {
			updateViews.setViewVisibility(ViewIds.right_level, android.view.View.VISIBLE);
			updateViews.setViewVisibility(ViewIds.left_level, android.view.View.VISIBLE);
		}

		// check style
		int backgroundIndex = cfg.mode;

		// There is no range check here, so cfg.mode must be a valid index in this bar
		// combination's row.
		updateViews.setImageViewResource(ViewIds.widget_bg, WidgetIcons.backgroundsByStyle[text_size][backgroundIndex]);
		
		// All five slots start in the configured text color; setLevelText may replace it per slot
		// with its data's color.
		updateViews.setTextColor(ViewIds.pmw_text_top_left, cfg.refreshRate);
		updateViews.setTextColor(ViewIds.pmw_text_top_right, cfg.refreshRate);
		updateViews.setTextColor(ViewIds.pmw_text_bottom_left, cfg.refreshRate);
		updateViews.setTextColor(ViewIds.pmw_text_bottom_right, cfg.refreshRate);
		updateViews.setTextColor(ViewIds.pmw_text_center, cfg.refreshRate);

        setLabelViews(updateViews, cfg);

		// update small bitmaps
		setIcon(context, updateViews, ViewIds.pmw_icon_bottom, cfg.frameIndex);
        // The top icon comes from cfg.lineCount and the bottom one from cfg.frameIndex, both set
        // from the icon preferences in initWidget.
        setIcon(context, updateViews, ViewIds.pmw_icon_top, cfg.lineCount);

		// Update the text for the center value
        setLevelText(updateViews, ViewIds.pmw_text_center, cfg.alignment, cfg.rightData);

		// Attach an on-click listener to the frame
        setShortcut(context, updateViews, cfg.widthPx, ViewIds.frame_layout, cfg.updateCount);

        // Attach an on-click listener to the label background
        if (cfg.batteryTemp == -1)
            setShortcut(context, updateViews, cfg.widthPx, ViewIds.label_bg, cfg.updateCount);
        else
            setShortcut(context, updateViews, cfg.widthPx, ViewIds.label_bg, cfg.batteryTemp);

        // Each corner pairs a selector with its data: bottom left barHeight/extraData, top left
        // lineHeight/topData, bottom right gap/primaryData, top right barWidth/bottomData.
        setLevelText(updateViews, ViewIds.pmw_text_bottom_left, cfg.barHeight, cfg.extraData);
		setLevelText(updateViews, ViewIds.pmw_text_top_left, cfg.lineHeight, cfg.topData);

		setLevelText(updateViews, ViewIds.pmw_text_bottom_right, cfg.gap, cfg.primaryData);
		setLevelText(updateViews, ViewIds.pmw_text_top_right, cfg.barWidth, cfg.bottomData);

        // A nonzero font size applies to all five slots.
        if (cfg.endDelay != 0) {
            updateViews.setFloat(ViewIds.pmw_text_center, "setTextSize", cfg.endDelay);
            updateViews.setFloat(ViewIds.pmw_text_bottom_left, "setTextSize", cfg.endDelay);
            updateViews.setFloat(ViewIds.pmw_text_top_left, "setTextSize", cfg.endDelay);
            updateViews.setFloat(ViewIds.pmw_text_bottom_right, "setTextSize", cfg.endDelay);
            updateViews.setFloat(ViewIds.pmw_text_top_right, "setTextSize", cfg.endDelay);
		}

        setBatteryBar(context, updateViews, true, cfg.tertiaryData, cfg.textColor);
        setBatteryBar(context, updateViews, false, cfg.secondaryData, cfg.textColor);

		return updateViews;
	}

	@Override
    public void initWidget(WidgetConfig cfg, Context context) {
        // The parent's loading must run first, because it fills the bar settings, colors, font
        // size and bar data; its center and icon values are overwritten below.
        super.initWidget(cfg, context);

        cfg.lineHeight = WidgetPrefs.getWidgetTopLeft(context, cfg.widthPx);
        cfg.barHeight = WidgetPrefs.getWidgetBottomLeft(context, cfg.widthPx);
        cfg.topData = WidgetData.createWidget(context, cfg, cfg.lineHeight);
        cfg.extraData = WidgetData.createWidget(context, cfg, cfg.barHeight);

        cfg.barWidth = WidgetPrefs.getWidgetTopRight(context, cfg.widthPx);
        cfg.gap = WidgetPrefs.getWidgetBottomRight(context, cfg.widthPx);
        cfg.bottomData = WidgetData.createWidget(context, cfg, cfg.barWidth);
        cfg.primaryData = WidgetData.createWidget(context, cfg, cfg.gap);

        // The center selector is read as a string under the widget's center key, with a 2x1
        // default parsed as an integer.
        cfg.alignment = Integer.parseInt(AppPrefs.getPrefs().getString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_CENTER, new StringBuilder(), cfg.widthPx),
                context.getString(ResourceIds2.prefs_widget_2x1_center_default)));
        // The center data uses alignment unshifted, since buildRemoteViews passes cfg.alignment
        // straight to setLevelText: 0 shows rightData, -1 blanks the slot.
        cfg.rightData = WidgetData.createWidget(context, cfg, cfg.alignment);

        cfg.lineCount = WidgetPrefs.getWidgetIconTop(context, cfg.widthPx);
        // Replaces the icon the parent loaded with the bottom-icon preference.
        cfg.frameIndex = WidgetPrefs.getWidgetIconBottom(context, cfg.widthPx);
	}
	
}
