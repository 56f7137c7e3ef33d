/*
 * Wraps a byte array as a primitive ASN.1 value that encodes under tag number 22 and prints
 * through ByteStrings.fromBytes. Hashing and equality both work on the array contents, so two
 * instances over equal bytes are interchangeable. The constructor keeps the caller's array itself,
 * so later writes to that array change the value.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class ByteStringValue extends AsnPrimitive {
    public final byte[] bytes;

    public ByteStringValue(final byte[] value) {
        this.bytes = value;
    }

    @Override
    public int hashCode() {
        return ByteArrays.hashOf(this.bytes);
    }

    @Override
    public boolean equalsValue(final AsnPrimitive other) {
        // Null or any other primitive type is unequal, because instanceof is false for both.
        if(!(other instanceof ByteStringValue)) {
            return false;
        } else {
            final ByteStringValue otherValue = (ByteStringValue)other;
            return Arrays.equals(this.bytes, otherValue.bytes);
        }
    }

    @Override
    public void encodeTo(final AsnOutput out, final boolean withTag) throws IOException {
        out.writeEncoded(22, withTag, this.bytes);
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int encodedLength(final boolean withTag) {
        // Computed from the byte count and the withTag choice alone, the same inputs encodeTo
        // passes on.
        return AsnOutput.lengthOf(this.bytes.length, withTag);
    }

    @Override
    public String toString() {
        return ByteStrings.fromBytes(this.bytes);
    }
}
