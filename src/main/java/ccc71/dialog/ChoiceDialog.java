/*
 * Builds AlertDialogs that are themed, shown and then sized to the screen. createStyledDialog
 * creates and shows the dialog, sets the window background by theme, and clears the backgrounds of
 * the platform's parentPanel and its children. styleWindow then centres the window and adds a
 * one-shot layout listener that calls resizeDialog once the decor view has real dimensions. show
 * also tints any buttons that exist with either the usage colour or the theme's primary text
 * colour. widthRatio and heightRatio, when non-zero, size the window as a fraction of 90% of the
 * screen.
 */
package ccc71.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import ccc71.prefs.AppPrefs;
import ccc71.res.DimenRes;
import ccc71.res.DrawableRes;
import ccc71.ui2.AppUtils;
import ccc71.ui2.DrawableUtils;
import ccc71.ui2.HueIconCache;

import lib3c.lib3c_root;

/**
 * Wrapper class for AlertDialog.Builder that handles themed dialogs and resizing
 * view.
 */
public class ChoiceDialog extends AlertDialog.Builder {
	/**
	 * Application context rather than the one passed in; it is used for resources, inflation and
	 * icon lookup.
	 */
	public Context context = null;
	/**
	 * Fraction of the padded screen height (90% of heightPixels) to give the window. Zero means
	 * use the measured height, capped at that padded size; widthRatio works the same way for
	 * width.
	 */
	public float heightRatio = 0;
	public float widthRatio = 0;

	public ChoiceDialog(Context _context, int theme) {
		// A theme of 0 selects the app's current dialog theme.
		super(_context, (theme == 0 ? AppUtils.getDialogTheme() : theme));
		context = _context.getApplicationContext();
	}

	/**
	 * Styles an AlertDialog built elsewhere. A throwaway builder is created only to reach
	 * styleWindow, so its ratios stay 0 and the window is only capped, never scaled.
	 */
	public static void applyStyle(Context _context, AlertDialog dialog) {
		if (dialog != null) {
			ChoiceDialog cd = new ChoiceDialog(_context, 0);	
			cd.styleWindow(_context, dialog);
		}
	}

