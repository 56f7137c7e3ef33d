/*
 * Holds a shaded protobuf message passed to the ByteStringBase constructor; createProto hands back
 * the stored message and clone delegates to duplicate.
 */
package app.core;

public final class ByteStringMessage extends ByteStringBase implements ProtoSource
{
    @Override
    public final com.google.crypto.tink.shaded.protobuf.b createProto() {
        return message;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    public ByteStringMessage(com.google.crypto.tink.shaded.protobuf.b proto) {
        super(proto);
    }
}
