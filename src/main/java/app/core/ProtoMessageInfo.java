/*
 * Keeps a message, an info string and an object table, and decodes the variable-length number at
 * the start of the info string into flags.
 */
package app.core;

public final class ProtoMessageInfo {
    public final MessageLite messageInfo;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public ProtoMessageInfo(MessageLite messageLite, String info, Object[] objects) {
        this.messageInfo = messageLite;
        this.info = info;
        this.objects = objects;
        int nextIndex;
        char charAt = info.charAt(0);
        // A first char below 0xD800 is the whole value.
        if (charAt < '\ud800') {
            this.flags = charAt;
            return;
        }
        // larger values are spread over several chars, 13 bits each
        int value = charAt & 8191;
        int index = 1;
        int shift = 13;
        char charAt2;
        while (true) {
            nextIndex = index + 1;
            charAt2 = this.info.charAt(index);
            if (charAt2 < '\ud800') {
                break;
            }
            // Each further continuation char adds its low 13 bits above the bits already
            // collected.
            value |= (charAt2 & 8191) << shift;
            shift += 13;
            index = nextIndex;
        }
        // The first char below 0xD800 supplies the top bits; e.g. 0xE001 then 0x0002 gives 1 | (2
        // << 13) = 16385.
        this.flags = value | (charAt2 << shift);
    }
}
