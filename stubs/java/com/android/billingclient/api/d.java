// Stand-in for Google Play Billing (library not served): fixed billing results.
package com.android.billingclient.api;

public final class d {
    // BILLING_UNAVAILABLE
    public static final c_2 a = new c_2(3);
    // FEATURE_NOT_SUPPORTED
    public static final c_2 b = new c_2(-2);
    // DEVELOPER_ERROR
    public static final c_2 i = new c_2(5);
    // SERVICE_DISCONNECTED
    public static final c_2 l = new c_2(-1);
}
