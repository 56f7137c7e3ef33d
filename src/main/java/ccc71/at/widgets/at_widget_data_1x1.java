/*
 * Renders a one-cell home screen widget into RemoteViews from a per-widget WidgetConfig.
 * initWidget loads that widget's preferences into the config and creates a WidgetData for each
 * text slot and battery bar. buildRemoteViews then reads those fields to pick the layout, the two
 * level bars, the background, the center icon or text, the two text lines, the tap actions and the
 * bar fills. renderWidget pushes the result to appWidgetManager, with cfg.widthPx used throughout
 * as the widget ID. setIcon may open a battery service connection kept in batteryMonitor, which
 * onWidgetRemoved closes.
 */
package ccc71.at.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.ipc.BatteryServiceConnection;
import ccc71.res.DrawableRes;
import ccc71.res.LayoutIds;
import app.resourceids.ViewIds;
import app.resourceids.WidgetPrefs;
import ccc71.ui2.AppUtils;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;
import ccc71.widget.WidgetIcons;

import lib3c.lib3c_root;
import lib3c.widgets.lib3c_widget_base;

/**
 * Widget implementation
 */
public class at_widget_data_1x1 extends lib3c_widget_base {
    public static int defaultValue = 0;

    /**
     * Opened on first need by setIcon for battery icons and reused across builds; onWidgetRemoved
     * disconnects it and resets it to null so a later battery icon reconnects.
     */
    public BatteryServiceConnection batteryMonitor = null;

