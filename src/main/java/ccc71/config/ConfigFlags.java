package ccc71.config;

/**
 * Set when ConfigStore allocates a new loader, cleared when it commits.
 */
public final class ConfigFlags {
    public static boolean dirty = false;

    public static boolean isDirty() {
        return dirty;
    }
}
