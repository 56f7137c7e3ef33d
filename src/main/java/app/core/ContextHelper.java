package app.core;

import android.app.Application;

/**
 * Holds the application once its base context is attached.
 */
public class ContextHelper {
    public static Application application;

    public static void attach(Application app) {
        application = app;
    }
}
