package ccc71.ui2;

import ccc71.host.ActivityHost;

/**
 * Interface for activity providers
 */
public interface ActivityProvider {
    // Main activity
    Class<?> getMainActivityClass();

    /**
     * Counterpart of getMainActivityClass; returns a Class, not an instance.
     */
    Class<?> getMainActivityPopupClass();

    // Initialize background
    void initBackground(ActivityHost activity);

    // Do stuff after initialization
    void postInit(ActivityHost activity);
}
