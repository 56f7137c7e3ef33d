/*
 * Maps parameter classes to the KeyCreator that handles them, with a shared DEFAULT registry that
 * starts with one creator for KeyParameters. Registration is synchronized and refuses to replace
 * an existing creator with one that is not equal to it.
 */
package app.core;

import java.security.GeneralSecurityException;
import java.util.HashMap;

public final class KeyCreatorRegistry {
    public final HashMap keyCreators = new HashMap();

    public static final KeyCreatorRegistry DEFAULT;

    static {
        // Registering into a fresh map cannot conflict, so a GeneralSecurityException here is
        // rethrown as unchecked.
        KeyCreatorRegistry registry = new KeyCreatorRegistry();
        KeyCreator paramsKeyCreator = new KeyCreator();
        try {
            registry.registerKeyCreator(paramsKeyCreator, KeyParameters.class);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("unexpected error.", e);
        }
        DEFAULT = registry;
    }

    /**
     * Registering an equal creator again just overwrites the entry; a different one throws and
     * leaves the map unchanged.
     */
    public final synchronized void registerKeyCreator(KeyCreator creator, Class clazz) throws GeneralSecurityException {
        KeyCreator previousCreator = (KeyCreator)this.keyCreators.get(clazz);
        if (previousCreator != null && !previousCreator.equals(creator)) {
            throw new GeneralSecurityException("Different key creator for parameters class " + clazz + " already inserted");
        } else {
            this.keyCreators.put(clazz, creator);
        }
    }
}
