// Stand-in for Google Play Billing (library not served): the acknowledge call; it never runs.
package app.support;

import java.util.concurrent.Callable;

public final class AcknowledgeCall implements Callable<Object> {
    public AcknowledgeCall(com.android.billingclient.api.a client, AcknowledgeRequest request, BillingResultHandler listener, int kind) {
    }

    @Override
    public Object call() {
        return null;
    }
}
