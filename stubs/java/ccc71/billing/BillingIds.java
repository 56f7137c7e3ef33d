// Stand-in for the app's in-app product ids of Google Play billing: the products are the app's own
// (lib3c_inapps); with billing unavailable, a placeholder web page stands for the pro purchase.
package ccc71.billing;

import lib3c.ui.lib3c_inapps;

public class BillingIds extends lib3c_inapps {
    public String getProURL() {
        return "https://store.example/pro";
    }

    public String getShortcutID() {
        return null;
    }
}
