/*
 * Renders a 1x1 home-screen widget as one bitmap: a filled disk, a centred text value and a ring
 * gauge whose sweep follows a 0–100 level. initWidget reads per-widget settings into the
 * WidgetConfig and computes the geometry fields (bitmapSize, strokeWidth, arcStrokeWidth,
 * arcBounds, shadowRadius) that drawBitmap depends on, so it must run before any drawing;
 * onWidgetRefresh simply reruns it. buildRemoteViews works under this object's lock and compares
 * the current level, text and plug count with lastLevel, lastText and lastPlugged. It rebuilds the
 * RemoteViews with shortcut, icons and the drawBitmap image only when one of them changed or a
 * global update is running.
 */
package ccc71.at.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.ipc.BatteryServiceConnection;
import ccc71.prefs.AppPrefs;
import ccc71.util.FormatUtils;
import ccc71.settings2.SettingsStore;
import ccc71.text.StringUtils;
import ccc71.widget.WidgetData;
import ccc71.widget.WidgetConfig;
import ccc71.res.LayoutIds;
import app.resourceids.ResourceIds2;
import app.resourceids.ViewIds;
import ccc71.widgetlib.WidgetSettings;

import lib3c.widgets.lib3c_widget_base;

public class at_widget_single extends at_widget_data_1x1 {
	/**
	 * Ring bounds centred on the origin, because drawBitmap draws the arcs only after translating
	 * the canvas to the bitmap centre.
	 */
	public RectF		arcBounds;
	public int quality = 2;
	public int bitmapSize, strokeWidth;
	public boolean useAltColors;
	public int shadowRadius, arcStrokeWidth;
	/**
	 * Starts at -1 so the first poll that returns any other count marks the widget for a redraw.
	 */
	public int lastPlugged = -1;

	/**
	 * Estimates the largest quality whose square widget bitmap fits in one screen-sized ARGB
	 * buffer. For example, a 1080x1920 screen at density 3 gives 8,294,400 bytes and size
	 * (int)(216+0.5+4) = 220, so sqrt(8,294,400 / 193,600) ≈ 6.5, truncated to 6.
	 */
	public static int maxQuality(Context context) {
		int maxSize = context.getResources().getDisplayMetrics().heightPixels *
				context.getResources().getDisplayMetrics().widthPixels * 4;
		int size = (int) (72 * context.getResources().getDisplayMetrics().density + 0.5f  + 4);
		int value = (int) Math.sqrt((float) maxSize / (size * 4 * size));
		return value;

	}

	/**
	 * Level and text of the last drawn bitmap; null until the first draw, which forces the first
	 * call to build.
	 */
	public Integer lastLevel = null;
	public String lastText = null;

	public Bitmap		cachedBitmap;

