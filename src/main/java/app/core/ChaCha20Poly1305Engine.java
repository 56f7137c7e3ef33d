/*
 * Builds ChaCha20-Poly1305 ciphers from a key, and refuses to construct when
 * CommandBuilder.isCompatible(1) is false (the failure message names FIPS mode).
 */
package app.core;

public final class ChaCha20Poly1305Engine extends Preconditions {
    public final int mode;

    public ChaCha20Poly1305Engine(int mode2, byte[] keyBytes) {
        super();
        this.mode = mode2;
        if (!CommandBuilder.isCompatible(1)) {
            base64.fail("Can not use ChaCha20Poly1305 in FIPS-mode.");
            throw null;
        }
        // Builds a cipher twice during construction and discards both, so any error the cipher
        // constructor raises for this key surfaces here.
        createEngine(1, keyBytes);
        createEngine(0, keyBytes);
    }

    @Override
    public final AeadCipher createEngine(int mode2, byte[] keyBytes) {
        // Every call returns a fresh cipher for the key, whatever mode is passed.
        switch (this.mode) {
            case 0:
                return new ChaCha20Poly1305Cipher(keyBytes);
            default:
                return new ChaCha20Poly1305Cipher(keyBytes);
        }
    }
}
