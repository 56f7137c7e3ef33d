// Stand-in for Google Play Billing (library not served): a billing result (obfuscated BillingResult): response code a, message b.
package com.android.billingclient.api;

public final class c_2 {
    public int a;
    public String b = "";

    public c_2(int code) {
        a = code;
    }
}
