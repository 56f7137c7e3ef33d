// Stand-in for Google Play Billing (library not served): product details; none are ever loaded.
package com.android.billingclient.api;

import org.json.JSONObject;

public final class SkuDetails {
    public final JSONObject b;

    public SkuDetails(JSONObject json) {
        b = json;
    }
}
