/*
 * Checks in the background whether any line of the "at_nice_apps" Xposed config file starts with
 * the given prefix, and if so ticks the cb_nice_permanent checkbox on the UI thread. The found
 * flag carries the answer from doInBackground to onPostExecute.
 */
package app.support;

import android.widget.CheckBox;

import ccc71.tm.R;

import java.io.File;

import lib3c.controls.xposed.lib3c_xposed_helper;

public final class NiceAppLookupTask extends AsyncWorkTask {
    public final String prefix;
    public final LoadProcessTask task;

    public NiceAppLookupTask(LoadProcessTask aTask, String aPrefix) {
        this.task = aTask;
        this.prefix = aPrefix;
    }

    public boolean found = false;

    @Override
    public final Object doInBackground(Object[] voidArr) {
        Void[] params = (Void[]) voidArr;
        String xposedConfig = lib3c_xposed_helper.getXposedConfig(this.task.fragment.getHostContext(), "at_nice_apps");
        if (new File(xposedConfig).exists()) {
            for (String line : FileUtils.readLines(xposedConfig)) {
                if (line.startsWith(this.prefix)) {
                    // Stops at the first matching line; a missing file leaves found false.
                    this.found = true;
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        Void ignored = (Void) result;
        if (this.found && !this.task.fragment.isClosing()) {
            CheckBox cb = (CheckBox) this.task.fragment.rootView.findViewById(R.id.cb_nice_permanent);
            if (cb != null) {
                // The listener is detached while the box is checked, so this change in code does
                // not reach the fragment's change handler. It is restored afterwards.
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(true);
                cb.setOnCheckedChangeListener(this.task.fragment);
            }
        }
    }
}
