package ccc71.inapp;

/**
 * Product ids beyond the app's own in-app ids that a support request also reports on; none here.
 */
public final class ProductList {
    public static final String[] extraIds = new String[0];
}
