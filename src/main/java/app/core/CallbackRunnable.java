/*
 * Delivers a request's final callback: kind 0 calls onCanceled and every other kind calls
 * onSucceeded. On both paths an exception thrown by the user callback is passed to
 * reportCallbackError instead of propagating. The wrapper is then finished and the engine's active
 * request count is decremented, so the count falls even when the callback throws.
 */
package app.core;

import org.chromium.net.UrlResponseInfo;

public final class CallbackRunnable implements Runnable {
    /**
     * 0 selects the cancel path; any other value selects the success path.
     */
    public final int kind;
    public final UrlResponseInfo info;
    public final CallbackWrapper request;

    public CallbackRunnable(CallbackWrapper wrapper, UrlResponseInfo urlResponseInfo, int i) {
        this.kind = i;
        this.request = wrapper;
        this.info = urlResponseInfo;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                UrlResponseInfo urlResponseInfo = this.info;
                CallbackWrapper wrapper = this.request;
                CronetRequest urlRequest = wrapper.request;
                try {
                    wrapper.callback.onCanceled(urlRequest, urlResponseInfo);
                } catch (Exception e) {
                    CronetRequest.reportCallbackError(urlRequest, "onCanceled", e);
                }
                // Runs after the try/catch, so finishing and the count decrement happen whether or
                // not the callback threw.
                wrapper.finish();
                urlRequest.engine.activeRequestCount.decrementAndGet();
                return;
            default:
                UrlResponseInfo urlResponseInfo2 = this.info;
                CallbackWrapper wrapper2 = this.request;
                CronetRequest urlRequest2 = wrapper2.request;
                try {
                    wrapper2.callback.onSucceeded(urlRequest2, urlResponseInfo2);
                } catch (Exception e2) {
                    CronetRequest.reportCallbackError(urlRequest2, "onSucceded", e2);
                }
                wrapper2.finish();
                urlRequest2.engine.activeRequestCount.decrementAndGet();
                return;
        }
    }
}
