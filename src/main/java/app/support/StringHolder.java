package app.support;

/**
 * Mutable holder for a string value.
 */
public final class StringHolder {
    /**
     * Public and unsynchronized; starts null until assigned.
     */
    public String value;
}
