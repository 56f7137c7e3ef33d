// Stand-in for Google Play Billing (library not served): reports an acknowledge time-out.
package app.support;

public final class AcknowledgeTimeout implements Runnable {
    public final BillingResultHandler listener;

    public AcknowledgeTimeout(BillingResultHandler listener, int kind) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.handle(new com.android.billingclient.api.c_2(-3));
    }
}
