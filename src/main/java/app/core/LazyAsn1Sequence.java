/*
 * Holds a sequence as raw encoded bytes and parses them into items only when content is needed.
 * size, getObjectAt, iterator, hashCode, getNames and getSequenceBody call ensureParsed first. The
 * three certificate getters go through getSequenceBody, so they parse too. encode, encodedLength
 * and elements instead snapshot encodedData under the lock and, while it is set, work straight
 * from the bytes.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;

public final class LazyAsn1Sequence extends Asn1SequenceBase {
    /**
     * Non-null until parsed; once ensureParsed succeeds it becomes null, and that null is the
     * marker that items is filled.
     */
    public byte[] encodedData;

    @Override
    public final Asn1BitStringValue getTbsCertificate() {
        return ((Asn1SequenceBase) getSequenceBody()).getTbsCertificate();
    }

    @Override
    public final Asn1ExternalValue getIssuer() {
        return ((Asn1SequenceBase) getSequenceBody()).getIssuer();
    }

    @Override
    public final Asn1OctetStringValue getSubject() {
        return ((Asn1SequenceBase) getSequenceBody()).getSubject();
    }

    // parses the encoded contents on first access
    public final synchronized void ensureParsed() {
        if (encodedData != null) {
            Asn1Reader input = new Asn1Reader(encodedData);
            try {
                Asn1Vector vector;
                Asn1Object primitive = input.readObject();
                // An encoding with no objects yields an empty vector, so items becomes a
                // zero-length array.
                if (primitive == null) {
                    vector = new Asn1Vector(0);
                } else {
                    Asn1Vector filledVector = new Asn1Vector();
                    do {
                        filledVector.add(primitive);
                    } while ((primitive = input.readObject()) != null);
                    vector = filledVector;
                }
                input.close();
                items = vector.toArray();
                // Cleared only after items is assigned, so a failed parse leaves the bytes in
                // place and the next call tries again.
                encodedData = null;
            } catch (IOException ie) {
                // Read errors surface as the unchecked Asn1ParsingException, so callers such as
                // size and hashCode need not declare IOException.
                throw new Asn1ParsingException("malformed ASN.1: " + ie, ie, 0);
            }
        }
    }

    @Override
    public final int hashCode() {
        this.ensureParsed();
        return super.hashCode();
    }

    @Override
    public final Iterator iterator() {
        this.ensureParsed();
        return super.iterator();
    }

    @Override
    public final void encode(Asn1Writer out, boolean isExplicit) throws IOException {
        byte[] data;
        synchronized (this) {
            data = encodedData;
        }
        if (data != null) {
            // While unparsed, the stored bytes are written unchanged with tag value 48, so no
            // parse is needed just to re-encode.
            out.writeEncoded(48, isExplicit, data);
        } else {
            super.getSequenceBody().encode(out, isExplicit);
        }
    }

    @Override
    public final int encodedLength(boolean isExplicit) {
        byte[] data;
        synchronized (this) {
            data = encodedData;
        }
        if (data != null) {
            return Asn1Writer.getEncodingLength(data.length, isExplicit);
        }
        return super.getSequenceBody().encodedLength(isExplicit);
    }

    @Override
    public final int size() {
        this.ensureParsed();
        return items.length;
    }

    @Override
    public final Asn1Object getNames() {
        ensureParsed();
        return super.getNames();
    }

    @Override
    public final Asn1Object getSequenceBody() {
        this.ensureParsed();
        return super.getSequenceBody();
    }

    @Override
    public final Asn1Element getObjectAt(final int i) {
        this.ensureParsed();
        return items[i];
    }

    @Override
    public final Enumeration elements() {
        byte[] byteStream;
        synchronized (this) {
            byteStream = encodedData;
        }
        // The enumeration reads one element ahead from the raw bytes and leaves this object
        // unparsed; once parsed, the stored items are enumerated instead.
        if (byteStream != null) {
            LazyElementEnumeration enumeration = new LazyElementEnumeration();
            enumeration.reader = new Asn1Reader(byteStream);
            enumeration.next = enumeration.readNext();
            return enumeration;
        }
        return new SequenceElementEnumeration(this);
    }
}
