/*
 * Mutable holder for a result value plus enabled and pending flags.
 */
package app.core;

public final class ResultHolder {
    public boolean enabled;
    public boolean pending;
    public ResultValue value;
}
