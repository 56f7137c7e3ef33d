/*
 * A thread that, once started, hands the list given to its constructor to
 * ProcessList.saveExcluded.
 */
package ccc71.netstats;

import app.core.ProcessList;

import java.util.ArrayList;

public final class StatsWorker extends Thread {
    public final ArrayList pendingList;

    public StatsWorker(ArrayList list) {
        super();
        pendingList = list;
    }

    @Override
    public synchronized void run() {
        super.run();
        ProcessList.saveExcluded(pendingList);
    }
}
