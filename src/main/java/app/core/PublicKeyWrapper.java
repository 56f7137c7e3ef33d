/*
 * A PublicKey whose encoded bytes are made from keyParams on first use and then cached. Equality
 * and hash are computed from those bytes alone, so two wrappers with matching encodings are equal
 * whatever their algorithm strings.
 */
package app.core;

import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

public final class PublicKeyWrapper implements PublicKey, Key {
    public transient String algorithm;
    /**
     * Transient, so a deserialized wrapper starts with null here and encodes again from keyParams.
     */
    public transient byte[] encoded;
    public transient KeyInfo keyParams;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PublicKeyWrapper)) {
            return false;
        }
        PublicKeyWrapper publicKeyWrapper = (PublicKeyWrapper) obj;
        boolean equals = Arrays.equals(this.getEncoded(), publicKeyWrapper.getEncoded());
        return equals;
    }

    @Override
    public final String getAlgorithm() {
        return this.algorithm;
    }

    @Override
    public final byte[] getEncoded() {
        // The encoding is computed only on the first call and reused after that.
        if (this.encoded == null) {
            this.encoded = AppUtils2.encode(this.keyParams);
        }
        return ArrayHasher.copy(this.encoded);
    }

    @Override
    public final String getFormat() {
        // The format name is reported as an empty string.
        return "";
    }

    @Override
    public final int hashCode() {
        return ArrayHasher.hash(this.getEncoded());
    }
}
