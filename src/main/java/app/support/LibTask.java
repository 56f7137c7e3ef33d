package app.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background task running on its own thread pools, delivering results and progress
 * on the UI thread.
 *
 * @param <Params>    the type of the parameters passed to doInBackground
 * @param <Progress>  the type of the progress values
 * @param <Result>    the type of the result
 */
public abstract class LibTask<Params, Progress, Result>
{
	/**
	 * Indicates the current status of the task.
	 */
	public enum Status2
	{
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link LibTask#onPostExecute(Object)} or
		 * {@link LibTask#onCancelled(Object)} has finished.
		 */
		FINISHED,
	}

	/**
	 * Hands queued runnables one at a time to poolExecutor; execute only starts one itself when
	 * none is active, so something else must call scheduleNext to advance.
	 */
	public static final class SerialExecutor implements Executor
	{
		public final ArrayList<Runnable> tasks = new ArrayList<>();
		public Runnable active;

		@Override
		public final synchronized void execute(final Runnable r)
		{
			tasks.add(new TaskWrapper(this, r, 4));
			if (active == null) scheduleNext();
		}

		public final synchronized void scheduleNext()
		{
			// remove(0) keeps FIFO order; an empty queue leaves active null so the next execute
			// restarts scheduling.
			if ((active = tasks.isEmpty() ? null : tasks.remove(0)) != null)
			{
				try
				{
					poolExecutor.execute(active);
				}
				catch(RejectedExecutionException e)
				{
					CommonUtils.logCrash(e, true);
					// The rejected runnable is not requeued; clearing active lets the next execute
					// try again.
					active = null;
				}
			}
		}
	}

	public static final class TaskData<Data>
	{
		public final LibTask task;
		public final Data[] data;

		//Constructor
		@SafeVarargs
		public TaskData(final LibTask task, final Data... data)
		{
			this.task = task;
			this.data = data;
		}
	}

	public static final class MessageHandler extends Handler
	{
		//Constructor
		public MessageHandler(final Looper mainLooper)
		{
			super(mainLooper);
		}

		@Override
		public final void handleMessage(final Message message)
		{
			try
			{
				// what 1 carries the single result from postResult, what 2 the progress values
				// from publishProgress.
				final TaskData result = (TaskData)message.obj;
				switch (message.what)
				{
				case 1:
					result.task.finish(result.data[0]);
					break;
				case 2:
					result.task.onProgressUpdate(result.data);
					break;
				}
			}
			catch (Throwable t)
			{
				// Errors from task callbacks are logged here so they never propagate into the main
				// looper.
				CommonUtils.logCrash(t, true);
			}
		}
	}

	/**
	 * A Callable for LibTask execution.
	 *
	 * @param <Params>
	 * @param <Result>
	 */
	public static abstract class WorkerCallable<Params, Result> implements Callable<Result>
	{
		public Params[] params;
	}

	public static final LinkedBlockingQueue poolQueue, uiQueue;
	public static final ThreadPoolExecutor poolExecutor, uiExecutor;
	public static final SerialExecutor serialExecutor;

	public static final MessageHandler handler; // UI Thread message handler

	/**
	 * Written by the caller in executeOnExecutor and by the UI thread in finish, so it is
	 * volatile.
	 */
	public volatile Status2 status = Status2.PENDING; // Current status

	/**
	 * Set at the start of call so done() can tell whether call already posted a result and avoid
	 * posting a second one.
	 */
	public final AtomicBoolean taskInvoked = new AtomicBoolean();

	public final FutureTask<Result> future;

	public final WorkerCallable<Params, Result> worker;

	static
	{
		// Setup thread pools and queues
		poolQueue = new LinkedBlockingQueue(10);
		// ThreadPoolExecutor only adds threads past the 5 core ones once the 10-slot queue is
		// full; with 128 threads busy and 10 queued, the 139th submission is rejected with
		// RejectedExecutionException.
		poolExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, poolQueue, new ThreadFactory()
		{
			private final AtomicInteger count = new AtomicInteger(1);

			@Override
			public final Thread newThread(final Runnable r)
			{
				return new Thread(r, "lib3c_task #" + count.getAndIncrement());
			}
		});

		uiQueue = new LinkedBlockingQueue(10);
		uiExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, uiQueue, new ThreadFactory()
		{
			private final AtomicInteger count = new AtomicInteger(1);

			@Override
			public final Thread newThread(final Runnable r)
			{
				return new Thread(r, "lib3c_ui_task #" + count.getAndIncrement());
			}
		});

		serialExecutor = new SerialExecutor();

