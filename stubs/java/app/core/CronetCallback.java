// Stand-in for Cronet internals (HTTP stack of Play services, not served): request callbacks.
package app.core;

public abstract class CronetCallback {
    public abstract void onResponseStarted(CronetRequest request, org.chromium.net.UrlResponseInfo info) throws Exception;

    public abstract void onSucceeded(CronetRequest request, org.chromium.net.UrlResponseInfo info);

    public abstract void onCanceled(CronetRequest request, org.chromium.net.UrlResponseInfo info);
}
