/*
 * Keeps one process-wide map from names to KeyParameters in INSTANCE. Both methods synchronize on
 * the registry, so concurrent registrations are serialized.
 */
package app.core;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ParametersRegistry {
    public static final ParametersRegistry INSTANCE = new ParametersRegistry();
    public final HashMap parameters = new HashMap();

    /**
     * Registering a name again with equal parameters does nothing; different parameters throw and
     * keep the first registration.
     */
    public final synchronized void register(String name, KeyParameters parameters) throws GeneralSecurityException {
        if (!this.parameters.containsKey(name)) {
            this.parameters.put(name, parameters);
            return;
        }
        if (!((KeyParameters) this.parameters.get(name)).equals(parameters)) {
            Object params = this.parameters.get(name);
            throw new GeneralSecurityException("Parameters object with name " + name + " already exists (" + String.valueOf(params) + "), cannot insert " + String.valueOf(parameters));
        }
    }

    /**
     * Entries are registered one at a time, so a conflict partway through leaves the earlier
     * entries of the map registered.
     */
    public final synchronized void registerAll(Map parameterMap) throws GeneralSecurityException {
        for (Map.Entry entry : (Set<Map.Entry>) parameterMap.entrySet()) {
            register((String) entry.getKey(), (KeyParameters) entry.getValue());
        }
    }
}
