/*
 * Builds shared crypto objects once, in the static initializer: a key type descriptor for the KMS
 * envelope AEAD key, a keyset cache and a binding from envelope keys to envelope AEAD.
 */
package app.core;

public abstract class CryptoConstants {
    public static final KeyTypeDescriptor kmsEnvelopeAeadKeyType;
    public static final KeysetCache keysetHandleCache;
    public static final PrimitiveBinding keyManagerRegistration;

    static {
        // Runs first so the runtime is initialized before any descriptor or binding below is
        // created.
        CryptoRuntime.ensureInitialized();
        kmsEnvelopeAeadKeyType = new KeyTypeDescriptor("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey",
                EnvelopeAead.class, KeyMaterialKind.SYMMETRIC);
        keysetHandleCache = new KeysetCache();
        keyManagerRegistration = new PrimitiveBinding(EnvelopeKey.class, EnvelopeAead.class,
                new CryptoFunction(6));
    }
}
