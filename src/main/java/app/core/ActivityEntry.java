package app.core;

/**
 * One entry of the app's shortcut and activity lists.
 */
public class ActivityEntry {
    // Store address of the app that provides the entry
    public String url;
}
