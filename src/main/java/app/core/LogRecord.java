/*
 * A lite protobuf message with a kind, a label and a timestamp. Each static setter stores its
 * field and sets its presence bit in bitField0: 1 for kind, 2 for label and 4 for timestamp. The
 * static block builds and registers a single default instance, and newBuilder and dispatch hand
 * out builders, new messages or that default.
 */
package app.core;

public final class LogRecord extends GeneratedMessageLite {
    private static final LogRecord DEFAULT_INSTANCE;
    private int bitField0;
    private int kind;
    private String label;
    private long timestamp;

    static {
        LogRecord instance = new LogRecord();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(LogRecord.class, instance);
    }

    public LogRecord() {
        this.label = "";
    }

    public static LogRecordBuilder newBuilder() {
        return (LogRecordBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setLabel(LogRecord record, String label) {
        record.bitField0 |= 2;
        record.label = label;
    }

    public static void setTimestamp(LogRecord record, long l) {
        record.bitField0 |= 4;
        record.timestamp = l;
    }

    public static void setKind(LogRecord record, int n) {
        // The stored kind is the argument minus 2, so setKind(r, 3) stores 1.
        record.kind = n - 2;
        record.bitField0 |= 1;
    }

    @Override
    public final Object dispatch(int n) {
        // The request code is shifted down by one: 6 returns the default, 5 a builder, 4 a new
        // message, 3 a RawMessageInfo, and 1 falls through to return 1.
        switch (n - 1) {
            default: {
                throw null;
            }
            case 5:
                return DEFAULT_INSTANCE;
            case 4:
                return new LogRecordBuilder(DEFAULT_INSTANCE);
            case 3:
                return new LogRecord();
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            case 0:
        }
        return (byte)1;
    }
}
