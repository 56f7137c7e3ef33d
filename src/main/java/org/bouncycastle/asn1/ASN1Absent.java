/*
 * Singleton ASN.1 primitive for an absent value: it encodes to zero bytes, equals only itself and
 * hashes to a constant.
 */
package org.bouncycastle.asn1;

import java.io.IOException;

public class ASN1Absent
    extends ASN1Primitive
{
    public static final ASN1Absent INSTANCE = new ASN1Absent();

    /**
     * The private constructor keeps INSTANCE the sole object, which the identity check in
     * asn1Equals relies on.
     */
    private ASN1Absent()
    {
    }

    public boolean encodeConstructed()
    {
        return false;
    }

    public int encodedLength(boolean withTag)
        throws IOException
    {
        return 0;
    }

    public void encode(ASN1OutputStream out, boolean withTag)
        throws IOException
    {
        // write out nothing.
    }

    public boolean asn1Equals(ASN1Primitive o)
    {
        return (o == this);
    }

    public int hashCode()
    {
        return 0;
    }
}
