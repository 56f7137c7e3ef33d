/*
 * Chooses, once when the class loads, the dispatcher kept in mainDispatcher. MissingDispatcher is
 * used unless the kotlinx.coroutines.main.delay property reads true; then MainDispatchers.instance
 * is used if it is present and a Marker.
 */
package app.support;

public final class DispatcherHolder {
    public static final Marker mainDispatcher;

    static {
        int processorCount = ProcessorInfo.processorCount;
        String property;
        // A SecurityException while reading the property is treated as the property being unset.
        try {
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException e) {
            property = null;
        }
        Marker marker;
        if (property != null ? !Boolean.parseBoolean(property) : true) {
            marker = MissingDispatcher.instance;
        } else {
            DispatcherFactory instance = DispatcherFactories.instance;
            MainDispatcher main = MainDispatchers.instance;
            boolean missing = main.isMissing();
            // Falls back to MissingDispatcher when the main dispatcher is missing or is not a Marker.
            if (missing || !(main instanceof Marker)) {
                marker = MissingDispatcher.instance;
            } else {
                marker = (Marker) main;
            }
        }
        mainDispatcher = marker;
    }
}
