package ccc71.tasks;

/**
 * Runs runThread() on a new thread, started by the constructor. data is handed to the task.
 */
public abstract class ThreadTask implements Runnable {
    public final Object data;
    public final Thread thread;

    public ThreadTask() {
        this(null, Thread.NORM_PRIORITY);
    }

    public ThreadTask(Object data) {
        this(data, Thread.NORM_PRIORITY);
    }

    public ThreadTask(int priority) {
        this(null, priority);
    }

    public ThreadTask(Object data, int priority) {
        this.data = data;
        thread = new Thread(this);
        thread.setPriority(priority);
        thread.start();
    }

    @Override
    public void run() {
        runThread();
    }

    public abstract void runThread();
}
