// Stand-in for Google Play Billing (library not served): connection state listener (BillingClientStateListener, lost name).
package app.support;

public interface BillingStateListener {
    void onSetupFinished(com.android.billingclient.api.c_2 billingResult);

    void onDisconnected();
}
