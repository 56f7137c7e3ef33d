/*
 * A thread whose behaviour depends on its constructor. The name-only constructor runs a loop that
 * takes queued tasks and fires their timeouts until it is handed QueuedTask.head. The thread-group
 * constructor drops to the lowest priority and waits until it is interrupted.
 */
package app.core;

import android.os.Process;

public final class WorkerThread extends Thread {
    public final int mode;

    public WorkerThread(String str) {
        super(str);
        this.mode = 0;
    }

    public WorkerThread(ThreadGroup threadGroup, String str) {
        super(threadGroup, str);
        this.mode = 1;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                while (true) {
                    try {
                        QueuedTask task;
                        // The task is fetched under the QueuedTask class lock, and receiving head
                        // clears it and ends the thread.
                        synchronized (QueuedTask.class) {
                            task = StringCipher.awaitNext();
                            if (task == QueuedTask.head) {
                                QueuedTask.head = null;
                                return;
                            }
                        }
                        // onTimeout runs outside the lock, so a slow callback does not hold the
                        // queue.
                        if (task != null) {
                            task.onTimeout();
                        }
                    } catch (InterruptedException unused) {
                    }
                }
            default:
                // 19 is the lowest Android thread priority.
                Process.setThreadPriority(19);
                synchronized (this) {
                    try {
                        while (true) {
                            // The wait repeats forever, so only an interrupt ends this thread.
                            wait();
                        }
                    } catch (InterruptedException unused) {
                    }
                }
                return;
        }
    }
}
