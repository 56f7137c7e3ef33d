// Stand-in for Google Play Billing's shared results (library not served): the OK and ERROR results.
package ccc71.billing;

import com.android.billingclient.api.BillingResult;

public final class BillingConstants {
    public static final BillingResult OK = result(0);
    public static final BillingResult ERROR = result(6);

    private static BillingResult result(int code) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.responseCode = code;
        return builder.build();
    }
}
