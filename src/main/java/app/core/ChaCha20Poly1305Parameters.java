/*
 * Describes ChaCha20-Poly1305 parameters by output-prefix variant alone; equality, hashing and the
 * text form all come from that variant.
 */
package app.core;

import java.util.Objects;

public final class ChaCha20Poly1305Parameters extends AeadParametersBase {

    public final ChaCha20Poly1305Variant variant;

    public ChaCha20Poly1305Parameters(ChaCha20Poly1305Variant variant) {
        this.variant = variant;
    }

    /**
     * Only NO_PREFIX needs no key ID; any other variant, null included, makes this return true.
     */
    @Override
    public final boolean hasIdRequirement() {
        return this.variant != ChaCha20Poly1305Variant.NO_PREFIX;
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof ChaCha20Poly1305Parameters) && ((ChaCha20Poly1305Parameters) o).variant == this.variant;
    }

    /**
     * Hashes the class together with the variant, so parameters that are equal also hash equally.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{ChaCha20Poly1305Parameters.class, this.variant});
    }

    @Override
    public final String toString() {
        return "ChaCha20Poly1305 Parameters (variant: " + this.variant + ")";
    }
}
