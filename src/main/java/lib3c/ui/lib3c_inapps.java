/*
 * Maps purchasable features to store product IDs. Six feature getters return product ID strings,
 * and getAllIDs lists those same six; getters returning null supply no ID for their feature, and
 * getProID returns a package-style name instead. The subscription model is on, with its content
 * given as an int array and an empty extra array.
 */
package lib3c.ui;

import app.core.InAppsProvider;

public class lib3c_inapps implements InAppsProvider {
    /**
     * These constants hold the same strings the getters return as literals, so a renamed product
     * must be changed in both places.
     */
    private static final String IA_ADV_THEMING = "advanced_theming";
    private static final String IA_AUTO_KILL = "auto_kill";
    private static final String IA_BASIC_MONITORING = "enable_basic_monitoring";
    private static final String IA_MULTI_NOTIFS = "multi_notifs";
    private static final String IA_REMOVE_ADS = "remove_ads_id";
    private static final String IA_WIDGETS = "pro_widgets";

    @Override  // app.core.InAppsProvider
    public String getAdsRemovalID() {
        return "remove_ads_id";
    }

    @Override  // app.core.InAppsProvider
    public String getAdvancedThemeID() {
        return "advanced_theming";
    }

    @Override  // app.core.InAppsProvider
    public String[] getAllIDs() {
        // Order is ads, theming, auto-kill, widgets, basic monitoring, then notifications; keep it
        // in step with the single-ID getters.
        return new String[]{"remove_ads_id", "advanced_theming", "auto_kill", "pro_widgets", "enable_basic_monitoring", "multi_notifs"};
    }

    public String getAppsInstall() {
        return null;
    }

    @Override  // app.core.InAppsProvider
    public String getAutoKillID() {
        return "auto_kill";
    }

    public String getAutoMarkers() {
        return null;
    }

    public String getBoost() {
        return null;
    }

    public String getBuildPresetsID() {
        return null;
    }

    public String getChargerConfig() {
        return null;
    }

    public String getCleanSystem() {
        return null;
    }

    public String getFileMultiSelectID() {
        return null;
    }

    public String getFullRecordingID() {
        return null;
    }

    @Override  // app.core.InAppsProvider
    public String getManageTabsID() {
        return null;
    }

    public String getMultiApps() {
        return null;
    }

    public String getMultiBackups() {
        return null;
    }

    public String getMultiBatteries() {
        return null;
    }

    public String getMultiLimits() {
        return null;
    }

    @Override  // app.core.InAppsProvider
    public String getMultiNotifs() {
        return "multi_notifs";
    }

    public String getMultiOverlays() {
        return null;
    }

    public String getMultiProfiles() {
        return null;
    }

    public String getMultiSDLinksID() {
        return null;
    }

    @Override  // app.core.InAppsProvider
    public String getMultiSchedules() {
        return null;
    }

    public String getMultiWatches() {
        return null;
    }

    public String getPercentMV() {
        return null;
    }

    @Override  // app.core.InAppsProvider
    public String getProID() {
        // Unlike the feature IDs, this value is a package name and does not appear in getAllIDs.
        return "ccc71.at";
    }

    @Override  // app.core.InAppsProvider
    public String getRateID() {
        // The rate ID reuses the basic monitoring product, so both features share one ID.
        return "enable_basic_monitoring";
    }

    public String getSecondaryBackupID() {
        return null;
    }

    public String getSortApps() {
        return null;
    }

    public String getTrim() {
        return null;
    }

    @Override  // app.core.InAppsProvider
    public String getWidgetsID() {
        return "pro_widgets";
    }

    @Override  // app.core.InAppsProvider
    public boolean isSubscribeModel() {
        // True selects the subscription model, whose content is described by the two arrays below.
        return true;
    }

    @Override  // app.core.InAppsProvider
    public int[] subscriptionContent() {
        return new int[]{0, 1, 2, 13, 22, 23};
    }

    @Override  // app.core.InAppsProvider
    public int[] subscriptionContentExtra() {
        // An empty array rather than null, so a caller can iterate it without a null check.
        return new int[0];
    }
}
