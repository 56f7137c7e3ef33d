/*
 * Wraps a byte array and converts it to and from an encoded sequence whose first element holds the
 * octets.
 */
package app.core;

public final class ByteArrayOctets extends EncodableObject {
    public byte[] data;

    /**
     * Returns the argument as is when it is already this type and null for null; otherwise it
     * reads element 0 of the sequence as an octet string and stores a copy of its bytes.
     */
    public static ByteArrayOctets getInstance(Closeable2 obj) {
        if (obj instanceof ByteArrayOctets) {
            return (ByteArrayOctets) obj;
        }
        if (obj != null) {
            EncodedSequence sequence = EncodedSequence.getInstance(obj);
            ByteArrayOctets octets = new ByteArrayOctets();
            octets.data = ByteArrays.copy(OctetString.getInstance(sequence.getObjectAt(0)).octets);
            return octets;
        }
        return null;
    }

    /**
     * Stores the given array itself, so later changes to that array show up in the encoding.
     */
    public ByteArrayOctets(byte[] str) {
        this.data = str;
    }

    @Override
    public final Primitive toPrimitive() {
        EncodableVector digestStream = new EncodableVector();
        digestStream.add(new OctetPrimitive(this.data, 0));
        DerSequence sequence = new DerSequence(digestStream, 0);
        sequence.encodedLength = -1;
        return sequence;
    }

    public ByteArrayOctets() {}
}
