/*
 * Named parameter sets that pair a security level with a lowercase name, with three shared
 * instances predefined for levels 2, 3 and 5.
 */
package app.core;

public final class DilithiumParameters {
    public static final DilithiumParameters DILITHIUM2 = new DilithiumParameters(2, "dilithium2");
    public static final DilithiumParameters DILITHIUM3 = new DilithiumParameters(3, "dilithium3");
    public static final DilithiumParameters DILITHIUM5 = new DilithiumParameters(5, "dilithium5");
    public final String name;
    public final int securityLevel;

    /**
     * The level comes first in the argument list, unlike the field order.
     */
    public DilithiumParameters(int n, String string2) {
        this.name = string2;
        this.securityLevel = n;
    }
}
