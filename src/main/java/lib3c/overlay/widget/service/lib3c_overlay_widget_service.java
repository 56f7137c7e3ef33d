package lib3c.overlay.widget.service;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.BackgroundTask;
import app.support.OverlayUiListener;
import app.support.OverlayWidgetSettings;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

import lib3c.services.permanent_receiver;
import lib3c.services.permanent_service;
import lib3c.widgets.lib3c_widget_base;

/**
 * Shows the widget data chosen for the overlay positions in a small window above other apps,
 * hidden while another app is fullscreen.
 */
public class lib3c_overlay_widget_service extends permanent_service {
	/** 0: stopped, 1: shown, 2: hidden by a fullscreen app */
	public static int state = 0;
	public View overlayView;
	public View frameView;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			refreshOverlay();
		}
	};

	@Override
	public Class<? extends permanent_receiver> getReceiverClass() {
		return lib3c_overlay_widget_receiver.class;
	}

	@Override
	public void startWork() {
		if (overlayView != null) return;
		if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
			Log.w("3c.overlay", "Overlay permission not granted");
			return;
		}
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		// Full-screen, empty frame that only follows the system UI visibility
		FrameLayout frame = new FrameLayout(this);
		frame.setOnSystemUiVisibilityChangeListener(new OverlayUiListener(this));
		wm.addView(frame, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type, flags, PixelFormat.TRANSLUCENT));
		frameView = frame;

		TextView text = new TextView(this);
		text.setTextColor(OverlayWidgetSettings.getTextColor(this));
		text.setTextSize(OverlayWidgetSettings.getFontSize(this));
		int outline = OverlayWidgetSettings.getOutlineColor(this);
		if (outline != 0) text.setShadowLayer(2, 0, 0, outline);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type, flags, PixelFormat.TRANSLUCENT);
		boolean top = AppPrefs.getPrefs().getBoolean(getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP), true);
		lp.gravity = (top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
		wm.addView(text, lp);
		overlayView = text;
		state = 1;
		refreshOverlay();
	}

	@Override
	public void stopWork() {
		handler.removeCallbacks(refresh);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		if (overlayView != null) wm.removeView(overlayView);
		if (frameView != null) wm.removeView(frameView);
		overlayView = null;
		frameView = null;
		state = 0;
	}

	public void onFullscreenEntered() {
		state = 2;
		handler.removeCallbacks(refresh);
	}

	public void onFullscreenExited() {
		state = 1;
		refreshOverlay();
	}

	public void refreshOverlay() {
		handler.removeCallbacks(refresh);
		if (overlayView == null || state != 1) return;
		final int[] ids = {
				OverlayWidgetSettings.getTopLeft(this), OverlayWidgetSettings.getTopCenter(this), OverlayWidgetSettings.getTopRight(this),
				OverlayWidgetSettings.getBottomLeft(this), OverlayWidgetSettings.getBottomCenter(this), OverlayWidgetSettings.getBottomRight(this)
		};
		// The figures are read in the background, then shown and the next refresh is planned.
		new BackgroundTask<Object, Void, CharSequence>() {
			@Override
			public CharSequence doInBackground(Object... params) {
				WidgetConfig cfg = new WidgetConfig(lib3c_widget_base.dataStore);
				ArrayList<WidgetData> items = new ArrayList<>();
				for (int id : ids) if (id > 0) items.add(WidgetData.createWidget(lib3c_overlay_widget_service.this, cfg, id));
				lib3c_widget_base.dataStore.commit();
				StringBuilder sb = new StringBuilder();
				for (WidgetData item : items) {
					if (sb.length() != 0) sb.append("  ");
					sb.append(item.getDescription());
				}
				return sb;
			}

			@Override
			public void onPostExecute(CharSequence text) {
				if (overlayView == null || state != 1) return;
				((TextView) overlayView).setText(text);
				scheduleRefresh();
			}
		}.execute();
	}

	public void scheduleRefresh() {
		int rate;
		try {
			rate = Integer.parseInt(AppPrefs.getPrefs().getString(getString(R.string.PREFSKEY_OVERLAY_WIDGET_REFRESH_RATE), "5"));
		} catch (NumberFormatException e) {
			rate = 5;
		}
		handler.postDelayed(refresh, Math.max(rate, 1) * 1000L);
	}
}
