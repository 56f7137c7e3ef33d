/*
 * Closes or detaches a service connection on behalf of a connector, choosing between two paths by
 * the kind given at construction. Kind 0 releases one active call and unbinds only when none
 * remain; any other kind treats the target as a holder whose connector stops listening for binder
 * death. Both paths clear the connector's service reference and bound flag.
 */
package app.core;

public final class ConnectionCloser extends ConnectionTask {

    public final int kind;
    public final Object target;

    public ConnectionCloser(int connectionTaskKind, Object connectionTaskTarget) {
        this.kind = connectionTaskKind;
        this.target = connectionTaskTarget;
    }

    @Override
    public final void execute() {
        switch (this.kind) {
            case 0:
                ServiceConnector serviceConnector = (ServiceConnector) this.target;
                synchronized (serviceConnector.lock) {
                    // The short-circuit stops the counter from going below zero: at 0 it unbinds
                    // without decrementing, while 2 becomes 1 and the connection stays open.
                    if (serviceConnector.activeCalls.get() <= 0 || serviceConnector.activeCalls.decrementAndGet() <= 0) {
                        ServiceConnector serviceConnector2 = (ServiceConnector) this.target;
                        if (serviceConnector2.service != null) {
                            serviceConnector2.logger.info("Unbind from service.");
                            ((ServiceConnector) this.target).context.unbindService(((ServiceConnector) this.target).serviceConnection);
                            ServiceConnector serviceConnector3 = (ServiceConnector) this.target;
                            serviceConnector3.bound = false;
                            serviceConnector3.service = null;
                            serviceConnector3.serviceConnection = null;
                        }
                        ((ServiceConnector) this.target).finishUnbind();
                    } else {
                        ((ServiceConnector) this.target).logger.info("Leaving the connection open for other ongoing calls.");
                    }
                }
                return;
            default:
                // Here the target is a BinderHolder, not the connector itself, so the connector is
                // reached through its field.
                ServiceConnector serviceConnector4 = (ServiceConnector) ((BinderHolder) this.target).connector;
                serviceConnector4.logger.info("unlinkToDeath");
                serviceConnector4.service.asBinder().unlinkToDeath(serviceConnector4.deathRecipient, 0);
                serviceConnector4.service = null;
                serviceConnector4.bound = false;
                return;
        }
    }
}
