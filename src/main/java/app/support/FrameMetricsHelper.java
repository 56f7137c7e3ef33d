/*
 * Reads single frame metrics by fixed index from a FrameMetrics object; each getter returns
 * getMetric's long value for its own index.
 */
package app.support;

import android.view.FrameMetrics;

public final class FrameMetricsHelper {

    public static long getCommandIssueDuration(FrameMetrics metrics) {
        return metrics.getMetric(6);
    }

    public static long getDrawDuration(FrameMetrics metrics) {
        return metrics.getMetric(4);
    }

    public static long getTotalDuration(FrameMetrics metrics) {
        return metrics.getMetric(8);
    }
}
