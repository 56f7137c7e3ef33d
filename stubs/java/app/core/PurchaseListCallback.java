// Stand-in for Play billing internals (not served): purchase list callback.
package app.core;

import java.util.ArrayList;

public interface PurchaseListCallback {
    void onPurchases(ArrayList purchases, boolean ok);
}
