/*
 * A boolean result callback whose kind selects the next billing step. For kind 0, a true result
 * sets AdsHelper.purchased and asks the shared billing client for purchase history; any other kind
 * queries in-app purchases. Both steps use BillingHelper.billingClient only while holding
 * BillingHelper.lock, and only when the client reports ready.
 */
package app.support;

public final class PurchaseHistoryCallback implements BooleanCallback {
    public final int kind;
    public final Object target;

    public PurchaseHistoryCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Here target must be a BillingConnection. The inapp query is submitted together with a
     * PurchasesTimeout for the same listener. The listener is called directly when impl.e() is
     * false or when impl.n returns null.
     */
    private void queryInAppPurchases() {
        BillingConnection owner = (BillingConnection) this.target;
        synchronized (BillingHelper.lock) {
            BillingConnection client = BillingHelper.billingClient;
            if (client != null && client.isReady()) {
                ListenerAdapter listener = new ListenerAdapter(owner, 8);
                com.android.billingclient.api.a impl = (com.android.billingclient.api.a) BillingHelper.billingClient;
                if (!impl.e()) {
                    listener.onResponse(com.android.billingclient.api.d.l, null);
                } else if (impl.n(new PurchasesQueryCall(impl, "inapp", listener, 0), 30000L,
                        new PurchasesTimeout(listener, 1), impl.k()) == null) {
                    listener.onResponse(impl.m(), null);
                }
            }
        }
    }

    @Override
    public final void onResult(boolean lifetime) {
        switch (this.kind) {
            case 0: {
                // In kind 0, target is a BooleanCallback. A false result is forwarded to it when
                // it is non-null, while a true result passes it to the history query through a
                // CompositeListener.
                BooleanCallback callback = (BooleanCallback) this.target;
                if (lifetime) {
                    AdsHelper.purchased = true;
                    synchronized (BillingHelper.lock) {
                        BillingConnection client = BillingHelper.billingClient;
                        if (client != null && client.isReady()) {
                            BillingHelper.billingClient.queryPurchaseHistory(new CompositeListener(callback, 6));
                        }
                    }
                } else if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
            default:
                this.queryInAppPurchases();
        }
    }
}
