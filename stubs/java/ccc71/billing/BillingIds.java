// Stand-in for the app's in-app product ids of Google Play billing: none are offered here.
package ccc71.billing;

public class BillingIds {
    public String[] getAllIDs() {
        return new String[0];
    }

    public String getProURL() {
        return null;
    }

    public String getAdsRemovalID() {
        return null;
    }

    public String getManageTabsID() {
        return null;
    }

    public String getShortcutID() {
        return null;
    }
}
