// Stand-in for Cronet internals (HTTP stack of Play services, not served): runs request callbacks.
package app.core;

public final class CallbackWrapper {
    public CronetRequest request;
    public CronetCallback callback;

    public void finish() {
    }

    public void post(Runnable task, String name) {
        task.run();
    }

    public void postTerminal(Runnable task, String name) {
        task.run();
    }
}
