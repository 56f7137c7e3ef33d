package app.core;

import ccc71.netstats.StatsWorker;

import java.util.ArrayList;

/**
 * Saves a process name list in the background: type 0 the excluded names (through StatsWorker), 1
 * the known names.
 */
public final class ListSaveTask extends Thread {
    public final int type;
    public final ArrayList list;

    public ListSaveTask(int type, ArrayList list) {
        this.type = type;
        this.list = list;
    }

    @Override
    public final void run() {
        if (type == 0)
            new StatsWorker(list).run();
        else
            ProcessList.saveKnown(list);
    }
}
