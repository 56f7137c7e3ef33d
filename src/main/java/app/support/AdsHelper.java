package app.support;

import app.core.InAppsProvider;

import lib3c.ui.lib3c_inapps;

/**
 * The app's purchase IDs.
 */
public final class AdsHelper {
    private static final InAppsProvider instance = new lib3c_inapps();
    // Products bought or subscribed, as the billing client reports them
    public static final java.util.HashSet<String> purchasedProducts = new java.util.HashSet<>();
    // Set once the billing connection answered, and once product details were asked for
    public static boolean billingChecked;
    public static boolean ready;

    public static InAppsProvider getInstance() {
        return instance;
    }
}
