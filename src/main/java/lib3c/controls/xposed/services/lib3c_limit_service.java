/*
 * Shows a short-lived warning over other apps with the clock time at which an app's usage limit
 * will be reached. onStartCommand checks the intent extras, the overlay permission and that the
 * package is in lib3c_app_limit.packageLimits, stopping the service if any check fails. It then
 * builds a non-touchable overlay and, on the main thread, inflates the warning, formats the time
 * with the device's 12- or 24-hour setting and plays a five-second pulsing animation. When the
 * animation ends the view is removed and the service stops itself.
 */
package lib3c.controls.xposed.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import ccc71.tm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lib3c.controls.xposed.lib3c_app_limit;

public class lib3c_limit_service extends Service {
	public SimpleDateFormat timeFormat;

	@Override
	public IBinder onBind(Intent argIntent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	/**
	 * Adding the view and starting the animation share one try block, so a refused addView is
	 * logged and the animation is not started.
	 */
	private static void showOverlay(final WindowManager windowManager, final LinearLayout overlay, final WindowManager.LayoutParams params,
		final TextView message, final Animation rotate) {
		try {
			windowManager.addView(overlay, params);
			message.setVisibility(View.VISIBLE);
			message.requestLayout();
			message.startAnimation(rotate);
		} catch (Exception e) {
			Log.e("3c.xposed", "Failed to add overlay view", e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int id) {
		// Read on every start, so the format follows the current system setting, e.g. 14:05 in
		// 24-hour mode versus 02:05 PM otherwise.
		boolean twentyfourHour = DateFormat.is24HourFormat(this);
		final String tf = twentyfourHour ? "HH:mm" : "hh:mm aa";
		timeFormat = new SimpleDateFormat(tf, Locale.getDefault());

		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		String packageName = intent.getStringExtra("package");
		// A missing limit_time extra reads as 0, which the next check treats as nothing to show.
		final long limitTime = intent.getLongExtra("limit_time", 0);

		if (limitTime == 0 || !Settings.canDrawOverlays(this)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (!lib3c_app_limit.packageLimits.containsKey(packageName)) {
			stopSelf();
			return START_NOT_STICKY;
		}

		final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
			WindowManager.LayoutParams.WRAP_CONTENT,
			WindowManager.LayoutParams.WRAP_CONTENT,
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
			PixelFormat.TRANSLUCENT
		);
		// FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE above let touches and key input reach the app
		// underneath; the banner sits centred at the top of the screen.
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		new Handler(Looper.getMainLooper()).post(() -> {
			// Inflate the overlay layout.
			LayoutInflater inflater = LayoutInflater.from(lib3c_limit_service.this);
			final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.limit_warning, null, false);

			// Show the time at which the limit is reached
			final TextView message = layout.findViewById(R.id.message);
			message.setText(lib3c_limit_service.this.getString(R.string.text_limit_reaching, timeFormat.format(new Date(limitTime))));
			message.setTypeface(Typeface.DEFAULT_BOLD);

			final Animation rotate = new Animation() {
				@Override
				public void applyTransformation(float interpolatedTime, Transformation t) {
					// Hides the text on the final frame.
					if (interpolatedTime >= 1) {
						message.setVisibility(View.GONE);
					}
					// pulsing alpha, four cycles over the animation
					float sin = 1 - (float) Math.abs(Math.asin((interpolatedTime * 4) % 1) * 2 / Math.PI) / 2;
					// With x = (4t) mod 1, alpha = 1 - asin(x)/π, falling from 1 toward 0.5 in
					// each quarter of the run and jumping back to 1; at t = 0.125, x = 0.5, asin
					// gives π/6 and alpha is 1 - 1/6 ≈ 0.83.
					message.setAlpha(sin);
					message.requestLayout();
				}

				@Override
				public boolean willChangeBounds() {
					// Only alpha changes, so the view's bounds are reported as unchanged.
					return false;
				}
			};
			rotate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					layout.setVisibility(View.GONE);
					try {
						// Errors from removeView are ignored so stopSelf below still runs.
						windowManager.removeView(layout);
					} catch (Exception ignored) {
					}
					stopSelf();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			// Five seconds in total, so each of the four alpha pulses lasts 1.25 s.
			rotate.setDuration(5000);

			new Handler(Looper.getMainLooper()).post(() -> showOverlay(windowManager, layout, params, message, rotate));
		});

		// If the system restarts the service it may pass a null intent, which the null check at
		// the top turns into an immediate stop.
		return START_STICKY;
	}

}
