/*
 * Holds one static int constant, set to zero in a static initializer.
 */
package app.core;

public abstract class DefaultValues extends ResourcesBase {
    
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
