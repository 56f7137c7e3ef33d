/*
 * Adapts an existing Thread to ThreadOwner by returning the wrapped thread from getThread.
 */
package app.support;

public final class ThreadWrapper extends ThreadOwner {
	public final Thread thread;
	
	@Override
	public Thread getThread() {
		return thread;
	}

	public ThreadWrapper(Thread thread) {
		this.thread = thread;
	}


}
