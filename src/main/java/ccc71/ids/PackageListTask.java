/*
 * On a thread of the given niceness, puts the host activity's own package name into a one-item
 * list and saves it through ProcessList as both the excluded and the known list. It then has
 * ProcessList reload its lists.
 */
package ccc71.ids;

import ccc71.netstats.ProcessList;
import app.settings.SettingsActivity;
import ccc71.tasks.ThreadTask;

import java.util.ArrayList;

import lib3c.app.task_manager.task_manager_prefs;

public class PackageListTask extends ThreadTask {
    public final SettingsActivity host;

    public PackageListTask(task_manager_prefs fragment, int niceness, SettingsActivity host) {
        super(niceness);
        this.host = host;
    }

    @Override
    public void runThread() {
        ArrayList<String> pkgs = new ArrayList<>();
        pkgs.add(host.getPackageName());
        ProcessList.saveExcluded(pkgs);
        ProcessList.saveKnown(pkgs);
        ProcessList.reloadLists();
    }
}
