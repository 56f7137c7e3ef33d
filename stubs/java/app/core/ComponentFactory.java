// Stand-in for Google mobile ads SDK internals (not served): creates no component.
package app.core;

public final class ComponentFactory {
    public Object create(FileUtils utils, Class cls) {
        return null;
    }
}