    /**
     * Add a shortcut to a given view for a given action
     *
     * @param context the application context
     * @param rv the remote views
     * @param widgetId the widget ID application is assigned
     * @param top the view to use
     * @param widgetMode the action to trigger
     */
    public static void setShortcut(Context context, RemoteViews rv, int widgetId, int top, int widgetMode) {
        // Set up click listener for the given view
        context = context.getApplicationContext();
        // Any failure while resolving the action or building the intent is logged, and the view is
        // left without a click handler instead of aborting the build.
        try {
            // Get the tap action to use
            int actionId = AppUtils.getWidgetAction(widgetMode);

            Intent launchActionIntent = AppUtils.getActionIntent(context, actionId);
            if (widgetId != -1)
                launchActionIntent.putExtra("ccc71.at.current_widget_id", widgetId);
            // The widget ID doubles as the request code, so each widget keeps its own
            // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            PendingIntent pendingIntentActionLaunch = PendingIntent.getActivity(context, widgetId, launchActionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (pendingIntentActionLaunch != null) {
                rv.setOnClickPendingIntent(top, pendingIntentActionLaunch);
            }
        }
        catch (Exception e) {
            Log.e("3c.widgets", "Failed to add shortcut to widget", e);
        }
    }

    public static void refreshWidget(Context context, boolean complete, boolean redrawIcons) {
        lib3c_widget_base.updateWidgets(context, null, complete, redrawIcons, false);
    }

    /**
     * Shows a text slot according to its selector op. -1 keeps the view visible but blank so it
     * still takes space, and any other negative hides it with GONE. Zero or more shows data's
     * description in data.getRefreshRate() as color; with null data the view is only made visible.
     */
    public static void setLevelText(RemoteViews rv, int text, int op, WidgetData data) {
        if (op < 0) {
            if (op == -1) {
                rv.setViewVisibility(text, View.VISIBLE);
                rv.setTextViewText(text, "");
            }
            else {
                rv.setViewVisibility(text, View.GONE);
            }
        }
        else {
            rv.setViewVisibility(text, View.VISIBLE);
            if (data != null) {
                rv.setTextViewText(text, data.getDescription());
                rv.setTextColor(text, data.getRefreshRate());
            }
        }
    }
    /**
     * Posts an incremental refresh (all flags false) one second later. new Handler() binds to the
     * calling thread's Looper, so this must be called from a thread that has one.
     */
    public static void refreshWidgetDelayed(final Context context) {
        // delay 1 s 
        new Handler().postDelayed(() ->
            // refresh widget
            lib3c_widget_base.updateWidgets(context, null, false, false, false), 1000);
    }

    /**
     * Build the {@link RemoteViews} for the widget(s).
     *
     * @return RemoteViews that represent a widget.
     */
    @Override
    public synchronized RemoteViews buildRemoteViews(WidgetConfig cfg, Context context, boolean complete, boolean redrawIcons, int requestingWidget) {
        // Build an update that holds the updated widget contents
        int text_size = (cfg.textSize == 0 ? 0 : 2) + (cfg.iconSize == 0 ? 0 : 1);
        // Compact mode selects the light layout. text_size above is a bitmask of the bars in use:
        // 2 when textSize is set (left bar) plus 1 when iconSize is set (right bar). For example
        // textSize 3 with iconSize 0 gives 2, which shows only the left bar; the same value picks
        // the background row.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), cfg.isCompactMode() ? LayoutIds.pmw_widget_1x1_s3_light : LayoutIds.pmw_widget_1x1_s3);

        // show the level bars in use
        if (text_size == 0) {
            updateViews.setViewVisibility(ViewIds.right_level, View.GONE);
            updateViews.setViewVisibility(ViewIds.left_level, View.GONE);
        }
        else if (text_size == 1) {
            updateViews.setViewVisibility(ViewIds.right_level, View.VISIBLE);
            updateViews.setViewVisibility(ViewIds.left_level, View.GONE);
        }
        else if (text_size == 2) {
            updateViews.setViewVisibility(ViewIds.right_level, View.GONE);
            updateViews.setViewVisibility(ViewIds.left_level, View.VISIBLE);
        }
        else {
            updateViews.setViewVisibility(ViewIds.right_level, View.VISIBLE);
            updateViews.setViewVisibility(ViewIds.left_level, View.VISIBLE);
        }
        // pick the background for the style
        int backgroundId = cfg.mode;
        // cfg.mode picks a background within this bar combination's row; a mode past the end of
        // the row leaves the layout's own background.
        if (backgroundId < WidgetIcons.backgroundsByStyle[text_size].length) {
            // update icons
            backgroundId = WidgetIcons.backgroundsByStyle[text_size][backgroundId];
            updateViews.setImageViewResource(ViewIds.process_monitor, backgroundId);
        }

        updateViews.setTextColor(ViewIds.process_memory, cfg.refreshRate);
        updateViews.setTextColor(ViewIds.process_count, cfg.refreshRate);

        setLabelViews(updateViews, cfg);

        // update full bitmap
        if (cfg.alignment == 0) {
            // alignment 0 shows the icon chosen by cfg.frameIndex in place of the center text.
            updateViews.setViewVisibility(ViewIds.process_bmp, View.VISIBLE);
            updateViews.setViewVisibility(ViewIds.center_value, View.GONE);
            setIcon(context, updateViews, ViewIds.process_bmp, cfg.frameIndex);
        }
        else {
            updateViews.setViewVisibility(ViewIds.process_bmp, View.GONE);
            updateViews.setViewVisibility(ViewIds.center_value, View.VISIBLE);
            if (cfg.isCompactMode())
                updateViews.setTextColor(ViewIds.center_value, Color.BLACK);
            else
                updateViews.setTextColor(ViewIds.center_value, Color.WHITE);
            // The center selector is stored one above the setLevelText code, so alignment 1 gives
            // op 0 and shows rightData.
            setLevelText(updateViews, ViewIds.center_value, cfg.alignment - 1, cfg.rightData);
            // A nonzero font size goes through TextView.setTextSize(float), which reads it as
            // scaled pixels; 0 keeps the layout's size.
            if (cfg.endDelay != 0)
                updateViews.setFloat(ViewIds.center_value, "setTextSize", cfg.endDelay);
        }
        // The frame's tap action comes from cfg.updateCount; the label background uses
        // cfg.batteryTemp unless that is -1, then falls back to the frame's action.
        int corner = cfg.updateCount;
        // Attach an on-click listener to the frame
        setShortcut(context, updateViews, cfg.widthPx, ViewIds.frame_layout, corner);
        // Attach an on-click listener to the label background
        corner = cfg.batteryTemp;
        if (corner == -1)
            corner = cfg.updateCount;
        setShortcut(context, updateViews, cfg.widthPx, ViewIds.label_bg, corner);

        // Update the texts
        setLevelText(updateViews, ViewIds.process_memory, cfg.startDelay, cfg.centerData);
        setLevelText(updateViews, ViewIds.process_count, cfg.frameCount, cfg.leftData);

        if (cfg.endDelay != 0) {
            updateViews.setFloat(ViewIds.process_memory, "setTextSize", cfg.endDelay);
            updateViews.setFloat(ViewIds.process_count, "setTextSize", cfg.endDelay);
        }

        // The right bar draws tertiaryData and the left bar secondaryData, both in the bar style
        // held in cfg.textColor.
        setBatteryBar(context, updateViews, true, cfg.tertiaryData, cfg.textColor);
        setBatteryBar(context, updateViews, false, cfg.secondaryData, cfg.textColor);

        return updateViews;
    }

    /**
     * Sets an image view from a selector value. -1 hides it, and 128 and above pick a battery icon
     * at value - 128, so 130 shows entry 2 of the charging or discharging set. Values below
     * statusIcons.length index that array, and any other value below 128 is used as a drawable
     * resource ID.
     */
    public void setIcon(Context context, RemoteViews rv, int icon, int value) {
        if (value == -1) {
            rv.setViewVisibility(icon, View.GONE);
            return;
        }
        rv.setViewVisibility(icon, View.VISIBLE);

        // values from 128 on select a battery icon, charging or not
        if (value >= 128) {
            boolean charging = false;
            // If the connection or its service is not available, charging stays false and the
            // discharging icon is shown.
            if (batteryMonitor == null)
                batteryMonitor = BatteryServiceConnection.connect(context);
            if (batteryMonitor != null && batteryMonitor.service != null) {
                try {
                    // A nonzero count from the service means plugged in; a failing call is logged
                    // and counts as not charging.
                    int i = batteryMonitor.service.getCount();
                    charging = i != 0;
                } catch (Exception e) {
                    Log.e("3c.widgets", "Failed to get battery plugged state!", e);
                }
            }
            if (charging)
                rv.setImageViewResource(icon, WidgetIcons.chargingIcons[value - 128]);
            else
                rv.setImageViewResource(icon, WidgetIcons.dischargingIcons[value - 128]);
        }
        else if (value < WidgetIcons.statusIcons.length) {
            rv.setImageViewResource(icon, WidgetIcons.statusIcons[value]);
        }
        else
            rv.setImageViewResource(icon, value);
    }

    /**
     * Rebuilds one level bar: the container is emptied, one level layout is added for the resolved
     * level, and its fill drawable comes from barStyle. Null data counts as level 0, unlocked.
     */
    public void setBatteryBar(Context context, RemoteViews rv, boolean bRight, WidgetData data, int barStyle) {
        int value = 0;
        boolean bolted = false;

        if (data != null) {
            value = data.getResolvedLevel();
            bolted = data.isLocked();
        }

        // Pick the level container
        int id = bRight ? ViewIds.right_level : ViewIds.left_level;

        // Clear out child views
        rv.removeAllViews(id);

        // Create the level view
        RemoteViews parent;
        // Out-of-range levels map to the two end layouts; 1 to 99 index levelIcons directly, so 57
        // uses levelIcons[57].
        if (value <= 0) {
            parent = new RemoteViews(context.getPackageName(), LayoutIds.level_00);
            rv.addView(id, parent);
        }
        else if (value >= 100) {
            parent = new RemoteViews(context.getPackageName(), LayoutIds.level_100);
            rv.addView(id, parent);
        }
        else {
            parent = new RemoteViews(context.getPackageName(), WidgetIcons.levelIcons[value]);
            rv.addView(id, parent);
        }

        // Style 6 colors the fill by level in steps of 20: 100 gives scale_ics, 85 scale, 50
        // scale_yellow, and 20 or less scale_moto. A locked level is mirrored first, so a locked
        // 30 counts as 70 and gets scale_white. The layout picked above still uses the unmirrored
        // level.
        if (barStyle == 6) {
            if (bolted)
                value = 100 - value;
            if (value == 100)
                parent.setImageViewResource(ViewIds.battery_level_fill, DrawableRes.scale_ics);
            else if (value > 80)
                parent.setImageViewResource(ViewIds.battery_level_fill, DrawableRes.scale);
            else if (value > 60)
                parent.setImageViewResource(ViewIds.battery_level_fill, DrawableRes.scale_white);
            else if (value > 40)
                parent.setImageViewResource(ViewIds.battery_level_fill, DrawableRes.scale_yellow);
            else if (value > 20)
                parent.setImageViewResource(ViewIds.battery_level_fill, DrawableRes.scale_orange);
            else
                parent.setImageViewResource(ViewIds.battery_level_fill, DrawableRes.scale_moto);
        }
        else {
            parent.setImageViewResource(ViewIds.battery_level_fill, scaleResources[barStyle]);
        }
    }

    @Override
    public void renderWidget(WidgetConfig cfg, Context context, boolean complete, boolean redrawIcons, int requestingWidget) {
        // Without an app widget manager nothing is built or pushed.
        if (appWidgetManager != null) {
            RemoteViews updateViews = buildRemoteViews(cfg, context, complete, redrawIcons, requestingWidget);
            appWidgetManager.updateAppWidget(cfg.widthPx, updateViews);
        }
    }

    @Override
    public void initWidget(WidgetConfig cfg, Context context) {
        // Each setting is read per widget, keyed by cfg.widthPx, and must be loaded before
        // buildRemoteViews reads these fields.
        cfg.refreshRate = WidgetPrefs.getWidgetTextColor(context, cfg.widthPx);
        cfg.orientation = WidgetPrefs.getWidgetEstAvgColor(context, cfg.widthPx);
        cfg.padding = WidgetPrefs.getWidgetEstRtColor(context, cfg.widthPx);
        cfg.spacing = WidgetPrefs.getWidgetEstCurColor(context, cfg.widthPx);
        cfg.endDelay = WidgetPrefs.getWidgetFontSize(context, cfg.widthPx);
        cfg.frameIndex = WidgetPrefs.getWidgetIcon(context, cfg.widthPx);
        cfg.frameCount = WidgetPrefs.getWidgetTop(context, cfg.widthPx);
        cfg.startDelay = WidgetPrefs.getWidgetBottom(context, cfg.widthPx);
        cfg.alignment = WidgetPrefs.getWidgetCenter(context, cfg.widthPx);
        cfg.textSize = WidgetPrefs.getWidgetLeft(context, cfg.widthPx);
        cfg.iconSize = WidgetPrefs.getWidgetRight(context, cfg.widthPx);

        // Bar data gets the stored index minus one, so a left or right setting of 0 (bar hidden)
        // passes -1 and 3 passes 2. The center does the same with alignment, matching the shift in
        // buildRemoteViews.
        cfg.secondaryData = WidgetData.createWidget(context, cfg, cfg.textSize - 1);
        cfg.tertiaryData = WidgetData.createWidget(context, cfg, cfg.iconSize - 1);
        cfg.leftData = WidgetData.createWidget(context, cfg, cfg.frameCount);
        cfg.centerData = WidgetData.createWidget(context, cfg, cfg.startDelay);
        cfg.rightData = WidgetData.createWidget(context, cfg, cfg.alignment - 1);
    }

    @Override
    public void onWidgetRemoved(WidgetConfig cfg, Context context, int requestingWidget) {
        if (batteryMonitor != null) {
            BatteryServiceConnection.disconnect(lib3c_root.getAppContext(), batteryMonitor);
            batteryMonitor = null;
        }
    }

    @Override
    public void onWidgetRefresh(WidgetConfig cfg, Context context) {
    }

}
