// Stand-in for Google Play Billing (library not served): the consume call; it never runs.
package app.support;

import java.util.concurrent.Callable;

public final class ConsumeCall implements Callable<Object> {
    public ConsumeCall(com.android.billingclient.api.a client, ConsumeRequest request, DonationConsumer listener, int kind) {
    }

    @Override
    public Object call() {
        return null;
    }
}
