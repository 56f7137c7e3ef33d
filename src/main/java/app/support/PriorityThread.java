/*
 * Base for worker threads that start at minimum priority unless given a priority, with an optional
 * tag. Subclasses put their work in runThread. run catches any Throwable from it and logs it
 * through CommonUtils.logCrash, so it does not escape the thread.
 */
package app.support;

import app.util.CommonUtils;

public abstract class PriorityThread extends Thread
{
	@SuppressWarnings("unused")
	public PriorityThread()
	{
		this(Thread.MIN_PRIORITY, null);
	}

	@SuppressWarnings("unused")
	public PriorityThread(int priority)
	{
		this(priority, null);
	}

	private PriorityThread(int priority, Object tag)
	{
		this.tag = tag;
		setPriority(priority);
	}

	@SuppressWarnings("unused")
	public PriorityThread(Object tag)
	{
		this(Thread.MIN_PRIORITY, tag);
	}

	public final Object tag;

	public abstract void runThread();

	@Override
	public void run()
	{
		try {
			runThread();
		} catch (Throwable e) {
			CommonUtils.logCrash(e, true);
		}
	}

}
