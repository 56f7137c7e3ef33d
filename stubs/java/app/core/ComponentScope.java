// Stand-in for Google mobile ads SDK internals (not served): component scope.
package app.core;

public final class ComponentScope {
    public FileUtils get() {
        return null;
    }
}
