// Stand-in for Google Play Billing (library not served): product details callback.
package app.support;

import java.util.ArrayList;

public interface SkuDetailsCallback {
    void onSkuDetailsResponse(com.android.billingclient.api.c_2 result, ArrayList list);
}
