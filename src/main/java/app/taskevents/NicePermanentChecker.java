/*
 * Ticks the permanent-nice checkbox when the at_nice_apps config file has a line starting with the
 * given prefix. doInBackground reads the file off the UI thread and records whether a match was
 * found. onPostExecute touches the checkbox only when there was a match and the fragment's
 * activity is still there.
 */
package app.taskevents;

import android.widget.CheckBox;

import app.util.CommonUtils;
import ccc71.ids.ResourceIds;
import app.core.BackgroundTask;

import java.io.File;

import lib3c.controls.xposed.lib3c_xposed_helper;

public class NicePermanentChecker extends BackgroundTask<Void, Void, Void> {
    private final DetailsLoadTask details;
    private final String packagePrefix;
    boolean found = false;

    public NicePermanentChecker(DetailsLoadTask details, String prefix) {
        this.details = details;
        this.packagePrefix = prefix;
    }

    @Override
    public Void doInBackground(Void... params) {
        String xposedConfig = lib3c_xposed_helper.getXposedConfig(details.fragment.getAppContext(), null, "at_nice_apps");
        if (new File(xposedConfig).exists()) {
            String[] lines = CommonUtils.readFileLines(xposedConfig);
            for (String line : lines)
                if (line.startsWith(packagePrefix)) {
                    this.found = true;
                    break;
                }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (found && !details.fragment.isActivityGone()) {
            CheckBox tvName = details.fragment.contentView.findViewById(ResourceIds.cb_nice_permanent);
            if (tvName != null) {
                // The listener is detached while ticking the box, so setChecked does not run the
                // fragment's onCheckedChanged, which would add the app again.
                tvName.setOnCheckedChangeListener(null);
                tvName.setChecked(true);
                tvName.setOnCheckedChangeListener(details.fragment);
            }
        }
    }

}
