package app.support;

import app.util.CommonUtils;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Logs uncaught exceptions and passes them on to the previous handler,
	 * except CannotDeliverBroadcastException
	 */
	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		// log it
		CommonUtils.logCrash(e, false);

		String reason = e.getClass().getSimpleName();
		if (reason == null || !"CannotDeliverBroadcastException".equals(reason)) {
			// pass to previous handler
			CommonUtils.previousCrashHandler.uncaughtException(t, e);
		}
	}
}
