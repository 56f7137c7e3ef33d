/*
 * Callback stub tied to the ICommonCallbacks interface descriptor, keeping the listener given at
 * construction.
 */
package app.core;

public final class CommonCallbacksStub extends CallbackStub {
    public final CommonCallbacks listener;

    public CommonCallbacksStub(CommonCallbacks listener) {
        super("com.google.android.gms.common.internal.service.ICommonCallbacks");
        this.listener = listener;
    }
}
