package app.core;

/**
 * A task viewer tab that loads its list from the viewer's package data.
 */
public interface DataLoader {
    void loadActivities();
}
