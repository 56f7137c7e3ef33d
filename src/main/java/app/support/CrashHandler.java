package app.support;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Logs uncaught exceptions and passes them on to the previous handler,
	 * except CannotDeliverBroadcastException
	 */
	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		// log it
		ErrorLogger.log(false, e);

		String reason = e.getClass().getSimpleName();
		if (reason == null || !"CannotDeliverBroadcastException".equals(reason)) {
			// pass to previous handler
			ErrorLogger.defaultHandler.uncaughtException(t, e);
		}
	}
}
