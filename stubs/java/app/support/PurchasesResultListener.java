// Stand-in for Google Play Billing (library not served): purchase update callback (PurchasesUpdatedListener, lost name).
package app.support;

import java.util.List;

public interface PurchasesResultListener {
    void onPurchasesUpdated(com.android.billingclient.api.c_2 billingResult, List purchases);
}
