/*
 * Thin static wrappers over platform calls: a LocaleList equality test, three FrameMetrics
 * duration readings in nanoseconds, and a drag-and-drop permission request on an activity.
 */
package app.support;

import android.app.Activity;
import android.os.LocaleList;
import android.view.DragEvent;
import android.view.FrameMetrics;

/**
 * Utilities to expose API level dependant functionality
 */
public final class CompatUtils {

	/**
	 * equals is called on the LocaleList, so obj must not be null while locale may be.
	 */
	public static boolean localeEquals(final Object locale, final LocaleList obj) {
		return obj.equals(locale);
	}

	public static long getSyncDuration(FrameMetrics metrics) {
		return metrics.getMetric(FrameMetrics.SYNC_DURATION);
	}

	public static long getUnknownDelayDuration(FrameMetrics metrics) {
		return metrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION);
	}

	public static long getInputHandlingDuration(FrameMetrics metrics) {
		return metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION);
	}

	public static void requestDragPermissions(Activity activity, DragEvent event) {
		activity.requestDragAndDropPermissions(event);
	}
}
