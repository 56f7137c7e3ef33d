// Stand-in for Google mobile ads SDK internals (not served): carries the string callback.
package app.core;

public final class SignatureCheckCallback {
    public final StringCallback callback;

    public SignatureCheckCallback(StringCallback callback) {
        this.callback = callback;
    }
}
