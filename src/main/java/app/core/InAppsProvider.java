package app.core;

/**
 * The purchase IDs of an app's features; null where the app offers none.
 */
public interface InAppsProvider {
    String getAdsRemovalID();

    String getAdvancedThemeID();

    String[] getAllIDs();

    String getAutoKillID();

    String getManageTabsID();

    String getMultiNotifs();

    String getMultiSchedules();

    String getProID();

    String getRateID();

    String getWidgetsID();

    boolean isSubscribeModel();

    int[] subscriptionContent();

    int[] subscriptionContentExtra();
}
