package lib3c.overlay.widget.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.BackgroundTask;
import app.support.NotificationChannelHelper;
import app.support.OverlayUiListener;
import app.support.OverlayWidgetSettings;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetData;

import lib3c.services.permanent_receiver;
import lib3c.services.permanent_service;
import lib3c.ui.activities.tweak_overlay;
import lib3c.widgets.lib3c_widget_base;

/**
 * Shows the widget data chosen for the overlay positions in a small window above other apps,
 * hidden while another app is fullscreen unless set to show over it, and the notification that
 * toggles it when so set.
 */
public class lib3c_overlay_widget_service extends permanent_service {
	/** 0: stopped, 1: shown, 2: hidden by a fullscreen app */
	public static int state = 0;
	public static final int NOTIFICATION_ID = 10300;
	/** The instance whose windows and notification are shown: a new one takes their place. */
	public static lib3c_overlay_widget_service shown;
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
		if (shown != null) shown.stopWork();
		shown = this;
		if (AppPrefs.getPrefs().getBoolean(getString(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF), false)) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationChannelHelper.createChannels(this, manager, "general");
			Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, "general") : new Notification.Builder(this);
			// a tap switches the overlay on or off
			Intent toggle = new Intent("lib3c.overlay.toggle").setClass(this, tweak_overlay.class);
			builder.setOngoing(true).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.prefs_overlay_widget))
					.setContentText(getString(R.string.prefs_overlay_widget_toggle)).setContentIntent(PendingIntent.getActivity(this, 0, toggle, PendingIntent.FLAG_IMMUTABLE));
			manager.notify(NOTIFICATION_ID, builder.build());
		}
		if (!OverlayWidgetSettings.isEnabled(this)) return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
			Log.w("3c.overlay", "Overlay permission not granted");
			return;
		}
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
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
		lp.gravity = (top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.LEFT;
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
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	public void onFullscreenEntered() {
		if (AppPrefs.getPrefs().getBoolean(getString(R.string.PREFSKEY_OVERLAY_WIDGET_FULLSCREEN), false)) {
			overlayView.setVisibility(View.VISIBLE);
			return;
		}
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
		final boolean dualRow = AppPrefs.getPrefs().getBoolean(getString(R.string.PREFSKEY_OVERLAY_WIDGET_DUAL_ROW), false);
		// a blank of the set spacing between figures
		final ColorDrawable gap = new ColorDrawable(Color.TRANSPARENT);
		gap.setBounds(0, 0, (int) (AppPrefs.getPrefs().getInt(getString(R.string.PREFSKEY_OVERLAY_WIDGET_SPACE), 10) * getResources().getDisplayMetrics().density), 1);
		// The figures are read in the background, then shown and the next refresh is planned.
		new BackgroundTask<Object, Void, CharSequence>() {
			@Override
			public CharSequence doInBackground(Object... params) {
				WidgetConfig cfg = new WidgetConfig(lib3c_widget_base.dataStore);
				WidgetData[] items = new WidgetData[ids.length];
				for (int i = 0; i < ids.length; i++) if (ids[i] > 0) items[i] = WidgetData.createWidget(lib3c_overlay_widget_service.this, cfg, ids[i]);
				lib3c_widget_base.dataStore.commit();
				// with two rows, the bottom positions start a second line
				SpannableStringBuilder sb = new SpannableStringBuilder();
				for (int i = 0, last = -1; i < items.length; i++) {
					if (items[i] == null) continue;
					if (dualRow && last >= 0 && last < 3 && i >= 3) sb.append('\n');
					else if (last >= 0) sb.append(" ", new ImageSpan(gap), 0);
					sb.append(items[i].getDescription());
					last = i;
				}
				return sb;
			}

			@Override
			public void onPostExecute(CharSequence text) {
				if (overlayView == null || state != 1) return;
				TextView view = (TextView) overlayView;
				view.setText(text);
				// placed at the set share of the screen's free width and height
				view.measure(0, 0);
				DisplayMetrics screen = getResources().getDisplayMetrics();
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
				lp.x = (screen.widthPixels - view.getMeasuredWidth()) * AppPrefs.getPrefs().getInt(getString(R.string.PREFSKEY_OVERLAY_WIDGET_HPOSITION), 50) / 100;
				lp.y = (screen.heightPixels - view.getMeasuredHeight()) * AppPrefs.getPrefs().getInt(getString(R.string.PREFSKEY_OVERLAY_WIDGET_VPOSITION), 0) / 100;
				((WindowManager) getSystemService(WINDOW_SERVICE)).updateViewLayout(view, lp);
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
