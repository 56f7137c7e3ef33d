/*
 * Dialog base class that re-applies the app's dialog theme whenever content is set, and pads the
 * content view. Unless styleDisabled is true, it also styles the layout and window through
 * AppUtils. Subclasses can return groups of view ids from getThemeableIds. When the first
 * icon-theme preference is on, each group is tinted after the content is in place, using a light
 * or dark colour type.
 */
package ccc71.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import ccc71.prefs.AppPrefs;
import ccc71.ui2.AppUtils;

/**
 * Wrapper class for Dialog that handles themed dialogs and resizing view.
 */
public class BaseDialog extends AppCompatDialog {
	/**
	 * Host activity, kept because the AppUtils styling calls take it rather than the dialog's own
	 * context.
	 */
	public Activity activity;
	public boolean styleDisabled = false;

	@SuppressWarnings("WeakerAccess")
	public BaseDialog(Activity _activity) {
		super(_activity, AppUtils.getDialogTheme());
		activity = _activity;
	}

	@Override
	public boolean onCreateOptionsMenu(@NonNull Menu menu) {
		// no menu for base dialog
		return false;
	}
	
	/**
	 * Each inner array starts with the id of the view to tint, and the whole array is passed to
	 * AppUtils.applyColors. The default of null skips tinting.
	 */
	public int[][] getThemeableIds() {
		return null;
	}

	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void setTitle(int titleId) {
		super.setTitle(getContext().getString(titleId));
	}

	@Override
	public void setContentView(int layoutResID) {
		Context context = getContext();
		// The theme is set on the context before inflating so the inflated views pick up the
		// current dialog theme.
		context.setTheme(AppUtils.getDialogTheme());
		LayoutInflater inflator = LayoutInflater.from(context);
		View view = inflator.inflate(layoutResID, null, false);
		// Routes through the two-argument overload so padding and styling are done in one place.
		setContentView(view, null);
	}

	@Override
	public void setContentView(@NonNull View view) {
		setContentView(view, null);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
		getContext().setTheme(AppUtils.getDialogTheme());
		if (params == null)
			super.setContentView(view);
		else
			super.setContentView(view, params);
		
		// Four raw pixels, not scaled by screen density.
		int margin = 4;
		view.setPadding(margin, margin, margin, margin);
		
		if (!styleDisabled) {
			// Any styling failure is swallowed and the dialog shows unstyled.
			try {
				if (view instanceof ViewGroup) {
					AppUtils.applyLayout(activity, (ViewGroup) view);
				}
				AppUtils.applyDialogWindow(activity, this);
			} catch (Exception e) {
			}
			if (AppPrefs.isIconThemeSet1()) {
				int[][] ids = getThemeableIds();
				if (ids != null) {
					// Colour type 2 for a light theme, 1 otherwise.
					int type = AppPrefs.isLightTheme() ? 2 : 1;
					for (int[] viewIds : ids) {
						AppUtils.applyColors(getContext(), findViewById(viewIds[0]), viewIds, type);
					}
				}
			}
		}
	}

}
