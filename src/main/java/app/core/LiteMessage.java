/*
 * Protobuf-lite message with no fields. Its shared default instance is registered when the class
 * loads, and f maps a method code to the initialized flag, message info, a new instance, a builder
 * or the default instance.
 */
package app.core;

public final class LiteMessage extends GeneratedMessageLite {
    private static final LiteMessage DEFAULT_INSTANCE;

    static {
        LiteMessage liteMessage = new LiteMessage();
        DEFAULT_INSTANCE = liteMessage;
        GeneratedMessageLite.registerDefaultInstance(LiteMessage.class, liteMessage);
    }

    @Override
    public final Object f(int i) {
        // Codes are shifted down by one, so e.g. code 3 reaches the message-info case.
        int method = i - 1;
        if (method == 0) {
            return (byte) 1;
        }
        if (method == 2) {
            return new RawMessageInfo(DEFAULT_INSTANCE, "", null);
        }
        if (method == 3) {
            return new LiteMessage();
        }
        if (method != 4) {
            if (method == 5) {
                return DEFAULT_INSTANCE;
            }
            // Any code not listed ends in a NullPointerException.
            throw null;
        }
        return new DefaultBuilder(DEFAULT_INSTANCE);
    }
}
