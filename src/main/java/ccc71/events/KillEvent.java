package ccc71.events;

import ccc71.netstats.AppStats;

/**
 * One kill of a process: whether it worked, the process, and whether it was a force-stop.
 */
public class KillEvent {
    public final boolean success;
    public final AppStats process;
    public final boolean forceStop;
    public final long time = System.currentTimeMillis();

    public KillEvent(boolean success, AppStats process, boolean forceStop) {
        this.success = success;
        this.process = process;
        this.forceStop = forceStop;
    }
}
