/*
 * Keeps a rolling list of samples, each holding a primary value in count and a secondary value in
 * index, saves them through WidgetHistory, and renders them into a reused bitmap shown in a
 * RemoteViews layout. initWidget reads per-widget prefs, sizes the bitmap, derives colours and
 * point spacing, and reloads saved history. It must run before buildRemoteViews, because width,
 * height, pointStep and maxSamples come from it. buildRemoteViews appends samples on full updates,
 * trims to maxSamples, and, while the screen is on, computes value ranges and draws either an area
 * or a line graph. drawGrid, computeLayout and computeRange share the instance fields holding
 * bounds and scroll position, and onWidgetRemoved clears samples, recycles the bitmap and closes
 * history.
 */
package ccc71.at.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.core.RefreshTypeUtils;
import app.resourceids.WidgetPrefs;
import app.support.StringHelpers;
import app.util.CommonUtils;
import ccc71.widget.BatterySample;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;
import ccc71.widget.WidgetIcons;
import ccc71.widgetdb.WidgetHistory;

import ccc71.tm.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.widgets.lib3c_widget_base;

/**
 * Graph widget drawing a scrolling line or area history of a primary
 * and an optional secondary value.
 */
public class at_widget_graph_2x1 extends at_widget_data_1x1 {
	/**
	 * Bitmap size in pixels and the coordinate space of every drawing call; initWidget sets both
	 * only while width is still zero.
	 */
	public int width;
	public int height;
	/**
	 * Horizontal pixels per sample in the line graph and the vertical grid; initWidget sets it
	 * equal to pointStep.
	 */
	public float xScale = 1.0f;
	/**
	 * Pixel spacing between samples in the area graph; it also fixes maxSamples as width /
	 * pointStep.
	 */
	public int pointStep = 0;
	/**
	 * Graph style read from prefs, separate from state.secondaryType: the value 1 selects
	 * drawAreaGraph and any other value selects drawLineGraph.
	 */
	public int secondaryType;
	/**
	 * Size of the min/max legend text, set in initWidget to 0.6 times the configured font size, or
	 * 9 when no size is set.
	 */
	public float textSize;
	/**
	 * Sampling interval in seconds from prefs; it drives vertical grid spacing and the gap filling
	 * in buildRemoteViews, and zero disables both.
	 */
	public int intervalSeconds;
	/**
	 * Taken from state.isCompactMode(); it selects the light layout, darker grid lines and dark
	 * default colours.
	 */
	public boolean lightTheme;

	/* Runtime state */
	public ArrayList samples = new ArrayList();
	/**
	 * Value bounds rewritten by computeRange before each draw; the initial 1 and 0 give a non-zero
	 * range until computeRange first runs.
	 */
	public int maxPrimary = 1;
	public int minPrimary = 0;
	public int maxSecondary = 1;
	public int minSecondary = 0;

	/* Tracked value history */
	public WidgetHistory history;
	/**
	 * Upper limit on kept samples, width / pointStep, so the area graph's points span at most the
	 * bitmap width; e.g. width 288 and pointStep 4 keep 72 samples.
	 */
	public int maxSamples;

	/* Bitmap reused between draws */
	public Bitmap cachedBitmap = null;

	/* Prefs */
	public boolean secondaryEnabled = true;
	/**
	 * Legend and grid switches, both read per widget in initWidget.
	 */
	public boolean showMinMax = false;
	public boolean showGrid = false;

	/* Graph drawing */
	public final Path graphPath = new Path();
	/**
	 * Scroll state for the line graph, recomputed by computeLayout from samples, width and xScale
	 * at the start of each draw.
	 */
	public int sampleCount = 0;
	public int firstVisibleIndex = 0;
	public int xOffset = 0;

	/**
	 * Maps the refresh type through the table for 109 and then to a type id, and returns true
	 * unless that id is one of the listed values. The drawing methods use min/max scaling for
	 * types that pass, and a fixed 0..100 mapping for types that do not. The -1 check comes first
	 * because -1 would index the table out of range.
	 */
	public static boolean isTrackableType(int refreshType) {
		if (refreshType == -1) return false;
		int mapped = RefreshTypeUtils.getRefreshTypeId(RefreshTypeUtils.getRefreshTypes(109)[refreshType]);
		return mapped != 0 && mapped != 2
				&& mapped != 5
				&& mapped != 13
				&& mapped != 41
				&& mapped != 49
				&& mapped != 50
				&& mapped != 58
				&& mapped != 59
				&& mapped != 61
				&& mapped != 62
				&& mapped != 100
				&& mapped != 101;
	}

