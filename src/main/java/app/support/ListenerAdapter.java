/*
 * Groups several callback interfaces in one class. The constructor stores a target and a kind, and
 * each callback casts target to the type it needs, so an instance works only for callbacks that
 * match its target. kind is read only by the boolean onResult. The other callbacks act on their
 * target directly: they open a picked file, rebuild the shortcut list after a colour pick, forward
 * purchases, change a process name's list, handle widget and settings preferences, and pass an
 * activity result on to a function.
 */
package app.support;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;

import app.core.ExpandableAdapter;
import app.core.IconRegistry;
import app.core.LoadTask;
import app.core.ProcessFragment;
import app.core.ProcessInfo;
import app.core.ProcessList;
import app.core.SwitchChangeListener;
import app.ui.DrawerActivity;
import ccc71.navigation.DrawerShortcuts;
import ccc71.dialog.ColorPicker;
import ccc71.prefs.AppPrefs;
import ccc71.widgetio.SchedulerUpdater;
import ccc71.tm.R;

import java.util.List;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.service.auto_kill.lib3c_auto_kill_service;
import lib3c.ui.settings.fragments.lib3c_header_fragment;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.ui.widgets.lib3c_switch_button;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class ListenerAdapter implements 
		ActivityResultCallback,
		BillingResultListener,
		SwitchChangeListener,
		ConfirmDialog.ConfirmListener,
		PurchasesResultListener,
		ColorPicker.ColorSelectionListener,
		Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener
{
	/**
	 * Chooses the branch in onResult(boolean). 6 and 9 are named cases, and any other value takes
	 * the default.
	 */
	public final int kind;
	/**
	 * Each callback casts this to a different type, so a wrong type throws ClassCastException only
	 * when that callback runs.
	 */
	public final Object target;

	/**
	 * An empty selection only dismisses the dialog. Otherwise just the first file is opened, and
	 * dismissal is left to the task handed to FileBrowser.
	 */
	public final void handleSelection(ccc71.storage.FileEntry[] selection)
	{
		OpenAppDialog dlg = (OpenAppDialog) this.target;
		int NONE = OpenAppDialog.NONE;
		dlg.getClass();
		if (selection.length > 0) {
			ccc71.storage.FileEntry result = selection[0];
			DialogDismissTask dismissTask = new DialogDismissTask(dlg);
			FileBrowser.open(dlg.activity, result, dismissTask);
			return;
		}

		dlg.dismiss();
	}

	@Override
	public final void onColorChanged(int position)
	{
		// The picked position becomes iconTheme before anything is redrawn, because both the tint
		// and the new adapter read it.
		lib3c_shortcut_create act = (lib3c_shortcut_create) this.target;
		act.iconTheme = position;
		act.editButton.setImageDrawable(DrawableUtils.tintDrawable(act, AppPrefs.isLightTheme() ? R.drawable.ic_action_edit_light : R.drawable.ic_action_edit, act.iconTheme));
		// Lists the whole icon registry when fullList is set, otherwise the default shortcuts.
		// hideSpecial is inverted before it is passed.
		ExpandableAdapter adapter2 = new ExpandableAdapter(act, null, act.fullList ? IconRegistry.entries : lib3c_shortcut_create.getDefaultShortcuts(), act.shortcutId, !act.hideSpecial, false, act.themeIndex, act.iconTheme);
		act.listView.setAdapter(adapter2);
		act.listView.setOnChildClickListener(act);
		int groupCount = adapter2.groups.length;
		// Opens every group of the new adapter, so all entries show after the rebuild.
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

	@Override
	public final void onPurchasesUpdated(com.android.billingclient.api.c_2 billingResult, List list)
	{
		ConsentBase baseActivity = (ConsentBase) this.target;
		Object lock = BillingHelper.lock;
		// Purchases are forwarded only when the result's a field is 0 and both the list and the
		// target are non-null. Any other update is dropped silently.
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
			case 6:
				ProcessFragment processMonitorFragment = (ProcessFragment) this.target;
				int DEFAULT_SORT = ProcessFragment.DEFAULT_SORT;
				if (on) {
					// Accepting starts the kill task with an overlay and passes it an
					// ActionCallback of kind 2 bound to the fragment. Declining does nothing here.
					lib3c_auto_kill_service.startKillTaskWithOverlay(processMonitorFragment.getSafeContext(), new app.core.ActionCallback(2, processMonitorFragment), true, false, null);
				} else {
					processMonitorFragment.getClass();
				}
				break;

			case 9:
				DrawerActivity baseActivity = (DrawerActivity) this.target;
				baseActivity.getClass();
				if (on) {
					DrawerShortcuts.hideAllShortcuts(baseActivity);
					// Cleared after hiding so the field no longer refers to the removed
					// toggle.
					baseActivity.drawerToggle = null;
				}
				break;

			// Every kind other than 6 and 9 lands here, so those instances need a DrawerActivity
			// target.
			default:
				DrawerActivity baseActivity2 = (DrawerActivity) this.target;
				baseActivity2.getClass();
				// The same steps as case 9: on confirmation, every drawer shortcut is hidden and
				// drawerToggle is cleared.
				if (on) {
					DrawerShortcuts.hideAllShortcuts(baseActivity2);
					baseActivity2.drawerToggle = null;
				}
				break;
		}
	}

	/**
	 * The switch takes the shown process off (on) or puts it on (off) the exclusion list; nothing
	 * changes when no process info is loaded.
	 */
	@Override
	public final void onCheckedChanged2(lib3c_switch_button buttonView, boolean value)
	{
		// Here target is a LoadTask whose owner must be a task_viewer. The process name comes from
		// that viewer, not from the switch.
		task_viewer b2 = (task_viewer) ((LoadTask) this.target).owner;
		b2.getClass();
		if (value) {
			ProcessInfo processInfo = b2.processInfo;
			if (processInfo != null) {
				ProcessList.markKnown(processInfo.name);
			}
		} else {
			ProcessInfo processInfo = b2.processInfo;
			if (processInfo != null) {
				ProcessList.addProcessName(processInfo.name);
			}
		}
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object object)
	{
		lib3c_widget_prefs prefsActivity = (lib3c_widget_prefs) this.target;
		prefsActivity.getClass();
		// The new value arrives as a String and is parsed as an int, so a non-numeric value throws
		// NumberFormatException.
		prefsActivity.setRefreshWarning(preference, Integer.parseInt((String) object));
		new SchedulerUpdater(prefsActivity);
		// Returning true lets the preference store the new value.
		return true;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		lib3c_header_fragment headerFragment = (lib3c_header_fragment) this.target;
		int DEFAULT_STATE = lib3c_header_fragment.DEFAULT_STATE;
		lib3c_ui_settings activity = (lib3c_ui_settings) (android.app.Activity) headerFragment.getActivity();
		Bundle bundle = new Bundle();
		bundle.putBoolean("inapp", true);
		android.app.Fragment fragment = new lib3c_help_fragment();
		fragment.setArguments(bundle);
		activity.getClass();
		// An existing help fragment is reused. A new one is committed under its simple class name,
		// which equals this tag, so a later click finds it.
		android.app.Fragment fragment2 = activity.getFragmentManager().findFragmentByTag("lib3c_help_fragment");
		Log.w("3c.ui", "Existing fragment for tag " + "lib3c_help_fragment" + " = " + fragment2);
		if (fragment2 != null) {
			fragment = fragment2;
		}
		// Inside the settings_header container the replacement skips the back stack. Otherwise it
		// is added to the back stack, so Back undoes it.
		if (headerFragment.getView() != null && ((View) headerFragment.getView().getParent()).getId() == R.id.settings_header) {
			activity.getFragmentManager().beginTransaction().replace(R.id.settings_container, fragment, fragment.getClass().getSimpleName()).commit();
		} else {
			activity.getFragmentManager().beginTransaction().replace(R.id.settings_container, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).setReorderingAllowed(true).commit();
		}

		// False reports the click as not handled, so the preference's own click handling still
		// runs.
		return false;
	}

	public ListenerAdapter(Object object, int kind)
	{
		this.kind = kind;
		this.target = object;
	}

	/**
	 * Passes the result unchanged to the target, which must be a Kotlin Function1.
	 */
	@Override
	public final void onActivityResult(Object o)
	{
		((kotlin.jvm.functions.Function1) this.target).invoke(o);
	}
}
