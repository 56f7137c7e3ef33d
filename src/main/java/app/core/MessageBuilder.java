/*
 * Builder base that keeps the immutable default message and a mutable working copy made from it.
 * buildPartial freezes the working copy through its schema and returns it. clone asks the default
 * for a fresh builder and gives it the frozen instance.
 */
package app.core;

public abstract class MessageBuilder implements Cloneable {
    public final MessageLite defaultInstance;
    public MessageLite instance;

    public MessageBuilder(MessageLite messageLite) {
        this.defaultInstance = messageLite;
        // The default instance must be immutable, and a mutable one is reported through
        // Log2.argumentError.
        if (messageLite.isMutable()) {
            Log2.argumentError("Default instance must be immutable.");
            throw null;
        }
        this.instance = messageLite.newMutableInstance();
    }

    public final MessageLite buildPartial() {
        boolean mutable = this.instance.isMutable();
        MessageLite messageLite = this.instance;
        // An instance that is already frozen is returned unchanged, so repeated calls do no schema
        // work.
        if (!mutable) {
            return messageLite;
        }
        messageLite.getClass();
        SchemaRegistry registry = SchemaRegistry.INSTANCE;
        registry.getClass();
        registry.schemaFor(messageLite.getClass()).makeImmutable(messageLite);
        // Masking with Integer.MAX_VALUE clears the top bit of flags and keeps the other bits.
        messageLite.flags &= Integer.MAX_VALUE;
        return this.instance;
    }

    public final Object clone() {
        MessageBuilder copy = (MessageBuilder) this.defaultInstance.dispatch(5);
        // The copy receives the same frozen instance as this builder, not a separate copy.
        copy.instance = buildPartial();
        return copy;
    }
}
