// Stand-in for Cronet internals (HTTP stack of Play services, not served): wraps platform response info.
package app.core;

public final class ResponseInfoWrapper extends org.chromium.net.UrlResponseInfo {
    public final android.net.http.UrlResponseInfo info;

    public ResponseInfoWrapper(android.net.http.UrlResponseInfo info) {
        this.info = info;
    }

    public static ResponseInfoWrapper wrap(android.net.http.UrlResponseInfo info) {
        return new ResponseInfoWrapper(info);
    }
}
