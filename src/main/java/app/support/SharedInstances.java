/*
 * Holds one static PrimaryInstance and one SecondaryInstance, both created when the class
 * initialises.
 */
package app.support;

import androidx.annotation.NonNull;

public final class SharedInstances {
    @NonNull
    public final static PrimaryInstance primary = new PrimaryInstance();
    public final static SecondaryInstance secondary = new SecondaryInstance();
}
