/*
 * Provider that returns the Context held by the given ContextHolder at each get call, after
 * passing it through CommonUtils.requireNonNull.
 */
package app.support;

import android.content.Context;

public final class ContextProvider implements Provider {
    public final ContextHolder contextHolder;

    public ContextProvider(ContextHolder contextSource) {
        this.contextHolder = contextSource;
    }

    @Override
    public final Object get() {
        Context context = contextHolder.context;
        CommonUtils.requireNonNull(context);
        return context;
    }
}
