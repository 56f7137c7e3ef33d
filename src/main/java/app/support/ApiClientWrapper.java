/*
 * Adapts a Google Play services API client to the BaseApiClient contract. Read and write calls and
 * the looper lookup go unchanged to the wrapped client, while start and stop do nothing.
 */
package app.support;

import android.os.Looper;

import androidx.annotation.NonNull;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

public final class ApiClientWrapper<O extends com.google.android.gms.common.api.a.d> extends BaseApiClient {
    /**
     * Wrapped client that receives every forwarded call. It is set once in the constructor.
     */
    @NotOnlyInitialized
    public final com.google.android.gms.common.api.b<O> client;

    public ApiClientWrapper(com.google.android.gms.common.api.b<O> api) {
        this.client = api;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final <A extends com.google.android.gms.common.api.a.b, R extends ResultValue, T extends com.google.android.gms.common.api.internal.a<R, A>> T read(@NonNull T t) {
        return this.client.doRead(t);
    }

    @Override
    public final <A extends com.google.android.gms.common.api.a.b, T extends com.google.android.gms.common.api.internal.a<? extends ResultValue, A>> T write(@NonNull T t) {
        return this.client.doWrite(t);
    }

    @Override
    public final Looper getLooper() {
        return this.client.getLooper();
    }
}