	public AlertDialog createStyledDialog(boolean setKeyboardAdjust) {
		AlertDialog dialog = super.create();
		Window win = dialog.getWindow();
		if (win != null) {
			// ALWAYS_VISIBLE opens the soft keyboard with the dialog. ADJUST_PAN in both branches
			// pans the window instead of resizing it.
			if (setKeyboardAdjust)
				win.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			else
				win.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		// The dialog is shown before styling because its decor view and the platform panels exist
		// only after show.
		dialog.show();
		AppUtils.applyDialogStyle(context, dialog);
		try {
			// Resolves the framework's "parentPanel" id at run time. If no such id exists,
			// getIdentifier returns 0, findViewById finds nothing, and the warning below is
			// logged.
			int parentPanelId = context.getResources().getIdentifier("parentPanel", "id", "android");
			Window dialogSuperWindow = dialog.getWindow();
			if (dialogSuperWindow != null) {
				View dialogSuperPanel = dialogSuperWindow.getDecorView();
				if (dialogSuperPanel != null) {
					dialogSuperPanel.setBackgroundResource(AppPrefs.isLightTheme() ? DrawableRes.at_dialog_background_light : DrawableRes.at_dialog_background_dark);
					
					// Clearing the panel and its direct children lets the themed decor background
					// show through.
					View contentPanel = dialogSuperPanel.findViewById(parentPanelId);
					if (contentPanel != null) {
						DrawableUtils.setBackgroundCompat(contentPanel, null);
						contentPanel.setBackgroundColor(Color.TRANSPARENT);
						if (contentPanel instanceof ViewGroup) {
							ViewGroup contentViewGroup = (ViewGroup) contentPanel;
							int childCount = contentViewGroup.getChildCount();
							for (int i = 0; i < childCount; i++) {
								View child = contentViewGroup.getChildAt(i);
								DrawableUtils.setBackgroundCompat(child, null);
								child.setBackgroundColor(Color.TRANSPARENT);
							}
						}
					}
					else {
						Log.w("3c.ui", "Cannot set background color - view not found!");
					}
				}
				else {
					Log.w("3c.ui", "Cannot set background color - view not found!");
				}
			}
			else {
				Log.w("3c.ui", "Cannot set background color - view not found!");
			}
		}
		catch (Exception e) {
			Log.w("3c.ui","Failed to set content panel background and margins", e);
		}
		styleWindow(context, dialog);
		// getListView is null for dialogs that have no item list.
		ListView lv = dialog.getListView();
		if (lv != null) {
			lv.setDivider(null);
			lv.setDividerHeight(0);
		}

		return dialog;
	}

	public ChoiceDialog getBuilder() {
		return this;
	}

	/**
	 * Restrict the dialog to the screen size with a little padding
	 * @param context the context to use
	 * @param dialog the dialog to resize
	 */
	public final boolean resizeDialog(Context context, AlertDialog dialog) {
		// Reads the decor size as currently laid out, so both values are 0 before the first
		// layout. On a 1080x1920 screen the padded maximum is 972x1728. A widthRatio of 0.5 gives
		// a width of 486. With heightRatio 0, a measured height of 2000 is capped to 1728, while
		// 800 stays 800.
		Window win = dialog.getWindow();
		if (win != null) {
			int width = win.getDecorView().getWidth();
			int height = win.getDecorView().getHeight();
			WindowManager.LayoutParams params = win.getAttributes();
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int pad_max_width = (int) (metrics.widthPixels * 0.9);
			int pad_max_height = (int) (metrics.heightPixels * 0.9);
			if (widthRatio != 0) {
				params.width = (int) (pad_max_width * widthRatio);
			} else if (width > pad_max_width) {
				params.width = pad_max_width;
			} else {
				params.width = width;
			}
			if (heightRatio != 0) {
				params.height = (int) (pad_max_height * heightRatio);
			} else if (height > pad_max_height) {
				params.height = pad_max_height;
			} else {
				params.height = height;
			}
			win.setAttributes(params);
			// Returns true only when both the width and the height were changed by this call.
			if (width != params.width && height != params.height)
				return true;
		}
		return false;
	}

	public final void styleWindow(final Context context, final AlertDialog dialog) {
		Window win = dialog.getWindow();
		if (win != null) {
			win.setGravity(Gravity.CENTER);
			// Resets to wrap_content so the first layout measures the content's natural size for
			// resizeDialog.
			win.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			win.getDecorView().getViewTreeObserver()
			.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onGlobalLayout() {
					// The listener removes itself after its first callback, so sizing runs once
					// per styleWindow call and later content changes do not resize the window.
					resizeDialog(context, dialog);
					// removeGlobalOnLayoutListener is the pre-Jelly Bean name of the same call.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						dialog.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						dialog.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}

					// make the list view take remaining space if height ratio set
					View content = dialog.getListView();
					if (content != null && heightRatio != 0) {

						// first, set the height to wrap_content on all parents
						while (content != null) {
							ViewGroup.LayoutParams pl = content.getLayoutParams();
							pl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							if (content.getParent() instanceof View) {
								content = (View) content.getParent();
							} else {
								content = null;
							}
						}

						// re-layout the list
						dialog.getListView().requestLayout();
					}
				}
			});
		}
	}

	@Override
	public ChoiceDialog setAdapter(ListAdapter adapter,
			final DialogInterface.OnClickListener listener) {
		super.setAdapter(adapter, listener);
		return this;
	}

	@Override
	public ChoiceDialog setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		return this;
	}

	@Override
	public ChoiceDialog setIcon(int iconId) {
		// With the second icon-theme preference on, the icon is passed as a Drawable. It is tinted
		// when the first preference is also on, or hue-shifted with argument 0 otherwise. With the
		// second preference off, the resource id is passed unchanged.
		if (AppPrefs.isIconThemeSet2()) {
			Drawable drawable;
			if (AppPrefs.isIconThemeSet1())
				drawable = DrawableUtils.getTintedBitmap(context, iconId);
			else 
				drawable = HueIconCache.getHueDrawable(context, iconId, 0);

			super.setIcon(drawable);
		} else {
			super.setIcon(iconId);
		}
		return this;
	}

	@Override
	public AlertDialog.Builder setIcon(Drawable icon) {
		super.setIcon(icon);
		return this;
	}

	@Override
	public ChoiceDialog setMessage(int messageId) {
		super.setMessage(messageId);
		return this;
	}

	@Override
	public ChoiceDialog setMessage(CharSequence message) {
		super.setMessage(message);
		return this;
	}

	@Override
	public ChoiceDialog setNegativeButton(int textId,
			final DialogInterface.OnClickListener listener) {
		super.setNegativeButton(textId, listener);
		return this;
	}

	@Override
	public ChoiceDialog setNeutralButton(int textId,
			final DialogInterface.OnClickListener listener) {
		super.setNeutralButton(textId, listener);
		return this;
	}

	@Override
	public ChoiceDialog setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		super.setOnCancelListener(onCancelListener);
		return this;
	}

	@Override
	public ChoiceDialog setPositiveButton(int textId,
			final DialogInterface.OnClickListener listener) {
		super.setPositiveButton(textId, listener);
		return this;
	}

	@Override
	public ChoiceDialog setTitle(int titleId) {
		super.setTitle(titleId);
		return this;
	}

	@Override
	public ChoiceDialog setTitle(CharSequence title) {
		super.setTitle(title);
		return this;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public AlertDialog.Builder setView(int layoutResId) {
		// Inflated with the application context and no parent, so the resource's root layout
		// params are not applied.
		LayoutInflater li = LayoutInflater.from(context);
		View layout = li.inflate(layoutResId, null, false);
		super.setView(layout);
		return this;
	}

	@Override
	public ChoiceDialog setView(View view) {
		super.setView(view);
		// fix according to dimens
		int margin = (int) view.getResources().getDimension(DimenRes.screen_margin);
		view.setPadding(margin, margin, margin, margin);

		return this;
	}

	/**
	 * show the dialog, overridden version of AlertDialog.Builder method that
	 * styles the dialog and colors its buttons
	 */
	@Override
	public AlertDialog show() {
		// Same as show(true) except the soft keyboard is not forced visible.
		return show(false);
	}

	/**
	 * As show(), with the soft keyboard kept visible when keyboard is set.
	 */
	public AlertDialog show(boolean keyboard) {
		// create and show
		AlertDialog dialog = createStyledDialog(keyboard);

		int color;
		// Theme mode 0 uses the usage colour from preferences. Other modes take the raw data of
		// textColorPrimary, resolved against the app context's theme.
		if (AppUtils.getThemeMode(context) == 0)
			color = AppPrefs.getUsageColor();
		else {
			TypedValue typedValue = new TypedValue();
			lib3c_root.getAppContext().getTheme().resolveAttribute(
					android.R.attr.textColorPrimary, typedValue, true);
			color = typedValue.data;
		}

		// color the buttons if they exist
		Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		// A button is null when the builder set no such button, so each one is checked before
		// tinting.
		if (negativeButton != null)			
			negativeButton.setTextColor(color);

		Button postiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if (postiveButton != null)
			postiveButton.setTextColor(color);

		Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		if (neutralButton != null)
			neutralButton.setTextColor(color);
		return dialog;
	}
}
