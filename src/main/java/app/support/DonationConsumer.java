package app.support;

import android.util.Log;

/**
 * Told when a donation purchase was consumed, so it can be bought again.
 */
public final class DonationConsumer {
    public final String product;

    public DonationConsumer(String product) {
        this.product = product;
    }

    public void onConsumed(com.android.billingclient.api.c_2 result, String purchaseToken) {
        Log.i("3c.billing", "Consumed " + product + ": " + result.a);
    }
}
