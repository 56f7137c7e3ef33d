// Stand-in for Google Play Billing (library not served): reports a consume time-out.
package app.support;

public final class ConsumeTimeout implements Runnable {
    public final DonationConsumer listener;
    public final ConsumeRequest request;

    public ConsumeTimeout(DonationConsumer listener, ConsumeRequest request, int kind) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void run() {
        listener.onConsumed(new com.android.billingclient.api.c_2(-3), request.purchaseToken);
    }
}
