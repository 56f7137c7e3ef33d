// Stand-in for Play Core split install (language packs; library not served): the shared manager component.
package app.core;

public final class StringCipher {
    public static ManagerComponent component;
}
