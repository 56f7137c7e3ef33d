/*
 * Registers one shared default instance with jm3 when the class loads. f switches on method minus
 * one and returns the byte 1, an in3 built from the default instance, a new instance, a
 * DefaultBuilder or the default instance; for any other value it throws NullPointerException.
 */
package app.core;

public final class StatsMessage extends jm3 {
    private static final StatsMessage DEFAULT_INSTANCE = new StatsMessage();
    private StatsFieldList formatCounts_;
    private int priorCount_;
    private int sessionCount_;

    static {
        jm3.k(StatsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object f(int method) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", ProtoStrings.fieldInfo, ""};
                return new in3(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new StatsMessage();
            case 4:
                return new DefaultBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
        throw null;
    }
}
