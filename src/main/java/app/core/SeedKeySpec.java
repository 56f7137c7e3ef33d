/*
 * KeySpec holding key parameters plus either a seed alone or a seed with a secret. hasSeed records
 * which constructor built it, and both byte arrays pass through ByteArrays.cloneOf before being
 * stored.
 */
package app.core;

import java.security.spec.KeySpec;

public final class SeedKeySpec implements KeySpec{
    public final byte[] seed;
    public final byte[] secret;
    public final KeyParameters params;
    public final boolean hasSeed;

    public SeedKeySpec(final KeyParameters keyParams, final byte[] seedBytes, final byte[] secretBytes) {
        // The seed-and-secret form applies no length check and leaves hasSeed false.
        this.hasSeed = false;
        this.params = keyParams;
        this.seed = ByteArrays.cloneOf(seedBytes);
        this.secret = ByteArrays.cloneOf(secretBytes);
    }

    public SeedKeySpec(final KeyParameters keyParams, final byte[] seedBytes) {
        // Only the seed-only form checks its input, accepting exactly 64 bytes. A 32-byte seed,
        // for example, goes to Failures.illegalArgument.
        if(seedBytes.length != 64) {
            Failures.illegalArgument("incorrect length for seed");
            throw null;
        }
        this.hasSeed = true;
        this.params = keyParams;
        this.seed = ByteArrays.cloneOf(seedBytes);
        // The seed-only form has no secret, so this stays null.
        this.secret = null;
    }

}
