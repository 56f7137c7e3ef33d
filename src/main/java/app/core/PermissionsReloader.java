package app.core;

/**
 * A permissions tab that can list the app's permissions again.
 */
public interface PermissionsReloader {
    void reloadPermissions();
}
