/*
 * Key factory for six algorithm identifiers, which it hands to its base class. It turns parsed
 * private and public key data into signature key objects. Each key's params are built by a params
 * factory, and its algorithm name is taken from the params' parameter set and upper-cased.
 * engineGetKeySpec re-encodes a private key as PKCS8 and a public key as X.509. engineTranslateKey
 * accepts only this factory's own key classes and returns them unchanged.
 */
package app.core;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;

public final class EcKeyFactory
        extends BaseKeyFactorySpi {
    /**
     * Filled once in the static block, and the same set is passed to the superclass by every
     * instance.
     */
    public static final HashSet supportedOids = new HashSet();

    static {
        supportedOids.add(AlgorithmOids.securityLevel2);
        supportedOids.add(AlgorithmOids.securityLevel3);
        supportedOids.add(AlgorithmOids.securityLevel5);
        supportedOids.add(AlgorithmOids.securityLevel2Aes);
        supportedOids.add(AlgorithmOids.securityLevel3Aes);
        supportedOids.add(AlgorithmOids.securityLevel5Aes);
    }

    public EcKeyFactory() {
        super(supportedOids);
    }

    @Override
    public final PrivateKey generatePrivate(PrivateKeyData privateKeyInfo) throws IOException {
        SignaturePrivateKey key = new SignaturePrivateKey();
        // The cast requires the factory to return private-key params; any other result throws
        // ClassCastException.
        PrivateKeyParams params = (PrivateKeyParams) PrivateKeyParamsFactory.createKey(privateKeyInfo);
        key.attributes = privateKeyInfo.attributes;
        key.params = params;
        // Upper-cased so the algorithm name is in one case whatever the parameter set's spelling.
        key.algorithm = StringUtil.toUpperCase(((ParameterSet) params.parameters).name);

        return key;
    }

    @Override
    public final PublicKey generatePublic(PublicKeyData subjectPublicKeyInfo) {
        SignaturePublicKey key = new SignaturePublicKey();
        key.params = (PublicKeyParams) PublicKeyParamsFactory.createKey(subjectPublicKeyInfo);
        key.algorithm = StringUtil.toUpperCase(((ParameterSet) key.params.parameters).name);

        return key;
    }

    @Override
    public final KeySpec engineGetKeySpec(Key key, Class keySpec)
            throws InvalidKeySpecException {
        if (key instanceof SignaturePrivateKey) {
            // True only when the requested class is PKCS8EncodedKeySpec or a subclass of it.
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(keySpec)) {
                return new PKCS8EncodedKeySpec(key.getEncoded());
            }
        } else if (key instanceof SignaturePublicKey) {
            if (X509EncodedKeySpec.class.isAssignableFrom(keySpec)) {
                return new X509EncodedKeySpec(key.getEncoded());
            }
        } else {
            throw new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
        }

        // Reached when the key is one of ours but the requested spec class does not match its
        // kind.
        throw new InvalidKeySpecException(StringConcat.concatAround(keySpec, "Unknown key specification: ", "."));
    }

    @Override
    public final Key engineTranslateKey(Key key)
            throws InvalidKeyException {
        if (key instanceof SignaturePrivateKey) {
            // Own key classes pass through as the same object; no copy is made.
            return key;
        } else if (key instanceof SignaturePublicKey) {
            return key;
        }

        throw new InvalidKeyException("Unsupported key type");
    }
}
