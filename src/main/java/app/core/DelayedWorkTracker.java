/*
 * Holds a scheduling runnable, a clock and an initially empty map of pending entries. The shown
 * class only stores them.
 */
package app.core;

import java.util.HashMap;

public final class DelayedWorkTracker {
    /**
     * Log tag built through WorkLogger's prefix helper.
     */
    public static final String TAG = WorkLogger.tagWithPrefix("DelayedWorkTracker");
    public final SchedulingRunnable schedulingRunnable;
    public final Clock clock;
    public final HashMap pending;

    public DelayedWorkTracker(SchedulingRunnable schedulingConfigurationChangeRunnable, Clock clock) {
        this.schedulingRunnable = schedulingConfigurationChangeRunnable;
        this.clock = clock;
        this.pending = new HashMap();
    }
}
