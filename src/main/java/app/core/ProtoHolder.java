/*
 * Holds a shaded protobuf message in MessageBuilder; createProto returns that same held message,
 * and clone delegates to copy().
 */
package app.core;

public final class ProtoHolder extends MessageBuilder implements MessageHolder {
    public ProtoHolder(com.google.crypto.tink.shaded.protobuf.b b)
    {
        super(b);
    }
    @Override
    public final com.google.crypto.tink.shaded.protobuf.b createProto() {
        return this.message;
    }
    @Override
    public final Object clone() {
        return copy();
    }
}