		handler = new MessageHandler(Looper.getMainLooper()); // get UI thread's message handler
	}

	//Constructor

	/**
	 * Default worker thread settings
	 */
	public LibTask()
	{
		// Without an explicit priority, work runs at background priority.
		this(Process.THREAD_PRIORITY_BACKGROUND);
	}

	/**
	 * Worker thread settings
	 */
	public LibTask(final int priority)
	{
		worker = new WorkerCallable<Params, Result>()
		{
			@Override
			public final Result call()
			{
				taskInvoked.set(true);

				try
				{
					// Priority applies to the pooled thread and is reset to background before
					// posting so the next task on that thread does not inherit it.
					Process.setThreadPriority(priority);

					Result result = doInBackground(params);

					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

					return postResult(result);
				}
				catch (Throwable t)
				{
					CommonUtils.logCrash(t, true);
					// On error nothing is posted, and taskInvoked is already true, so done() posts
					// nothing either; no UI callback follows.
					return null;
				}
			}
		};

		future = new FutureTask<Result>(worker)
		{
			@Override
			public final void done()
			{
				try
				{
					// done() runs on completion or cancel; when cancelled before call started,
					// taskInvoked is false and a null result is posted so onCancelled(null) still
					// runs.
					postResultIfNotInvoked(get());
				}
				catch (InterruptedException e)
				{
					Log.w("3c.lib", e);
				}
				catch (ExecutionException e)
				{
					CommonUtils.logCrash(e, true);
				}
				catch (CancellationException e)
				{
					// get() throws CancellationException for a cancelled future.
					postResultIfNotInvoked(null);
				}
				catch (Throwable t)
				{
					CommonUtils.logCrash(t, true);
				}
			}
		};
	}

	/**
	 * Override this method to perform a computation on a background thread.
	 */
	public abstract Result doInBackground(Params... params);

	/**
	 * Runs on the calling thread before {@link #doInBackground}.
	 *
	 * @see #execute
	 * @see #doInBackground
	 */
	public void onPreExecute()
	{
	}

	/**
	 * Runs on the UI thread with the value returned by {@link #doInBackground(Object[])}.
	 *
	 * @see #doInBackground
	 */
	public abstract void onPostExecute(Result result);

	/**
	 * Runs on the UI thread after {@link #publishProgress} is invoked.
	 * The specified values are the values passed to {@link #publishProgress}.
	 *
	 * @see #publishProgress
	 * @see #doInBackground
	 */
	public void onProgressUpdate(Progress... values)
	{
	}

	/**
	 * Applications should preferably override {@link #onCancelled(Object)}.
	 * This method is invoked by the default implementation of
	 * {@link #onCancelled(Object)}.
	 *
	 * @see #cancel(boolean)
	 * @see #isCancelled()
	 */
	public void onCancelled()
	{
	}

	/**
	 * Attempts to cancel execution of this task.  This attempt will
	 * fail if the task has already completed, already been cancelled,
	 * or could not be cancelled for some other reason. If successful,
	 * and this task has not started when <tt>cancel</tt> is called,
	 * this task should never run. If the task has already started,
	 * then the <tt>mayInterruptIfRunning</tt> parameter determines
	 * whether the thread executing this task should be interrupted in
	 * an attempt to stop the task.
	 *
	 * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
	 *                              task should be interrupted; otherwise, in-progress tasks are allowed
	 *                              to complete.
	 * @return <tt>false</tt> if the task could not be cancelled,
	 * typically because it has already completed normally;
	 * <tt>true</tt> otherwise
	 * @see #isCancelled()
	 * @see #onCancelled(Object)
	 */
	public final boolean cancel(boolean mayInterruptIfRunning)
	{
		// Cancelling after doInBackground returns still routes delivery to onCancelled, since
		// finish checks isCancelled at delivery time.
		return future.cancel(mayInterruptIfRunning);
	}

	/**
	 * Executes the task on the UI task pool.
	 *
	 * @param params The parameters of the task.
	 * @return This instance of LibTask.
	 * @throws IllegalStateException If execute has already been called to
	 *                               this instance of LibTask.
	 */
	public LibTask<Params, Progress, Result> execute(final Params... params)
	{
		// Plain execute uses the UI pool, not the background pool.
		return executeUI(params);
	}

	/**
	 * Executes the task on the background thread pool, falling back to the serial
	 * executor when the pool queue is full or the pool rejects the task.
	 *
	 * @param params The parameters of the task.
	 * @return This instance of LibTask.
	 * @throws IllegalStateException If execute has already been called to
	 *                               this instance of LibTask.
	 */
	public LibTask<Params, Progress, Result> executeParallel(final Params... params)
	{
		if(poolQueue.size() >= 20)
			return executeOnExecutor(serialExecutor, params);

		try
		{
			return executeOnExecutor(poolExecutor, params);
		}
		catch(RejectedExecutionException ex)
		{
			// executeOnExecutor had already set RUNNING and called onPreExecute before the
			// executor threw; resetting to PENDING lets the retry pass the state check, so
			// onPreExecute runs a second time on this path.
			status = Status2.PENDING;
			return executeOnExecutor(serialExecutor, params);
		}

	}

	/**
	 * Executes the task on the UI task pool, falling back to the serial
	 * executor when the pool queue is full or the pool rejects the task.
	 *
	 * @param params The parameters of the task.
	 * @return This instance of LibTask.
	 * @throws IllegalStateException If execute has already been called to
	 *                               this instance of LibTask.
	 */
	public LibTask<Params, Progress, Result> executeUI(final Params... params)
	{
		if(uiQueue.size() >= 20)
			return executeOnExecutor(serialExecutor, params);

		try
		{
			return executeOnExecutor(uiExecutor, params);
		}
		catch(RejectedExecutionException ex)
		{
			status = Status2.PENDING;
			return executeOnExecutor(serialExecutor, params);
		}
	}


	/**
	 * Starts the task on the given executor.
	 *
	 * @param params The parameters of the task.
	 * @return This instance of LibTask.
	 * @throws IllegalStateException If execute has already been called to
	 *                               this instance of LibTask.
	 */
	@SafeVarargs
	private final LibTask<Params, Progress, Result> executeOnExecutor(final Executor executor,
			final Params... params)
	{
		// Only PENDING proceeds; default is unreachable for the remaining values.
		if (status != Status2.PENDING) switch (status)
		{
		case RUNNING:
			throw new IllegalStateException(
					"Cannot execute task: the task is already running.");
		case FINISHED:
			throw new IllegalStateException("Cannot execute task: "
					+ "the task has already been executed "
					+ "(a task can be executed only once)");
		default:
			break;
		}

		// Set before onPreExecute and submission so a second execute call on this instance throws.
		status = Status2.RUNNING;

		onPreExecute();

		// Assigned before submission, so the submission's happens-before ordering makes the params
		// visible to call() on the pool thread.
		worker.params = params;

		executor.execute(future);

		return this;
	}

	/**
	 * Returns the current status of this task.
	 *
	 * @return The current status.
	 */
	public final Status2 getStatus()
	{
		return status;
	}

	/**
	 * Returns <tt>true</tt> if this task was cancelled before it completed
	 * normally. If you are calling {@link #cancel(boolean)} on the task,
	 * the value returned by this method should be checked periodically from
	 * {@link #doInBackground(Object[])} to end the task as soon as possible.
	 *
	 * @return <tt>true</tt> if task was cancelled before it completed
	 * @see #cancel(boolean)
	 */
	public final boolean isCancelled()
	{
		return future.isCancelled();
	}

	/**
	 * Return the result to the handler thread
	 *
	 * @param result
	 * @return the result passed in
	 */
	private Result postResult(final Result result)
	{
		final TaskData taskData = new TaskData(this, result);
		// Message what 1 is dispatched by MessageHandler to finish on the UI thread.
		final Message message = handler.obtainMessage(1, taskData);
		message.sendToTarget();

		return result;
	}

	/**
	 * Post result if doInBackground hasn't been invoked
	 *
	 * @param result
	 */
	private void postResultIfNotInvoked(final Result result)
	{
		// Posts only when call never ran, so the UI sees exactly one result.
		final boolean invoked = taskInvoked.get();
		if (!invoked)
		{
			postResult(result);
		}
	}


	/**
	 * Finishes the task on the UI thread.
	 *
	 * @param result
	 */
	private void finish(final Result result)
	{
		try
		{
			// Decided on the UI thread at delivery time, not when doInBackground ended.
			if (isCancelled())
			{
				onCancelled(result);
			}
			else
			{
				onPostExecute(result);
			}
		}
		catch(Throwable t)
		{
			CommonUtils.logCrash(t, true);
		}
		// Reached even when the callback threw, since the throwable is caught above.
		status = Status2.FINISHED;
	}

	public void onCancelled(final Result result)
	{
		onCancelled();
	}

	/**
	 * Posts progress values to onProgressUpdate on the UI thread.
	 *
	 * @param values The values.
	 */
	public void publishProgress(final Progress... values)
	{
		// Only stops new posts; progress messages already queued are still delivered after a
		// cancel.
		if (!isCancelled())
		{
			final TaskData<Progress> data = new TaskData<>(this, values);
			handler.obtainMessage(2, data).sendToTarget();
		}
	}
}
