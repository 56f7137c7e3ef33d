package ccc71.util;

/**
 * State of one Base64 encode (see CommonUtils.encodeBase64): the alphabet and the padding and
 * line-break options chosen by the flags, the output and the bytes left over.
 */
public class Base64Encoder {
    private static final byte[] ENCODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] ENCODE_WEBSAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    public byte[] output;
    /**
     * Number of bytes written to output.
     */
    public int op;
    public final byte[] tail = new byte[2];
    public int tailLen;
    public int count;
    public final boolean doPadding;
    public final boolean doNewline;
    public final boolean doCr;
    public final byte[] alphabet;

    // Flags as in android.util.Base64: 1 NO_PADDING, 2 NO_WRAP, 4 CRLF, 8 URL_SAFE.
    public Base64Encoder(int flags) {
        doPadding = (flags & 1) == 0;
        doNewline = (flags & 2) == 0;
        doCr = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? ENCODE : ENCODE_WEBSAFE;
        // 19 groups of 4 characters make a 76-character line; -1 never reaches a break.
        count = doNewline ? 19 : -1;
    }
}
