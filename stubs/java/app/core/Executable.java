// Stand-in for a list-update callback of a bundled library (lost name).
package app.core;

public interface Executable {
    Object execute();
}