	@Override
	public RemoteViews buildRemoteViews(WidgetConfig appWidget, Context context, boolean on, boolean immutable, int width) {
		// The lock guards the last* fields and appWidget.remoteViews, which are read and written
		// as one check-then-update sequence.
		synchronized (this) {
			// check for refresh
			boolean refresh = false;
			// Outside a global update, only widgets with an icon code of 128 or more poll the
			// battery service; any change in its count forces a redraw. During a global update
			// every widget is redrawn.
			if (lib3c_widget_base.updatingWidgets == false) {
				if (appWidget.bottomIcon >= 128 || appWidget.topIcon >= 128) {
					int current = 0;
					try {
						BatteryServiceConnection batteryService = BatteryServiceConnection.connect(context);
						if (batteryService != null && batteryService.service != null) {
							current = batteryService.service.getCount();
						}
					}
					catch (Exception e) {
						Log.e("3c.widgets", "Failed to get battery plugged state!", e);
						// A failed lookup counts as 0, so it still triggers a redraw if the
						// previous count was non-zero.
						current = 0;
					}
					if (lastPlugged != current) {
						lastPlugged = current;
						refresh = true;
					}
				}
			}
			else refresh = true;
			int level = 0;
			if (appWidget.gaugeItem != null) level = appWidget.gaugeItem.getResolvedLevel();
			WidgetData sub2 = appWidget.textItem;
			String text = "n/a";
			if (sub2 != null) text = sub2.getDescription();
			// Returns the previous views unchanged when nothing relevant changed, which avoids
			// allocating and drawing a new bitmap on every tick.
			if (!refresh && (lastLevel != null && lastLevel == level) &&
					(lastText != null && lastText.equals(text))
					) {
				return appWidget.remoteViews;
			}
			// A fresh RemoteViews is built each time so that views hidden earlier do not carry
			// over into this layout.
			appWidget.remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.at_widget_single_1x1);

			setShortcut(context, appWidget.remoteViews, appWidget.widgetId, ViewIds.frame_layout, appWidget.updateCount);
			// Top and bottom icons
			if (appWidget.topIcon != -1)
				setIcon(context, appWidget.remoteViews, ViewIds.top_icon, appWidget.topIcon);
			else appWidget.remoteViews.setViewVisibility(ViewIds.top_icon, View.INVISIBLE);
			if (appWidget.bottomIcon != -1)
				setIcon(context, appWidget.remoteViews, ViewIds.bottom_icon, appWidget.bottomIcon);
			else appWidget.remoteViews.setViewVisibility(ViewIds.bottom_icon, View.INVISIBLE);

			// Recorded before drawing; drawBitmap reads the level and text again from the items
			// rather than from these fields.
			lastLevel = level;
			lastText = text;
			Bitmap background = drawBitmap(context, appWidget, null);
			if (background != null)
				appWidget.remoteViews.setImageViewBitmap(ViewIds.widget_image, background);
			else Log.w("3c.widgets", "NO BITMAP TO DRAW!");

			return appWidget.remoteViews;
		}
	}

	/**
	 * Dark palettes tint the background track and light palettes tint the gauge and text. A runs
	 * blue to red and B runs red to blue; each ends on its start colour so the sweep has no seam
	 * at the top.
	 */
	public	int[]	gradientDarkA = new int[] {0x8050D3FF, 0x8060FF60, 0x80FFFFFF, 0x80FFFF60, 0x80FF8840, 0x80FF6060, 0x8050D3FF};
	public int[]	gradientLightA = new int[] {0xFF50D3FF, 0xFF60FF60, 0xFFFFFFFF, 0xFFFFFF60, 0xFFFF8840, 0xFFFF6060, 0xFF50D3FF};
	public int[]	gradientDarkB = new int[] {0x80FF6060, 0x80FF8840, 0x80FFFF60, 0x80FFFFFF, 0x8060FF60, 0x8050D3FF, 0x80FF6060};
	public int[]	gradientLightB = new int[] {0xFFFF6060, 0xFFFF8840, 0xFFFFFF60, 0xFFFFFFFF, 0xFF60FF60, 0xFF50D3FF, 0xFFFF6060};
	/**
	 * One stop per colour; the 0.985 stop squeezes the wrap back to the first colour into the last
	 * 1.5% of the circle.
	 */
	public float[]	gradientPositions = new float[] {0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 0.985f, 1.0f};

	public Bitmap drawBitmap(Context context, WidgetConfig appWidget, Bitmap substrate) {
		// A reused bitmap is cleared to transparent; otherwise a new one is made, larger than
		// bitmapSize by 2*shadowRadius per axis so shadows are not clipped.
		if (substrate != null) {
			substrate.eraseColor(0x00000000);
		}
		else {
			Log.w("3c.widgets", "Creating bitmap of " + FormatUtils.formatSize((long) (bitmapSize + 2 * shadowRadius) * (bitmapSize + 2 * shadowRadius) * 4)
					+ " bytes, actual maximum is " + FormatUtils.formatSize((long) (context.getResources().getDisplayMetrics().heightPixels * context.getResources().getDisplayMetrics().widthPixels * 4))
					+ " (" + context.getResources().getDisplayMetrics().heightPixels + "x"
					+ context.getResources().getDisplayMetrics().widthPixels +")!"
					);
			substrate = Bitmap.createBitmap(bitmapSize + 2 * shadowRadius, bitmapSize + 2 * shadowRadius, Bitmap.Config.ARGB_8888); 
		}

		int level = 0;
		if (appWidget.gaugeItem != null)
			level = appWidget.gaugeItem.getResolvedLevel();
		Canvas canvas = new Canvas(substrate);

		int text_color;	
		Paint paint = new Paint();
		int alpha;
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(appWidget.backgroundColor);
		// A stroke as wide as bitmapSize/2 on a circle of radius bitmapSize/4 covers from the
		// centre out to bitmapSize/2, which paints a solid disk filling the square.
		paint.setStrokeWidth(bitmapSize >> 1);				
		canvas.drawCircle(bitmapSize >> 1, bitmapSize >> 1, bitmapSize >> 2, paint);

		if (appWidget.textColor == 0) {
			// With 7 entries the index is level*5/100, clamped to 0..5: level 55 gives 2, and
			// level 100 gives 5, so the seventh colour is never used for text.
			int index = level * (gradientLightB.length - 2) / 100;
			if (index > gradientLightB.length - 2) index = gradientLightB.length - 2;
			else if (index < 0) index = 0;
			text_color = 0xFFBBBBBB;
			if (useAltColors) {
				if (gradientLightA[index] != 0)
					text_color = gradientLightA[index];
			}
			else if (gradientLightB[index] != 0)
				text_color = gradientLightB[index];
			alpha = 0xAA;
		}
		else {
			if (appWidget.textItem != null)
				text_color = appWidget.textItem.getRefreshRate();
			else text_color = appWidget.textColor;
			// Shadow opacity is capped at 0xAA and follows a translucent text colour downwards.
			alpha = Math.min(0xAA, Color.alpha(text_color));
		}
		paint.setColor(text_color);
		// alpha << 24 gives black with that alpha; the shadow falls down and right by
		// shadowRadius.
		paint.setShadowLayer(shadowRadius >> 1, shadowRadius, shadowRadius, alpha << 24);

		String text = "n/a";
		if (appWidget.textItem != null) {
			text = appWidget.textItem.getDescription();
			if ("".equals(text))
				text = "n/a";
		}
		float text_width = paint.measureText(text);
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		float text_size = paint.getTextSize();
		// Scales the font so the text fits the smaller of two budgets. With bitmapSize 432 and
		// strokeWidth 28 the text may be 320 px wide and 292 px tall.
		text_size = Math.min(text_size * (bitmapSize - 4 * strokeWidth) / rect.width(),
				text_size * (bitmapSize - 5 * strokeWidth) / rect.height()
				);
		paint.setTextSize(text_size);
		text_width = paint.measureText(text);
		paint.getTextBounds(text, 0, text.length(), rect);
		text_width = rect.width();
		paint.setStyle(Paint.Style.FILL);
		// The baseline at (bitmapSize + height)/2 puts the text's measured box roughly in the
		// vertical middle.
		canvas.drawText(text, (bitmapSize - text_width) / 2, (bitmapSize + rect.height()) / 2f, paint);

		paint.setStyle(Paint.Style.STROKE);
		// After the -90° rotation, angle 0 of drawArc and of SweepGradient points to 12 o'clock
		// and the sweep runs clockwise.
		canvas.translate(bitmapSize >> 1, bitmapSize >> 1);
		canvas.rotate(-90);

		// With no gauge colour set, the track uses the dark gradient; otherwise it uses the plain
		// gauge background colour.
		if (appWidget.gaugeColor == 0) {
			if (useAltColors)
				paint.setShader(new SweepGradient(0, 0, gradientDarkA, gradientPositions));
			else
				paint.setShader(new SweepGradient(0, 0, gradientDarkB, gradientPositions));
			alpha = 0xAA;
		}
		else {
			alpha = Math.min(0xAA, Color.alpha(appWidget.gaugeBackgroundColor));
			paint.setColor(appWidget.gaugeBackgroundColor);
		}
		// In rotated coordinates an offset of (-r, r) maps to (r, r) on screen, so the ring's
		// shadow falls the same way as the text's.
		paint.setShadowLayer(shadowRadius, -shadowRadius, shadowRadius, alpha << 24);
		paint.setStrokeWidth(arcStrokeWidth);
		canvas.drawArc(arcBounds, 0, 360, false, paint);

		if (appWidget.gaugeColor == 0) {
			if (useAltColors)
				paint.setShader(new SweepGradient(0, 0, gradientLightA, gradientPositions));
			else
				paint.setShader(new SweepGradient(0, 0, gradientLightB, gradientPositions));
		}
		else {
			alpha = Math.min(0xAA, Color.alpha(appWidget.gaugeColor));
			paint.setColor(appWidget.gaugeColor);
		}
		paint.setShadowLayer(shadowRadius, -shadowRadius, shadowRadius, alpha << 24);

		paint.setStrokeWidth(strokeWidth);
		// Sweep is proportional to level: 75 gives 270° clockwise from the top over the thinner
		// full-circle track.
		canvas.drawArc(arcBounds, 0, 360f * level / 100, false, paint);

		return substrate;
	}

	@Override
	public void initWidget(WidgetConfig appWidget, Context context) {
		int id = appWidget.widgetId;
		SettingsStore prefs = AppPrefs.getPrefs();
		// The quality setting is stored per widget id and defaults to "2"; the value is written
		// both to the config and to this renderer.
		appWidget.quality = quality = Integer.parseInt(prefs.getString(StringUtils.buildKey(context, ResourceIds2.PREFSKEY_WIDGET_QUALITY, new StringBuilder(), id), "2"));
		// -- Drop the quality if the bitmap size > maximum canvas size --------------
		int maxQuality = maxQuality(context); 
		// Falls back to the screen-derived cap, and to at least 1 when the cap is 0 or less.
		if (maxQuality < quality) {
			Log.w("3c.widgets", "Reducing bitmap quality to " + maxQuality);
			if (maxQuality > 0)
				quality = maxQuality;
			else quality = 1;
		}
		// Size of this image 
		float density = context.getResources().getDisplayMetrics().density;
		// Quality 2 at density 3 gives (int)432.5 = 432, then strokeWidth 28, arcStrokeWidth 9 and
		// shadowRadius 4.
		bitmapSize = (int) (72 * quality * density + 0.5f);
		strokeWidth = bitmapSize / 15;
		arcStrokeWidth = strokeWidth / 3;
		arcBounds = new RectF(strokeWidth / 2f, strokeWidth / 2f, bitmapSize - strokeWidth / 2f, bitmapSize - strokeWidth / 2f);
		// Shifts the bounds by half the bitmap size so they are centred on (0,0), the point where
		// drawBitmap translates the canvas.
		arcBounds.offset(-bitmapSize >> 1, -bitmapSize >> 1);
		shadowRadius = 2 * quality;

		appWidget.textColor = WidgetSettings.getTextColor(context, id);
		appWidget.graphColor = WidgetSettings.getGraphColor(context, id);
		appWidget.lineColor = WidgetSettings.getLineColor(context, id);
		appWidget.fillColor = WidgetSettings.getFillColor(context, id);
		appWidget.gaugeColor = WidgetSettings.getGaugeColor(context, id);
		appWidget.gaugeBackgroundColor = WidgetSettings.getGaugeBackgroundColor(context, id);
		appWidget.backgroundColor = WidgetSettings.getBackgroundColor(context, id);

		// home screen widgets: get the sub-item to display on the screen
		appWidget.gaugeSource = WidgetSettings.getGaugeSource(context, id);
		appWidget.gaugeItem = WidgetData.createWidget(context, appWidget, appWidget.gaugeSource - 1);

		appWidget.textSource = WidgetSettings.getTextSource(context, id);
		// -1 means the text shows the same item as the gauge, so both share one object.
		if (appWidget.textSource == -1) {
			appWidget.textSource = appWidget.gaugeSource - 1;
			appWidget.textItem = appWidget.gaugeItem;
		}
		else appWidget.textItem = WidgetData.createWidget(context, appWidget, appWidget.textSource);
		// A locked gauge item switches the text and gauge to palette A.
		useAltColors = (appWidget.gaugeItem != null && appWidget.gaugeItem.isLocked());
		appWidget.topIcon = WidgetSettings.getTopIcon(context, id);
		appWidget.bottomIcon = WidgetSettings.getBottomIcon(context, id);
	}

	@Override
	public void onWidgetRemoved(WidgetConfig appWidget, Context context,
			int appWidgetId) {
		// Drops the cached views so a later build cannot reuse them.
		appWidget.remoteViews = null;
	}

	@Override
	public void onWidgetRefresh(WidgetConfig appWidget, Context context) {
		initWidget(appWidget, context);
	}

	@Override
	public void renderWidget(WidgetConfig appWidget, Context context, boolean on, boolean immutable, int width) {
		super.renderWidget(appWidget, context, on, immutable, width);
		// Releases the cached bitmap's pixels after the base render and clears the field so it is
		// not recycled twice.
		if (cachedBitmap != null && cachedBitmap.isRecycled() == false) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
	}
}