	/**
	 * Tests the raw refresh type, not the mapped id. It rejects -1, the ranges 63–99, 19–25 and
	 * 28–31, and seven single values, and accepts everything else.
	 */
	public static boolean isPlottableType(int refreshType) {
		if (refreshType == -1) return false;
		if (refreshType >= 63 && refreshType <= 99) return false;
		if (refreshType >= 19 && refreshType <= 25) return false;
		if (refreshType >= 28 && refreshType <= 31) return false;
		if (refreshType == 6 || refreshType == 36 || refreshType == 46 || refreshType == 43 || refreshType == 56 || refreshType == 57 || refreshType == 60) return false;
		return true;
	}

	/**
	 * Draws the optional top and bottom border and the optional hourly vertical lines, then a zero
	 * line for certain types. Lines are translucent black on the light theme and translucent white
	 * otherwise. The paint is left set to graphColor so callers can keep drawing with it.
	 */
	public final void drawGrid(Canvas canvas, Paint gfxPaint, WidgetConfig state) {
		gfxPaint.setDither(true);
		gfxPaint.setAntiAlias(true);
		gfxPaint.setAlpha(255);

		if (lightTheme) gfxPaint.setColor(0x40000000);
		else gfxPaint.setColor(0x60FFFFFF);

		if (showGrid) {
			/* Draw top and bottom lines */
			canvas.drawLine(0, 0, width, 0, gfxPaint);
			canvas.drawLine(0, height - 1, width, height - 1, gfxPaint);
		}

		gfxPaint.setStrokeWidth(1);
		/* Vertical grid lines based on interval */
		if (showGrid && intervalSeconds != 0) {
			// Pixels per hour: 3600 / intervalSeconds samples per hour times xScale. For example,
			// a 60 s interval with xScale 4 gives 60 × 4 = 240 px. Lines run leftwards from the
			// right edge, where the newest sample sits.
			int step = (int) (xScale * (3600 / intervalSeconds));
			int i;
			for (i = width; i >= 0; i -= step) {
				canvas.drawLine(i, 0, i, height, gfxPaint);
			}
		}

		/* Draw line at 0 of primary data */
		int range = maxPrimary - minPrimary;
		if (range != 0) {
			// Pixel height of the value 0 above the bottom edge, in integer arithmetic. For
			// example, min -50, max 150 and height 100 give 100 × 50 / 200 = 25, so the line is
			// drawn at y = 75.
			int zeroLine = height * -minPrimary / range;
			// The zero line is drawn only for the listed table values and only when 0 falls
			// strictly inside the drawn height.
			boolean isUsage = (RefreshTypeUtils.getRefreshTypes(109)[state.refreshType] == 16 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.refreshType] == 17 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.refreshType] == 103 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.refreshType] == 105 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.refreshType] == 104 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.refreshType] == 106 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.refreshType] == 15);
			if (isUsage && zeroLine > 0 && zeroLine < height) {
				if (lightTheme) gfxPaint.setColor(0x40000000);
				else gfxPaint.setColor(0x60FFFFFF);
				canvas.drawLine(0, height - zeroLine, width, height - zeroLine, gfxPaint);
			}
		}

		/* Draw line at 0 of secondary data */
		if (secondaryEnabled && maxSecondary != minSecondary && state.secondaryType >= 0) {
			range = maxSecondary - minSecondary;
			int zeroLine = height * -minSecondary / range;
			boolean isUsage = (RefreshTypeUtils.getRefreshTypes(109)[state.secondaryType] == 16 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.secondaryType] == 17 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.secondaryType] == 103 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.secondaryType] == 105 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.secondaryType] == 104 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.secondaryType] == 106 ||
					RefreshTypeUtils.getRefreshTypes(109)[state.secondaryType] == 15);
			if (isUsage && zeroLine > 0 && zeroLine < height) {
				if (lightTheme) gfxPaint.setColor(0x40000000);
				else gfxPaint.setColor(0x60FFFFFF);
				canvas.drawLine(0, height - zeroLine, width, height - zeroLine, gfxPaint);
			}
		}
		gfxPaint.setColor(state.graphColor);
	}

	/** {@inheritDoc} */
	@Override
	public final RemoteViews buildRemoteViews(WidgetConfig state, Context context, boolean full, boolean redrawIcons, int requestingWidget) {
		synchronized (this) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				lightTheme ? R.layout.at_widget_graph_light : R.layout.at_widget_graph);
		state.remoteViews = views;
		setLabelViews(views, state);

		if (state.primaryData == null || state.secondaryData == null) {
			return views;
		}

		// New samples are added only on a full update or when the list is empty; other calls just
		// redraw the existing samples.
		if (full || samples.size() == 0) {
			synchronized (this) {
				int val1 = state.primaryData.getResolvedLevel();
				int val2 = state.secondaryData.getResolvedLevel();

				/* Initialize history if needed */
				if (history == null)
					history = new WidgetHistory(context);

				/* Fill missed intervals with the current values */
				long now = new Date().getTime();
				// Gap filling happens only once at least two intervals have passed since the last
				// sample. It inserts elapsed / interval − 1 copies of the current values. For
				// example, a 60 s interval and 300 000 ms elapsed give 300000 / 60000 − 1 = 4
				// fills, and with the current sample that makes five samples, one per interval. A
				// lastUpdateTime of zero skips this step.
				if (lastUpdateTime != 0) {
					long elapsed = now - lastUpdateTime;
					if (elapsed >= intervalSeconds * 2000L && intervalSeconds != 0) {
						int fills = (int) (elapsed / (intervalSeconds * 1000) - 1);
						int f;
						for (f = 0; f < fills; f++) {
							BatterySample fillSample = new BatterySample();
							fillSample.count = val1;
							fillSample.index = val2;
							samples.add(fillSample);
							history.insertSample(state.widgetId, null, new Date().getTime(), val1, val2);
						}
					}
				}
				// Stamped before the current sample is stored, so the next call measures its gap
				// from this update.
				lastUpdateTime = now;

				/* Add current sample */
				history.insertSample(state.widgetId, null, new Date().getTime(), val1, val2);
				BatterySample sample = new BatterySample();
				sample.count = val1;
				sample.index = val2;
				samples.add(sample);

				// removed holds the size before trimming. The oldest samples leave from the front
				// of the list, and history drops the same number; e.g. maxSamples 72 and size 75
				// remove 3.
				int removed = samples.size();
				if (removed > maxSamples) {
					while (samples.size() > maxSamples) samples.remove(0);
					history.trimHistory(state.widgetId, removed - maxSamples);
				}
			}
		}

		// Background, icons, text and graph are applied only while the screen is on; otherwise the
		// returned views carry just the labels set above.
		if (lib3c_screen_receiver.screenOn) {
			/* Background */
			views.setImageViewResource(R.id.widget_bg, WidgetIcons.backgroundsByStyle[0][state.mode]);

			/* Padding */
			lib3c_widget_base.applyPadding(views, state);

			/* Icons */
			setIcon(context, views, R.id.widget_icon_top, state.lineCount);
			// lineCount and frameIndex hold the top and bottom icon prefs, as set in initWidget.
			setIcon(context, views, R.id.widget_icon_bottom, state.frameIndex);

			/* Labels */
			at_widget_data_1x1.setShortcut(context, views, state.widgetId, R.id.frame_layout, state.updateCount);

			// The label area's shortcut uses batteryTemp unless it is -1, in which case it falls
			// back to updateCount as the frame does.
			if (state.batteryTemp != -1) {
				at_widget_data_1x1.setShortcut(context, views, state.widgetId, R.id.label_bg, state.batteryTemp);
			} else {
				at_widget_data_1x1.setShortcut(context, views, state.widgetId, R.id.label_bg, state.updateCount);
			}

			/* Header text */
			at_widget_data_1x1.setLevelText(views, R.id.widget_data_1, state.refreshType, state.primaryData);
			at_widget_data_1x1.setLevelText(views, R.id.widget_data_2, state.secondaryType, state.secondaryData);
			// A zero textSize means no size is configured, and the layout's own header size is
			// kept.
			if (state.textSize != 0) {
				views.setFloat(R.id.widget_data_1, "setTextSize", state.textSize);
				views.setFloat(R.id.widget_data_2, "setTextSize", state.textSize);
			}

			/* Draw graph */
			Bitmap graphBitmap = cachedBitmap;
			try {
				// computeRange must run first, because both draw methods scale samples by the
				// bounds it sets.
				computeRange(state);
				if (secondaryType == 1) {
					graphBitmap = drawAreaGraph(state, cachedBitmap);
				} else {
					graphBitmap = drawLineGraph(state, cachedBitmap);
				}
			} catch (Exception ex) {
				// The exception is logged and not rethrown, so the rest of the views are still
				// filled in and returned.
				Log.e("3c.widgets", "Failed to draw widget graph", ex);
			}
			cachedBitmap = graphBitmap;

			if (graphBitmap != null) {
				views.setImageViewBitmap(R.id.widget_graph, graphBitmap);
			}

			/* Min/max labels */
			if (state.refreshType != 19 && showMinMax) {
				views.setViewVisibility(R.id.min_max, View.VISIBLE);

				// For an exact 0..100 primary range, the min label is blanked to a space and the
				// max label is hidden.
				if (minPrimary == 0 && maxPrimary == 100) {
					views.setTextViewText(R.id.widget_data_min1, " ");
					views.setViewVisibility(R.id.widget_data_max1, View.GONE);
				} else {
					views.setTextViewText(R.id.widget_data_min1, state.primaryData.formatValue(minPrimary));
					views.setTextViewText(R.id.widget_data_max1, state.primaryData.formatValue(maxPrimary));

					views.setTextColor(R.id.widget_data_min1, state.graphColor);
					views.setTextColor(R.id.widget_data_max1, state.graphColor);
					views.setFloat(R.id.widget_data_min1, "setTextSize", textSize);
					views.setFloat(R.id.widget_data_max1, "setTextSize", textSize);
					views.setViewVisibility(R.id.widget_data_max1, View.VISIBLE);
				}

				// Secondary labels appear only when its bounds differ from the primary's. A
				// secondary bound that is 0 or equal to the primary's is hidden, and the matching
				// primary label falls back to textColor.
				if (state.secondaryData != null && secondaryEnabled &&
						(minSecondary != minPrimary || maxSecondary != maxPrimary)) {
					if (maxSecondary != 0 && maxSecondary != maxPrimary) {
						views.setTextViewText(R.id.widget_data_max2, state.secondaryData.formatValue(maxSecondary));
						views.setTextColor(R.id.widget_data_max2, state.graph2Color);
						views.setFloat(R.id.widget_data_max2, "setTextSize", textSize);
						views.setViewVisibility(R.id.widget_data_max2, View.VISIBLE);
					} else {
						views.setTextColor(R.id.widget_data_max1, state.textColor);
						views.setViewVisibility(R.id.widget_data_max2, View.GONE);
					}
					if (minSecondary != 0 && minSecondary != minPrimary) {
						views.setTextViewText(R.id.widget_data_min2, state.secondaryData.formatValue(minSecondary));
						views.setTextColor(R.id.widget_data_min2, state.graph2Color);
						views.setFloat(R.id.widget_data_min2, "setTextSize", textSize);
						views.setViewVisibility(R.id.widget_data_min2, View.VISIBLE);
					} else {
						views.setTextColor(R.id.widget_data_min1, state.textColor);
						views.setViewVisibility(R.id.widget_data_min2, View.GONE);
					}
				} else {
					views.setTextColor(R.id.widget_data_min1, state.textColor);
					views.setViewVisibility(R.id.widget_data_min2, View.GONE);
					views.setTextColor(R.id.widget_data_max1, state.textColor);
					views.setViewVisibility(R.id.widget_data_max2, View.GONE);
				}
			} else {
				views.setViewVisibility(R.id.min_max, View.GONE);
			}
		}

		return views;
		}
	}

	/* Draw an area-fill graph */
	public final Bitmap drawAreaGraph(WidgetConfig state, Bitmap existing) {
		int areaHeight;
		if (existing != null) {
			existing.eraseColor(0);
		} else {
			existing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(existing);
		Paint gfxPaint = new Paint();
		drawGrid(canvas, gfxPaint, state);

		computeLayout();
		areaHeight = samples.size();

		/* Primary data area */
		if (areaHeight > 0) {
			graphPath.reset();
			// Tracked types are drawn relative to the value 0 (centerY) instead of the bottom
			// edge. For example, min -20, max 80 and height 100 give centerY = 20, and a sample of
			// 30 maps to (30 + 20) × 100 / 100 = 50.
			if (isTrackableType(state.refreshType) && maxPrimary != minPrimary) {
				int centerY = -(height * minPrimary) / (maxPrimary - minPrimary);
				int lastY = (int) ((float) (((BatterySample) samples.get(areaHeight - 1)).count - minPrimary) * height
						/ (maxPrimary - minPrimary));

				// The path starts one pixel past the right edge, outside the bitmap, at the
				// baseline, and rises to the newest sample.
				graphPath.moveTo(width + 1, height - centerY);
				graphPath.lineTo(width + 1, height - lastY);

				int i;
				for (i = 1; i <= areaHeight; i++) {
					int yPos = (int) ((float) (((BatterySample) samples.get(areaHeight - i)).count - minPrimary) * height
							/ (maxPrimary - minPrimary));
					graphPath.lineTo(width - pointStep * i, height - yPos);
				}

				// Closes the shape back along the baseline at the oldest sample's x, so the fill
				// covers the area between the curve and zero.
				graphPath.lineTo(width - pointStep * areaHeight, height - centerY);
				graphPath.lineTo(width + 1, height - centerY);
			} else {
				// Untracked types treat values as 0..100 of the height; e.g. 40 with height 72
				// gives 72 × 40 / 100 = 28.
				int lastY = height * ((BatterySample) samples.get(areaHeight - 1)).count / 100;
				graphPath.moveTo(width + 1, height);
				graphPath.moveTo(width + 1, height - lastY);

				int i;
				for (i = 1; i <= areaHeight; i++) {
					int yPos = height * ((BatterySample) samples.get(areaHeight - i)).count / 100;
					graphPath.lineTo(width - pointStep * i, height - yPos);
				}

				graphPath.lineTo(width - pointStep * areaHeight, height);
				graphPath.lineTo(width + 1, height);
			}

			gfxPaint.setColor(state.graphColor);
			gfxPaint.setStyle(Paint.Style.STROKE);
			// The stroke width is half the point spacing; e.g. pointStep 4 gives a 2 px outline.
			gfxPaint.setStrokeWidth(pointStep / 2.0f);
			canvas.drawPath(graphPath, gfxPaint);

			gfxPaint.setStyle(Paint.Style.FILL);
			// setAlpha after setColor keeps the graph colour's RGB, so the fill is a
			// half-transparent copy of the stroke colour.
			gfxPaint.setAlpha(128);
			canvas.drawPath(graphPath, gfxPaint);
		}

		/* Secondary data area */
		if (state.secondaryData != null && secondaryEnabled) {
			// A fresh canvas and paint, so no style or alpha from the primary pass carries over.
			canvas = new Canvas(existing);
			gfxPaint = new Paint();

			areaHeight = samples.size();
			if (areaHeight > 0) {
				graphPath.reset();
				// The branch order is reversed from the primary: the 0..100 mapping comes first,
				// and min/max scaling is used only for tracked types with a non-empty range.
				if (!isTrackableType(state.secondaryType) || maxSecondary == minSecondary) {
					int lastY = height * ((BatterySample) samples.get(areaHeight - 1)).index / 100;
					graphPath.moveTo(width + 1, height);
					graphPath.moveTo(width + 1, height - lastY);

					int i;
					for (i = 1; i <= areaHeight; i++) {
						int yPos = height * ((BatterySample) samples.get(areaHeight - i)).index / 100;
						graphPath.lineTo(width - pointStep * i, height - yPos);
					}

					graphPath.lineTo(width - pointStep * areaHeight, height);
					graphPath.lineTo(width + 1, height);
				} else {
					int centerY = -(height * minSecondary) / (maxSecondary - minSecondary);
					int lastY = (int) ((float) (((BatterySample) samples.get(areaHeight - 1)).index - minSecondary) * height
							/ (maxSecondary - minSecondary));

					graphPath.moveTo(width + 1, height - centerY);
					graphPath.lineTo(width + 1, height - lastY);

					int i;
					for (i = 1; i <= areaHeight; i++) {
						int yPos = (int) ((float) (((BatterySample) samples.get(areaHeight - i)).index - minSecondary) * height
								/ (maxSecondary - minSecondary));
						graphPath.lineTo(width - pointStep * i, height - yPos);
					}

					graphPath.lineTo(width - pointStep * areaHeight, height - centerY);
					graphPath.lineTo(width + 1, height - centerY);
				}

				gfxPaint.setColor(state.graph2Color);
				gfxPaint.setStyle(Paint.Style.STROKE);
				gfxPaint.setStrokeWidth(pointStep / 2.0f);
				canvas.drawPath(graphPath, gfxPaint);

				gfxPaint.setStyle(Paint.Style.FILL);
				gfxPaint.setAlpha(128);
				canvas.drawPath(graphPath, gfxPaint);
			}
		}

		return existing;
	}

	/* Track the timestamp of the most recent sample update. */
	public long lastUpdateTime = 0;

	/* Draw a line graph */
	public final Bitmap drawLineGraph(WidgetConfig state, Bitmap existing) {
		computeLayout();

		if (existing != null) {
			existing.eraseColor(0);
		} else {
			existing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(existing);
		Paint gfxPaint = new Paint();
		drawGrid(canvas, gfxPaint, state);

		if (samples.size() < 2) return existing;

		gfxPaint.setStrokeWidth(1.5f);
		gfxPaint.setColor(state.graphColor);

		/* Primary data lines */
		if (firstVisibleIndex >= 0 && firstVisibleIndex < sampleCount - 1) {
			int prevY;
			if (isTrackableType(state.refreshType) && maxPrimary != minPrimary) {
				// Scaling is (value − min) × height / (max − min) in integer arithmetic; e.g. min
				// 10, max 60, height 50 and value 35 give 25 × 50 / 50 = 25.
				prevY = ((BatterySample)samples.get(firstVisibleIndex)).count - minPrimary;
				prevY = prevY * height / (maxPrimary - minPrimary);

				int i;
				for (i = firstVisibleIndex + 1; i < sampleCount; i++) {
					int yPos = ((BatterySample)samples.get(i)).count - minPrimary;
					yPos = yPos * height / (maxPrimary - minPrimary);
					if (yPos == prevY) {
						gfxPaint.setColor(state.graphColor);
					} else if (yPos > prevY) {
						gfxPaint.setColor(state.gfxUpColor);
					} else {
						gfxPaint.setColor(state.gfxDownColor);
					}
					// Segment i runs from x = (i − first) × xScale + xOffset to one xScale further
					// right. With xOffset 0 and first 0, the first segment spans xScale to 2 ×
					// xScale.
					canvas.drawLine(
							(i - firstVisibleIndex) * xScale + xOffset,
							height - prevY,
							(1 + i - firstVisibleIndex) * xScale + xOffset,
							height - yPos,
							gfxPaint);
					prevY = yPos;
				}

				/* Draw zero line for negative values */
				if (maxPrimary > 0 && minPrimary < 0) {
					prevY = -(height * minPrimary / (maxPrimary - minPrimary));
					gfxPaint.setColor(state.graphColor & 0xCCFFFFFF);
					canvas.drawLine(
							xScale + xOffset, height - prevY,
							(sampleCount - firstVisibleIndex) * xScale + xOffset, height - prevY, gfxPaint);
				}
			} else {
				/* Percentage data: direct height mapping */
				prevY = height * ((BatterySample) samples.get(firstVisibleIndex)).count / 100;

				int i;
				for (i = firstVisibleIndex + 1; i < sampleCount; i++) {
					int yPos = height * ((BatterySample) samples.get(i)).count / 100;
					if (yPos == prevY) {
						gfxPaint.setColor(state.graphColor);
					} else if (yPos > prevY) {
						gfxPaint.setColor(state.gfxUpColor);
					} else {
						gfxPaint.setColor(state.gfxDownColor);
					}
					canvas.drawLine(
							(i - firstVisibleIndex) * xScale + xOffset,
							height - prevY,
							(1 + i - firstVisibleIndex) * xScale + xOffset,
							height - yPos,
							gfxPaint);
					prevY = yPos;
				}
			}
		}

		/* Secondary data lines (drawn on top of primary) */
		if (state.secondaryData != null) {
			gfxPaint.setColor(state.graph2Color);
			if (secondaryEnabled && firstVisibleIndex >= 0 && firstVisibleIndex < sampleCount - 1) {
				int prevY;
				if (isTrackableType(state.secondaryType) && minSecondary != maxSecondary) {
					prevY = ((BatterySample) samples.get(firstVisibleIndex)).index - minSecondary;
					prevY = prevY * height / (maxSecondary - minSecondary);

					int i;
					for (i = firstVisibleIndex + 1; i < sampleCount; i++) {
						int yPos = ((BatterySample) samples.get(i)).index - minSecondary;
						yPos = yPos * height / (maxSecondary - minSecondary);
						if (yPos == prevY) {
							gfxPaint.setColor(state.graph2Color);
						} else if (yPos > prevY) {
							gfxPaint.setColor(state.graph2UpColor);
						} else {
							gfxPaint.setColor(state.graph2DownColor);
						}
						canvas.drawLine(
								(i - firstVisibleIndex) * xScale + xOffset,
								height - prevY,
								(1 + i - firstVisibleIndex) * xScale + xOffset,
								height - yPos,
								gfxPaint);
						prevY = yPos;
					}
					// The secondary zero line uses a 0xAA alpha mask, so it is fainter than the
					// primary one.
					if (maxSecondary > 0 && minSecondary < 0) {
						prevY = -(height * minSecondary / (maxSecondary - minSecondary));
						gfxPaint.setColor(state.graph2Color & 0xAAFFFFFF);
						canvas.drawLine(
								xScale + xOffset, height - prevY,
								(sampleCount - firstVisibleIndex) * xScale + xOffset, height - prevY, gfxPaint);
					}
				} else {
					prevY = height * ((BatterySample) samples.get(firstVisibleIndex)).index / 100;

					int i;
					for (i = firstVisibleIndex + 1; i < sampleCount; i++) {
						int yPos = height * ((BatterySample) samples.get(i)).index / 100;
						if (yPos == prevY) {
							gfxPaint.setColor(state.graph2Color);
						} else if (yPos > prevY) {
							gfxPaint.setColor(state.graph2UpColor);
						} else {
							gfxPaint.setColor(state.graph2DownColor);
						}
						canvas.drawLine(
								(i - firstVisibleIndex) * xScale + xOffset,
								height - prevY,
								(1 + i - firstVisibleIndex) * xScale + xOffset,
								height - yPos,
								gfxPaint);
						prevY = yPos;
					}
				}
			}
		}

		return existing;
	}

	/* Compute scroll offset and visible range */
	public final void computeLayout() {
		// When fewer samples exist than fit, xOffset pushes the graph right so the newest sample
		// sits at the right edge. Once the width is full, xOffset is 0 and firstVisibleIndex skips
		// the samples that do not fit. For example, width 288 and xScale 4 with 50 samples give
		// xOffset 88 and first 0; with 100 samples they give xOffset 0 and first 100 − 72 = 28.
		sampleCount = samples.size();

		xOffset = (int) (width - xScale * sampleCount);
		if (xOffset < 0) xOffset = 0;

		firstVisibleIndex = sampleCount - (int) ((width - xOffset) / xScale);
		// The clamp keeps at least one drawable pair. With fewer than two samples the result goes
		// negative, and the draw guards reject it.
		if (firstVisibleIndex >= sampleCount - 1) firstVisibleIndex = sampleCount - 2;
	}

	/* Scan samples for min/max in primary and secondary fields */
	public final void computeRange(WidgetConfig state) {
		// The bounds start at the opposite extremes, so the first scanned sample sets both.
		minPrimary = Integer.MAX_VALUE;
		maxPrimary = Integer.MIN_VALUE;

		int typeId = RefreshTypeUtils.getRefreshTypeId(RefreshTypeUtils.getRefreshTypes(109)[state.refreshType]);
		int i;

		/* Determine primary range */
		if (typeId != 0 && typeId != 2 && typeId != 13) {
			if (typeId == 49 || typeId == 100 || typeId == 101) {
				maxPrimary = 100;
				minPrimary = 0;
			} else {
				if (typeId == 26) {
					minPrimary = 1;
				}
				for (i = 0; i < samples.size(); i++) {
					BatterySample val = (BatterySample) samples.get(i);
					if (val.count > maxPrimary) maxPrimary = val.count;
					if (val.count < minPrimary) minPrimary = val.count;
				}
			}
		} else {
			maxPrimary = 100;
			minPrimary = 0;
		}

		/* Handle edge cases */
		if (maxPrimary == Integer.MIN_VALUE) maxPrimary = 0;
		if (minPrimary == Integer.MAX_VALUE) minPrimary = 0;

		/* Determine secondary range */
		if (secondaryEnabled && state.secondaryType >= 0) {
			minSecondary = Integer.MAX_VALUE;
			maxSecondary = Integer.MIN_VALUE;

			typeId = RefreshTypeUtils.getRefreshTypeId(RefreshTypeUtils.getRefreshTypes(109)[state.secondaryType]);
			if (typeId != 0 && typeId != 2 && typeId != 13) {
				if (typeId == 49 || typeId == 100 || typeId == 101) {
					maxSecondary = 100;
					minSecondary = 0;
				} else {
					if (typeId == 26) {
						minSecondary = 1;
					}
					for (i = 0; i < samples.size(); i++) {
						BatterySample val = (BatterySample) samples.get(i);
						if (val.index > maxSecondary) maxSecondary = val.index;
						if (val.index < minSecondary) minSecondary = val.index;
					}
				}
			} else {
				maxSecondary = 100;
				minSecondary = 0;
			}

			/* Use a common scale for related types */
			if ((StringHelpers.statName(RefreshTypeUtils.getRefreshTypes(109)[state.refreshType]).endsWith("TEMP") &&
					StringHelpers.statName(RefreshTypeUtils.getRefreshTypes(109)[state.secondaryType]).endsWith("TEMP")) ||
					(state.refreshType == 44 && state.secondaryType == 45) ||
					(state.refreshType == 45 && state.secondaryType == 44)) {
				if (maxPrimary > maxSecondary) maxSecondary = maxPrimary;
				else maxPrimary = maxSecondary;
				if (minPrimary < minSecondary) minSecondary = minPrimary;
				else minPrimary = minSecondary;
			}

			// With no samples, the secondary falls back to the primary's bounds.
			if (maxSecondary == Integer.MIN_VALUE) maxSecondary = maxPrimary;
			if (minSecondary == Integer.MAX_VALUE) minSecondary = minPrimary;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void initWidget(WidgetConfig state, Context context) {
		state.textSize = WidgetPrefs.getWidgetFontSize(context, state.widgetId);
		state.lineCount = WidgetPrefs.getWidgetIconTop(context, state.widgetId);
		state.frameIndex = WidgetPrefs.getWidgetIconBottom(context, state.widgetId);

		state.paddingBottom = WidgetPrefs.getWidgetPaddingBottom(context, state.widgetId);
		state.paddingTop = WidgetPrefs.getWidgetPaddingTop(context, state.widgetId);
		state.paddingLeft = WidgetPrefs.getWidgetPaddingLeft(context, state.widgetId);
		state.paddingRight = WidgetPrefs.getWidgetPaddingRight(context, state.widgetId);

		state.refreshType = WidgetPrefs.getWidgetTopLeft(context, state.widgetId);
		state.secondaryType = WidgetPrefs.getWidgetCenter(context, state.widgetId);
		// A negative centre pref disables the secondary. Values below -1 are turned back into a
		// type as −2 − value, so -5 becomes 3, while -1 stays as no type.
		if (state.secondaryType < 0) {
			secondaryEnabled = false;
			if (state.secondaryType < -1) {
				state.secondaryType = -2 - state.secondaryType;
			}
		} else {
			secondaryEnabled = true;
		}

		showMinMax = WidgetPrefs.isWidgetGfxLegend(context, state.widgetId);
		showGrid = WidgetPrefs.isWidgetGfxGrid(context, state.widgetId);

		// Data sources are created for both types even when the secondary is disabled.
		state.primaryData = WidgetData.createWidget(context, state, state.refreshType);
		state.secondaryData = WidgetData.createWidget(context, state, state.secondaryType);

		state.textColor = WidgetPrefs.getWidgetTextColor(context, state.widgetId);
		lightTheme = state.isCompactMode();

		// A text colour of 0 means unset and defaults to black on the light theme and white
		// otherwise.
		if (state.textColor == 0) {
			if (lightTheme) {
				state.textColor = 0xFF000000;
			} else {
				state.textColor = 0xFFFFFFFF;
			}
		}

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The size is set only on the first call: 144 by 72 density units, with density doubled on
		// large screens. A density of 2 gives 288 × 144 px, or 576 × 288 px on a large screen; the
		// +0.5f rounds to the nearest pixel.
		if (width == 0) {
			float density = metrics.density;
			/* Tablets have wider widgets */
			if (CommonUtils.hasLargeScreen(context))
				density *= 2.0f;
			width = (int) (density * (72 * 2.0f) + 0.5f);
			height = (int) (density * 72.0f + 0.5f);
		}

		DisplayMetrics localMetrics = context.getResources().getDisplayMetrics();
		textSize = height / 8.0f / localMetrics.density;
		if (state.textSize != 0)
			textSize = 0.6f * state.textSize;
		else textSize = 9;
		secondaryType = WidgetPrefs.getWidgetGfxType(context, state.widgetId);
		int textColor = WidgetPrefs.getWidgetTextColor(context, state.widgetId);
		if (textColor != 0) state.textColor = textColor;
		WidgetPrefs.getWidgetEstAvgColor(context, state.widgetId);
		WidgetPrefs.getWidgetEstRtColor(context, state.widgetId);
		WidgetPrefs.getWidgetEstCurColor(context, state.widgetId);
		state.graphColor = WidgetPrefs.getWidgetGraphColor(context, state.widgetId);
		state.graph2Color = WidgetPrefs.getWidgetGraph2Color(context, state.widgetId);

		// A custom graph colour yields the down colour at 1.1 times its HSV value and the up
		// colour at 0.9 times, after the 1.1 is divided back out. Both keep the original alpha;
		// e.g. a value of 0.5 gives 0.55 and 0.45.
		if (state.graphColor != 0) {
			float[] hsv = new float[3];
			Color.colorToHSV(state.graphColor, hsv);
			int alpha = Color.alpha(state.graphColor);
			hsv[2] *= 1.1;
			state.gfxDownColor = Color.HSVToColor(hsv);
			state.gfxDownColor = (alpha << 24) | (0xFFFFFF & state.gfxDownColor);
			hsv[2] /= 1.1;
			hsv[2] *= 0.9;
			state.gfxUpColor = Color.HSVToColor(hsv);
			state.gfxUpColor = (alpha << 24) | (0xFFFFFF & state.gfxUpColor);
		} else if (lightTheme) {
			state.graphColor = 0xFF000000;
			state.gfxDownColor = 0xFF008F00;
			state.gfxUpColor = 0xFFAF0000;
		} else {
			state.graphColor = 0xFFFFFFFF;
			state.gfxDownColor = state.refreshType == 17 ? 0xFF20FF20 : 0xFFFF2020;
			state.gfxUpColor = state.refreshType == 17 ? 0xFFFF2020 : 0xFF20FF20;
		}
		// The same derivation for the secondary colour, but the original alpha is not reapplied,
		// so Color.HSVToColor(hsv) returns these fully opaque.
		if (state.graph2Color != 0) {
			float[] hsv2 = new float[3];
			Color.colorToHSV(state.graph2Color, hsv2);
			hsv2[2] *= 1.1;
			state.graph2DownColor = Color.HSVToColor(hsv2);
			hsv2[2] /= 1.1;
			hsv2[2] *= 0.9;
			state.graph2UpColor = Color.HSVToColor(hsv2);
		} else if (lightTheme) {
			state.graph2Color = 0xFF000000;
			state.graph2DownColor = 0xFF008F00;
			state.graph2UpColor = 0xFFAF0000;
		} else {
			state.graph2Color = 0xFFFFFFFF;
			state.graph2DownColor = state.secondaryType == 17 ? 0xFF20FF20 : 0xFFFF2020;
			state.graph2UpColor = state.secondaryType == 17 ? 0xFFFF2020 : 0xFF20FF20;
		}
		// pointStep is 2 × density, truncated; density 2 gives 4, so xScale is 4 and a 288 px
		// width holds 72 samples.
		pointStep = (int) (2 * metrics.density);
		xScale = pointStep;
		maxSamples = width / pointStep;
		// The refresh rate is read without a widget id, so it is shared across widgets.
		intervalSeconds = WidgetPrefs.getWidgetGfxRefreshRate(context);

		if (history == null)
			history = new WidgetHistory(context);

		// Stored samples are loaded only into an empty list, so a repeated init keeps the samples
		// already in memory. lastUpdateTime is seeded from history so the next full update can
		// fill the gap since the last stored sample.
		if (samples.size() == 0) {
			samples = history.loadHistory(state.widgetId, null);
			lastUpdateTime = history.lastTimestamp;
			samples.size();
		}
	}

	@Override
	public final void onWidgetRemoved(WidgetConfig state, Context context, int widgetId) {
		super.onWidgetRemoved(state, context, widgetId);
		samples.clear();
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		history.close();
	}
}
