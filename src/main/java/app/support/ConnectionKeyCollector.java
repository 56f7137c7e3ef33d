/*
 * Lifecycle callback that publishes its pending API keys to a GoogleApiManager while its host is
 * started. On start and resume, if it holds keys, it takes the manager's shared lock, becomes the
 * active collector and adds its keys. On stop it clears the manager's keys only if it is still the
 * active collector. The started flag follows resume and stop.
 */
package app.support;

import androidx.collection.ArraySet;

public final class ConnectionKeyCollector extends LifecycleHelper {
    public final ArraySet<ApiKey<?>> pendingKeys = new ArraySet<>();

    public final GoogleApiManager owner;

    public ConnectionKeyCollector(LifecycleFragment activity, GoogleApiManager owner) {
        super(activity);
        Object obj = ApiAvailability.instance;
        this.owner = owner;
        activity.addCallback(this);
    }

    @Override
    public final void onStart() {
        if (!pendingKeys.isEmpty()) {
            GoogleApiManager manager = owner;
            synchronized (GoogleApiManager.lock) {
                // Taking over from another collector first drops that collector's keys, so the set
                // holds only this collector's keys.
                if (manager.activeCollector != this) {
                    manager.activeCollector = this;
                    manager.activeKeys.clear();
                }
                manager.activeKeys.addAll(pendingKeys);
            }
        }
    }

    @Override
    public final void onResume() {
        started = true;
        if (!pendingKeys.isEmpty()) {
            GoogleApiManager manager = owner;
            synchronized (GoogleApiManager.lock) {
                if (manager.activeCollector != this) {
                    manager.activeCollector = this;
                    manager.activeKeys.clear();
                }
                manager.activeKeys.addAll(pendingKeys);
            }
        }
    }

    @Override
    public final void onStop() {
        started = false;
        GoogleApiManager manager = owner;
        synchronized (GoogleApiManager.lock) {
            if (manager.activeCollector == this) {
                manager.activeCollector = null;
                manager.activeKeys.clear();
            }
        }
    }
}
