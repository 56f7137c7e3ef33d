/*
 * Single no-argument action that a caller can hold and run later.
 */
package app.support;

public interface Callback {
    void execute();
}
