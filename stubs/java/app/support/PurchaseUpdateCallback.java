// Stand-in for Google Play Billing (library not served): purchase query callback.
package app.support;

import java.util.List;

public interface PurchaseUpdateCallback {
    void onPurchasesUpdated(com.android.billingclient.api.c_2 billingResult, List purchases);
}
