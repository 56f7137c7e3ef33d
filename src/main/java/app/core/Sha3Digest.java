/*
 * SHA-3 digest on a Keccak base that accepts only bit lengths of 224, 256, 384 or 512. doFinal
 * adds the SHA-3 suffix bits, squeezes bitLength bits of output, resets, and returns the digest
 * size. next and link copy state, so a digest can be continued or restored.
 */
package app.core;

public final class Sha3Digest extends KeccakDigestBase implements ExtendableDigest {
    public Sha3Digest(int i) {
        super(checkBitLength(i), DigestType.ANY);
    }

    // validates the bit length before the base digest is set up
    private static int checkBitLength(int i) {
        // Any other length, such as 128, is reported through Log2.argumentError.
        if (i != 224 && i != 256 && i != 384 && i != 512) {
            Log2.argumentError(CommandBuilder.concat(i, "'bitLength' ", " not supported for SHA-3"));
        }
        return i;
    }

    @Override
    public final Chainable next() {
        return new Sha3Digest((KeccakDigestBase) this);
    }

    @Override
    public final void link(Chainable chainable) {
        copyFrom((Sha3Digest) chainable);
    }

    @Override
    public final String getAlgorithmName() {
        return "SHA3-" + this.bitLength;
    }

    @Override
    public final int doFinal(int i, byte[] bArr) {
        // Absorbs the two SHA-3 domain suffix bits before output is squeezed.
        absorbBits(2, 2);
        // The output is written into bArr starting at offset i.
        squeeze(this.bitLength, i, bArr);
        // The reset follows the output, so the same digest can hash new input at once.
        reset();
        return this.getDigestSize();
    }

    public Sha3Digest(KeccakDigestBase digest) {
        super(digest);
    }
}
