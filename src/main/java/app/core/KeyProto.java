/*
 * Protobuf-lite message built on Tink's shaded protobuf base, holding an int version (field 1) and
 * a key value (field 2). The static block creates the single default instance and registers it for
 * the class before any building or parsing. i dispatches on RefreshTypeUtils.methodIndex: 0 yields
 * the byte 1, 2 the schema info, 3 a fresh instance, 4 a builder, 5 the default instance and 6 the
 * shared parser, while any other index throws.
 */
package app.core;

public final class KeyProto extends com.google.crypto.tink.shaded.protobuf.b {
  public static final int KEY_VALUE_FIELD_NUMBER = 2;
  private static final KeyProto DEFAULT_INSTANCE;
  private static volatile MessageParser PARSER = null;
  public static final int VERSION_FIELD_NUMBER = 1;
  private ByteData keyValue_;
  private int version_;

  static {
    KeyProto keyProto = new KeyProto();
    DEFAULT_INSTANCE = keyProto;
    com.google.crypto.tink.shaded.protobuf.b.u(KeyProto.class, keyProto);
  }

  public KeyProto() {
    // A new message starts with the empty byte value, so getKeyValue returns that instead of null.
    ByteData byteData = ByteData.EMPTY;
    this.keyValue_ = byteData;
  }

  public static KeyProtoBuilder newBuilder() {
    return (KeyProtoBuilder) DEFAULT_INSTANCE.h();
  }

  public static KeyProto parseFrom(ByteData byteData, ParseRegistry registry) {
    return (KeyProto) com.google.crypto.tink.shaded.protobuf.b.s(DEFAULT_INSTANCE, byteData, registry);
  }

  public static MessageParser parser() {
    return DEFAULT_INSTANCE.l();
  }

  public static void setKeyValue(KeyProto keyProto, ValueBytes valueBytes) {
    keyProto.getClass();
    keyProto.keyValue_ = valueBytes;
  }

  public static KeyProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object i(int i) {
    int t = RefreshTypeUtils.methodIndex(i);
    if (t != 0) {
      if (t != 2) {
        if (t != 3) {
          if (t != 4) {
            if (t != 5) {
              if (t != 6) {
                throw null;
              }
              // Lazily create the shared parser
              MessageParser parser = PARSER;
              if (parser == null) {
                synchronized (KeyProto.class) {
                  // Read again under the lock so that two threads passing the first check at the
                  // same time end up with a single parser.
                  parser = PARSER;
                  if (parser == null) {
                    parser = new DefaultParser();
                    PARSER = parser;
                  }
                }
              }
              return parser;
            }
            return DEFAULT_INSTANCE;
          }
          return new KeyProtoBuilder(DEFAULT_INSTANCE);
        }
        return new KeyProto();
      }
      // Field names listed as version first, then key value, the same order as their field
      // numbers.
      Object[] objArr = {"version_", "keyValue_"};
      KeyProto keyProto = DEFAULT_INSTANCE;
      return new MessageSchemaInfo(keyProto, "", objArr);
    }
    return (byte) 1;
  }

  public final ByteData getKeyValue() {
    return this.keyValue_;
  }

  public final int getVersion() {
    return this.version_;
  }
}
