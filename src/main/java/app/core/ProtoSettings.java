/*
 * A lite protobuf message with a single settings field tracked by bitField0, built around one
 * default instance that is registered at class load. dispatch subtracts one from the request code:
 * 6 returns the default, 5 a DefaultBuilder, 4 a new message, 3 a RawMessageInfo, and 1 returns 1.
 */
package app.core;

public final class ProtoSettings extends GeneratedMessageLite {
    private static final ProtoSettings DEFAULT_INSTANCE;
    private int bitField0;
    private SettingsProto settings;

    static {
        ProtoSettings instance = new ProtoSettings();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(ProtoSettings.class, instance);
    }

    @Override
    public final Object dispatch(int n) {
        switch (n - 1) {
            default: {
                throw null;
            }
            case 5:
                return DEFAULT_INSTANCE;
            case 4:
                return new DefaultBuilder(DEFAULT_INSTANCE);
            case 3:
                return new ProtoSettings();
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 0:
        }
        return (byte)1;
    }
}
