/*
 * Protobuf-lite message with a bit field and two message-typed fields. Its default instance is
 * registered when the class loads, and f maps a method code to the initialized flag, message info,
 * a new instance, a builder or the default instance.
 */
package app.core;

public final class ProtoSettings2 extends GeneratedMessageLite {
    private static final ProtoSettings2 DEFAULT_INSTANCE;
    private int bitField0_;
    private ConfigMessage config_;
    private ExtrasMessage extras_;

    static {
        ProtoSettings2 protoSettings2 = new ProtoSettings2();
        DEFAULT_INSTANCE = protoSettings2;
        GeneratedMessageLite.registerDefaultInstance(ProtoSettings2.class, protoSettings2);
    }

    @Override
    public final Object f(int i) {
        int method = i - 1;
        if (method == 0) {
            return (byte) 1;
        }
        if (method == 2) {
            // The message-info case pairs the info string with a three-entry object table.
            Object[] objects = {"", "", ""};
            return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
        } else if (method == 3) {
            return new ProtoSettings2();
        } else {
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
}
