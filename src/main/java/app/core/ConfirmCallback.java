package app.core;

import androidx.preference.Preference;

import ccc71.widgetio.SchedulerUpdater;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.service.auto_kill.lib3c_auto_kill_service;
import lib3c.ui.widgets.lib3c_switch_button;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Answer of a confirmation dialog. Mode 25: the process monitor's kill-all was confirmed, so the
 * kill task runs, force-stopping the listed processes. Mode 26: the task viewer's include switch
 * changed, so its process leaves (on) or joins (off) the exclusion list. Mode 24: the widget
 * refresh rate changed, so its warning is updated and the widget scheduler reloaded.
 */
public final class ConfirmCallback implements app.support.ConfirmDialog.Callback, SwitchChangeListener, Preference.OnPreferenceChangeListener {
    public final int mode;
    public final Object target;

    public ConfirmCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onResult(boolean confirmed) {
        switch (mode) {
            case 25:
                if (confirmed) {
                    ProcessFragment fragment = (ProcessFragment) target;
                    lib3c_auto_kill_service.startKillTaskWithOverlay(fragment.getSafeContext(), new ActionCallback(2, fragment), true, false, null);
                }
                break;
        }
    }

    @Override
    public final void onCheckedChanged2(lib3c_switch_button view, boolean isChecked) {
        switch (mode) {
            case 26:
                task_viewer viewer = (task_viewer) ((LoadTask) target).owner;
                if (viewer.processInfo == null) break;
                if (isChecked) {
                    ProcessList.markKnown(viewer.processInfo.name);
                } else {
                    ProcessList.addProcessName(viewer.processInfo.name);
                }
                break;
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (mode) {
            case 24:
                lib3c_widget_prefs prefs = (lib3c_widget_prefs) target;
                prefs.setRefreshWarning(preference, Integer.parseInt((String) newValue));
                new SchedulerUpdater(prefs);
                break;
        }
        return true;
    }
}
