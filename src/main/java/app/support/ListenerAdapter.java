package app.support;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCallerKt;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

import java.util.Calendar;
import java.util.List;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.ui.settings.fragments.lib3c_header_fragment;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.ui.widgets.lib3c_picker;
import lib3c.ui.widgets.lib3c_switch_button;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * One object serves many callback interfaces. Each callback casts target to the type it expects,
 * so an instance built with the wrong target throws ClassCastException only when that callback
 * fires.
 */
public final class ListenerAdapter implements 
		ActivityResultCallback,
		InputConnectionCompat.OnCommitContentListener,
		BillingResultListener,
		AccessibilityViewCommand,
		lib3c_switch_button.OnCheckedChangeListener,
		ConfirmDialog.ConfirmListener,
		j0,
		PurchasesResultListener,
		SelectDialog.SelectionListener,
		Preference.OnPreferenceClickListener,
		ChoiceDialog.ChoiceListener,
		lib3c_picker.OnPickListener,
		Preference.OnPreferenceChangeListener
{
	public final int kind;
	public final Object target;

	/**
	 * An empty selection only dismisses the dialog. Otherwise just the first file is opened, and
	 * dismissal is left to the task handed to FileOpener.
	 */
	public final void handleSelection(VirtualFile[] selection)
	{
		OpenAppDialog dlg = (OpenAppDialog) this.target;
		int NONE = OpenAppDialog.NONE;
		dlg.getClass();
		if (selection.length > 0) {
			VirtualFile result = selection[0];
			DialogDismissTask dismissTask = new DialogDismissTask(dlg);
			FileOpener.open(dlg.activity, result, dismissTask);
			return;
		}

		dlg.dismiss();
	}

	/**
	 * The chosen position becomes the tint colour. The list gets a fresh adapter built with it,
	 * and a new adapter starts with every group collapsed, so all groups are expanded again.
	 */
	@Override
	public final void onItemSelected(int position)
	{
		lib3c_shortcut_create act = (lib3c_shortcut_create) this.target;
		act.color = position;
		act.iconView.setImageDrawable(DrawableUtils.tintDrawable(act, AppPrefs.isLightTheme() ? R.drawable.ic_action_edit_light : R.drawable.ic_action_edit, act.color));
		DrawerHelper adapter2 = new DrawerHelper(act, act.fromCache ? CacheManager.entries : lib3c_shortcut_create.loadEntries(), act.filter, !act.noInput, act.shortcutId, act.color);
		act.listView.setAdapter(adapter2);
		act.listView.setOnChildClickListener(act);
		int groupCount = adapter2.groups.length;
		for (int group = 0; group < groupCount; ++group) {
			act.listView.expandGroup(group);
		}

	}

	@Override
	public final void onResult(com.android.billingclient.api.c_2 billingResult)
	{
		Object lock = BillingHelper.lock;
		billingResult.getClass();
	}

	/**
	 * Purchases are forwarded only when a is 0 and both the list and the target exist; any other
	 * result is dropped without notice.
	 */
	@Override
	public final void onPurchasesUpdated(com.android.billingclient.api.c_2 billingResult, List list)
	{
		ConsentBase baseActivity = (ConsentBase) this.target;
		Object lock = BillingHelper.lock;
		if (billingResult.a == 0
			&& list != null
			&& baseActivity != null)
		{
			baseActivity.onPurchases(list, true);
		}
	}

	@Override
	public final void onResult(boolean on)
	{
		// kind selects which confirmation this instance answers
		switch (this.kind) {
			// Only a positive answer acts here; declining changes nothing.
			case 6:
				ProcessMonitorFragment processMonitorFragment = (ProcessMonitorFragment) this.target;
				int DEFAULT_SORT = ProcessMonitorFragment.DEFAULT_SORT;
				if (on) {
					processMonitorFragment.enableAutoKill();
				} else {
					processMonitorFragment.getClass();
				}
				break;

			case 9:
				BaseActivity baseActivity = (BaseActivity) this.target;
				int flags = BaseActivity.DEFAULT_FLAGS;
				baseActivity.getClass();
				if (on) {
					DrawerHelper.dismissDialog(baseActivity);
					// Cleared after dismissal so the field no longer refers to the dismissed
					// dialog.
					baseActivity.dialog = null;
				}
				break;

			// Every kind other than 6 and 9 lands here, so those instances need a BaseActivity2
			// target.
			default:
				BaseActivity2 baseActivity2 = (BaseActivity2) this.target;
				int flags2 = BaseActivity2.DEFAULT_FLAGS;
				baseActivity2.getClass();
				if (on) {
					DrawerHelper.dismissDialog(baseActivity2);
					baseActivity2.dialog = null;
				}
				break;
		}
	}

	/**
	 * The switch adds or removes the shown process's package. save runs in every case, even when
	 * no process info is loaded.
	 */
	@Override
	public final void onCheckedChanged(lib3c_switch_button buttonView, boolean value)
	{
		task_viewer.DetailsTask b2 = (task_viewer.DetailsTask) this.target;
		int flags = task_viewer.DetailsTask.DEFAULT_FLAGS;
		b2.getClass();
		AppUtils appWrapper = new AppUtils(b2.outer, null);
		if (value) {
			ProcessInfo processInfo = b2.outer.processInfo;
			if (processInfo != null) {
				AppUtils.addPackage(processInfo.packageName);
			}
		} else {
			ProcessInfo processInfo = b2.outer.processInfo;
			if (processInfo != null) {
				AppUtils.removePackage(processInfo.packageName);
			}
		}

		appWrapper.save();
	}

	/**
	 * The new value must be a decimal string; anything else throws NumberFormatException.
	 * Returning true lets the preference store it.
	 */
	@Override
	public final boolean onPreferenceChange(Preference preference, Object object)
	{
		lib3c_widget_prefs prefsActivity = (lib3c_widget_prefs) this.target;
		int DEFAULT_ID = lib3c_widget_prefs.DEFAULT_ID;
		prefsActivity.getClass();
		prefsActivity.setRefreshRateSummary(preference, Integer.parseInt((String) object));
		new WidgetRefreshTask(prefsActivity);
		return true;
	}

	/**
	 * The lookup tag equals the simple class name used when replacing, so a help fragment added on
	 * one click is reused on the next. When the header list sits in settings_header, the swap
	 * stays off the back stack; otherwise it is added so Back returns to the headers. Returning
	 * false leaves the click to the preference's default handling.
	 */
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		lib3c_header_fragment headerFragment = (lib3c_header_fragment) this.target;
		int DEFAULT_STATE = lib3c_header_fragment.DEFAULT_STATE;
		lib3c_ui_settings activity = (lib3c_ui_settings) headerFragment.getActivity();
		Bundle bundle = new Bundle();
		bundle.putBoolean("inapp", true);
		Fragment fragment = new lib3c_help_fragment();
		fragment.setArguments(bundle);
		activity.getClass();
		Fragment fragment2 = activity.getSupportFragmentManager().findFragmentByTag("lib3c_help_fragment");
		Log.w("3c.ui", "Existing fragment for tag " + "lib3c_help_fragment" + " = " + fragment2);
		if (fragment2 != null) {
			fragment = fragment2;
		}
		if (headerFragment.getView() != null && ((View) headerFragment.getView().getParent()).getId() == R.id.settings_header) {
			activity.getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, fragment, fragment.getClass().getSimpleName()).commit();
		} else {
			activity.getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).setReorderingAllowed(true).commit();
		}

		return false;
	}

	/**
	 * True only for days not contained in h.B of the target.
	 */
	@Override
	public final boolean test(Object calendar)
	{
		i6 listener = (i6) this.target;
		Calendar day = (Calendar) calendar;
		return !listener.h.B.contains(day);
	}

	/**
	 * kind is read only by onResult(boolean).
	 */
	public ListenerAdapter(Object object, int kind)
	{
		this.kind = kind;
		this.target = object;
	}

	@Override
	public final void onActivityResult(Object o)
	{
		ActivityResultCallerKt.a((e9) this.target, o);
	}

	@Override
	public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags, Bundle bundle)
	{
		return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, flags, bundle);
	}

	@Override
	public final boolean perform(View view, CommandArguments commandArguments)
	{
		return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, commandArguments);
	}
}
