package app.support;

import android.util.Log;

/**
 * Told the outcome of acknowledging a purchase.
 */
public final class BillingResultHandler {
    public final String product;
    public final int kind;

    public BillingResultHandler(String product, int kind) {
        this.product = product;
        this.kind = kind;
    }

    public void handle(com.android.billingclient.api.c_2 result) {
        Log.i("3c.billing", "Acknowledged " + product + ": " + result.a);
    }
}
