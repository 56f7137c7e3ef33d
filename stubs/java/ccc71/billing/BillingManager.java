// Stand-in for the app's Google Play billing manager: billing is unavailable and nothing is purchased.
package ccc71.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingManager {

    public interface HasDetailsCallback {
        void detailsSetup(boolean success);
    }

    public interface PurchasesCallback {
        void purchasesLoaded(boolean loaded);
    }

    /**
     * True once purchases were asked for.
     */
    public static boolean queried = false;

    public static final BillingIds inAppIds = new BillingIds();

    public static BillingIds getInAppIds() {
        return inAppIds;
    }

    /**
     * Drops the billing connection; there is none here.
     */
    public static void reset() {
    }

    public static boolean isBillingAvailable(Context context) {
        return false;
    }

    public static boolean isPurchased(Context context, String sku) {
        return false;
    }

    public static boolean checkPurchase(Context context, String sku, boolean refresh) {
        return false;
    }

    /**
     * Billing is unavailable: nothing loads, so the callback is never told of purchases.
     */
    public static void queryInAppPurchases(Context context, PurchasesCallback callback) {
        queried = true;
    }

    /**
     * The query answers at once; no name or price is known (getProductInfo), and none is bought.
     */
    public static void queryDetails(Context context, String[] skus, HasDetailsCallback callback) {
        callback.detailsSetup(true);
    }

    public static void refreshPurchases(Context context) {
    }

    public static void launchPurchase(Activity activity, String sku) {
    }

    /**
     * Name and price of a product, or null when unknown.
     */
    public static String[] getProductInfo(String sku) {
        return null;
    }

    public static void handleActivityResult(Activity activity, int requestCode, Intent data) {
    }
}
