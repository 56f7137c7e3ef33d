/*
 * Lazily creates one shared container, which holds a service registry, using double-checked
 * locking on the class object.
 */
package app.core;

public final class AppContainer extends ContainerBase {
    public final ServiceRegistry registry = new ServiceRegistry();
    public static final SwitchingExecutor lock = new SwitchingExecutor(0);
    /**
     * Volatile so that a thread taking the unlocked fast path sees a fully constructed container.
     */
    public static volatile AppContainer instance = null;

    public static AppContainer getInstance() {
        AppContainer result;
        if (instance != null) {
            result = instance;
        } else {
            synchronized (AppContainer.class) {
                // Checked again under the lock because another thread may have created the
                // instance after the first check.
                if (instance == null) {
                    instance = new AppContainer();
                }
                result = instance;
            }
        }

        return result;
    }
}
