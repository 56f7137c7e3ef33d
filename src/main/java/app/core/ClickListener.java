package app.core;

import android.view.View;

import ccc71.prefs.AppPrefs;

/**
 * Buttons of the process monitor. Mode 0 opens the sort menu; modes 1, 2 and 3 toggle showing
 * excluded, kernel and (inverted) system processes, save the choice and refresh the list.
 */
public final class ClickListener implements View.OnClickListener {
    public final ProcessFragment fragment;
    public final int mode;

    public ClickListener(ProcessFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        ProcessFragment f = fragment;
        switch (mode) {
            case 0:
                f.registerForContextMenu(view);
                view.showContextMenu();
                f.unregisterForContextMenu(view);
                return;
            case 1:
                f.showExcluded = !f.showExcluded;
                AppPrefs.getPrefs().edit().putBoolean("showExcluded", f.showExcluded).apply();
                f.updateExcludeButton();
                break;
            case 2:
                f.showKernel = !f.showKernel;
                AppPrefs.getPrefs().edit().putBoolean("showKernel", f.showKernel).apply();
                f.updateKernelButton();
                break;
            case 3:
                f.excludeSystem = !f.excludeSystem;
                AppPrefs.getPrefs().edit().putBoolean("excludeSystem", f.excludeSystem).apply();
                f.updateSystemButton();
                break;
        }
        f.refreshData();
    }
}
