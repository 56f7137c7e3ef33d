package app.core;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.CoroutineContext;

/**
 * Helpers around tasks: completion handlers and timed actions.
 */
public final class TaskUtils {
    public static TaskHandle invokeOnCompletion(Task task, boolean onCancelling, CompletionHandler handler) {
        return task.invokeOnCompletion(onCancelling, handler);
    }

    /** The timer that runs timeouts for the context; one shared daemon thread. */
    public static TimerDelay delayOf(CoroutineContext context) {
        return TimerDelay.INSTANCE;
    }

    /** Milliseconds to wait, never negative. */
    public static long toDelayMillis(long timeMillis) {
        return Math.max(timeMillis, 0L);
    }

    public static final class TimerDelay {
        public static final TimerDelay INSTANCE = new TimerDelay();
        public final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
            Thread thread = new Thread(r, "app.core.TimerDelay");
            thread.setDaemon(true);
            return thread;
        });

        private TimerDelay() {
            executor.setRemoveOnCancelPolicy(true);
        }

        /** Runs block after the time, unless the handle is disposed first. */
        public TaskHandle scheduleTimeout(long timeMillis, Runnable block, CoroutineContext context) {
            ScheduledFuture<?> future = executor.schedule(block, timeMillis, TimeUnit.MILLISECONDS);
            return () -> future.cancel(false);
        }
    }
}
