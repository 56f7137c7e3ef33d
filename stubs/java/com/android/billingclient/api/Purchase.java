// Stand-in for Google Play Billing (library not served): a purchase; none is ever made.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    public final JSONObject c;

    public Purchase(JSONObject json) {
        c = json;
    }

    // product ids
    public List<String> a() {
        return new ArrayList<>();
    }
}
