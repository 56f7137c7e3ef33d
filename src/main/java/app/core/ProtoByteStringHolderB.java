/*
 * A ByteStringBase used as a ProtoSource; createProto yields the base's defaultInstance and clone
 * simply returns duplicate().
 */
package app.core;

public final class ProtoByteStringHolderB extends ByteStringBase implements ProtoSource {
    @Override
    public final com.google.crypto.tink.shaded.protobuf.b createProto() {
        return this.defaultInstance;
    }

    public final Object clone() {
        return duplicate();
    }

    public ProtoByteStringHolderB(com.google.crypto.tink.shaded.protobuf.b defaultInstance) {
        super(defaultInstance);
    }
}
