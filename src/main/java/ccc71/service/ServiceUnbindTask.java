/*
 * Unbinds only when a service is held, then clears bound, service and connection, so a later
 * ServiceBindTask starts a fresh binding; a binding still in progress is left alone.
 */
package ccc71.service;

public final class ServiceUnbindTask extends BindTask {
    public final ServiceState state;

    public ServiceUnbindTask(ServiceState state) {
        this.state = state;
    }

    @Override
    public final void execute() {
        if (this.state.service != null) {
            this.state.logger.log(4, "Unbind from service.", new Object[0]);
            this.state.context.unbindService(this.state.connection);
            this.state.bound = false;
            this.state.service = null;
            this.state.connection = null;
        }
    }
}
