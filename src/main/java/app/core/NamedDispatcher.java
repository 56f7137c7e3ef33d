package app.core;

/**
 * Dispatcher that forwards all work to another dispatcher and reports a fixed name.
 * Delayed work goes to the delegate when it supports it, else to the fallback scheduler.
 */
public final class NamedDispatcher extends DispatcherBase implements DelayedScheduler {
	
	/** The dispatcher that runs the work. */
	public final DispatcherBase delegate;
	
	/**
	 * Schedules a block after a delay.
	 */
	@Override
	public final Disposable schedule(long delay, Runnable block, DispatchContext context) {
		// Delayed work goes to the scheduler chosen at construction, not through the delegate's
		// dispatch.
		return this.scheduler.schedule(delay, block, context);
	}
	
	/**
	 * Resumes the handle after a delay.
	 */
	@Override
	public final void scheduleLater(long delay, ResumeHandle handle) {
		this.scheduler.scheduleLater(delay, handle);
	}
	
	/**
	 * Creates a dispatcher forwarding to {@code delegate} under {@code name}.
	 */
	public NamedDispatcher(DispatcherBase delegate, String name) {
		super();

		DelayedScheduler result;
		// The delegate's own delayed scheduling is used when it implements DelayedScheduler.
		if (delegate instanceof DelayedScheduler) {
			result = (DelayedScheduler)delegate;
		}
		else {
			result = null;
		}
		
		if (result == null) {
			// Otherwise the shared fallback is used, so scheduler is never null.
			result = FallbackScheduler.INSTANCE;
		}
		this.scheduler = result;
		this.delegate = delegate;
		this.name = name;
	}
	
	/** Name returned by {@link #toString()}. */
	public final String name;
	
	/**
	 * Returns the dispatcher's name.
	 * 
	 * @return the string value.
	 */
	@Override
	public final String toString() {
		// Only the given name is reported, not the delegate's.
		String receiver = this.name;
		return receiver;
	}
	
	/**
	 * Forwards the block to the delegate.
	 */
	@Override
	public final void dispatch(DispatchContext context, Runnable block) {
		// dispatch, isDispatchNeeded and dispatchYield pass through to the delegate unchanged.
		this.delegate.dispatch(context, block);
	}
	
	/** Scheduler used for delayed work. */
	public final DelayedScheduler scheduler;
	
	/**
	 * Asks the delegate whether dispatching is needed.
	 */
	@Override
	public final boolean isDispatchNeeded(DispatchContext context) {
		return this.delegate.isDispatchNeeded(context);
	}
	
	/**
	 * Forwards the block to the delegate's yield dispatch.
	 */
	@Override
	public final void dispatchYield(DispatchContext context, Runnable block) {
		this.delegate.dispatchYield(context, block);
	}
}
