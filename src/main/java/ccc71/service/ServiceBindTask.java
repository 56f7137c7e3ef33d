/*
 * Runs or queues a bind-dependent task according to the connection state shared in ServiceState.
 * With no service and no binding under way, it queues the task and starts binding. While bound is
 * true it only queues, whatever service holds. It runs the task immediately only when a service is
 * held and bound is false.
 */
package ccc71.service;

import ccc71.requests.ConnectionRequest;

import java.util.Iterator;

public final class ServiceBindTask extends BindTask {
    public final ServiceState state;
    public final BindTask task;

    public ServiceBindTask(ServiceState state, ConnectionRequest request, BindTask task) {
        super(request);
        this.state = state;
        this.task = task;
    }

    @Override
    public final void execute() {
        if (this.state.service == null && !this.state.bound) {
            // The trigger task is queued before bindService is called, so a failed bind reports an
            // error to it along with any tasks already waiting.
            this.state.logger.log(4, "Initiate binding to the service.", new Object[0]);
            this.state.pending.add(this.task);
            this.state.connection = new ServiceConnectionHandler(this.state, (byte) 0);
            // bound is set before bindService, so the flag already marks the binding in progress,
            // and it is reset if bindService returns false; flag 1 is Context.BIND_AUTO_CREATE.
            this.state.bound = true;
            if (!this.state.context.bindService(this.state.bindIntent, this.state.connection, 1)) {
                this.state.logger.log(4, "Failed to bind to the service.", new Object[0]);
                this.state.bound = false;
                Iterator it = this.state.pending.iterator();
                while (it.hasNext()) {
                    BindTask task = (BindTask) it.next();
                    // Tasks without a request are dropped silently; the whole queue is cleared
                    // either way.
                    if (task.request != null) {
                        task.request.callback.onError(new BindFailure());
                    }
                }
                this.state.pending.clear();
            }
        } else if (this.state.bound) {
            this.state.logger.log(4, "Waiting to bind to the service.", new Object[0]);
            this.state.pending.add(this.task);
        } else {
            this.task.run();
        }
    }
}
