// Stand-in for a merged base class of bundled libraries (lost name); here the Play billing client type (library not served): never ready.
package app.support;

import java.util.List;

public class ConsentBase {
    public boolean isReady() {
        return false;
    }

    public void endConnection() {
    }

    // purchases reported to a host activity
    public void onPurchases(List purchases, boolean ok) {
    }
}
