// Stand-in for Google mobile ads SDK internals (not served): component kind.
package app.core;

public final class ComponentSpec {
    public int kind;
}
