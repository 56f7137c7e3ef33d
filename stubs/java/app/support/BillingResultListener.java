// Stand-in for Google Play Billing (library not served): billing result callback.
package app.support;

public interface BillingResultListener {
    void onResult(com.android.billingclient.api.c_2 billingResult);
}
