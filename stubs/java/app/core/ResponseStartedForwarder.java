// Stand-in for Cronet internals (HTTP stack of Play services, not served): forwards the response start.
package app.core;

public final class ResponseStartedForwarder {
    public CronetCallback callback;
    public CronetRequest request;
}
