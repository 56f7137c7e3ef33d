/*
 * A ByteStringBase that also acts as a ProtoSource: createProto returns the base's
 * defaultInstance, and clone delegates to duplicate.
 */
package app.core;

public final class ProtoByteStringHolder extends ByteStringBase implements ProtoSource {
    @Override
    public final com.google.crypto.tink.shaded.protobuf.b createProto() {
        return this.defaultInstance;
    }

    public final Object clone() {
        return duplicate();
    }

    public ProtoByteStringHolder(com.google.crypto.tink.shaded.protobuf.b defaultInstance) {
        super(defaultInstance);
    }
}
