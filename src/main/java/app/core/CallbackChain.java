/*
 * Holds a task result that its finish call records only once, and on that first call passes the
 * chain itself to each registered listener in list order. Its task type is 2 when the host is a
 * PageViewer and 3 otherwise.
 */
package app.core;

import java.util.ArrayList;

public class CallbackChain extends BaseTask {
    public int pendingCount;

    public CallbackChain(TaskHost taskHost) {
        super(taskHost);

        if (taskHost instanceof PageViewer)
            this.taskType = 2;
        else
            this.taskType = 3;
    }

    @Override
    public final void finish(int id) {
        // Later calls return here, so each listener is told about a given chain at most once.
        if (this.finished)
            return;
        this.finished = true;
        this.result = id;

        // iterate the listeners
        ArrayList listeners = this.listeners;
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ProcessListener listener = (ProcessListener) listeners.get(i);
            listener.onFinished(this);
        }
    }

}
