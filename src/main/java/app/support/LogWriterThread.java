/*
 * Writes the buffer's contents through the logger on a separate thread. The buffer is read only
 * when the thread runs, so text appended before start is included.
 */
package app.support;

public final class LogWriterThread extends Thread {
	public final CpuStats      logger;
	public final StringBuilder buffer;

	@Override
	public void run() {
		super.run();
		String content = buffer.toString();
		logger.writeLog(content);
	}

	public LogWriterThread(CpuStats logger, StringBuilder buffer) {
		super();
		this.logger = logger;
		this.buffer = buffer;
	}
}
