package app.support;

/**
 * Runs a queued runnable for the serial executor, then hands the executor its next one.
 */
public final class TaskWrapper implements Runnable {
	public final LibTask.SerialExecutor executor;
	public final Runnable runnable;
	public final int mode;

	public TaskWrapper(LibTask.SerialExecutor executor, Runnable runnable, int mode) {
		this.executor = executor;
		this.runnable = runnable;
		this.mode = mode;
	}

	@Override
	public final void run() {
		try {
			runnable.run();
		} finally {
			executor.scheduleNext();
		}
	}
}
