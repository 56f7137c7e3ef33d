package ccc71.util;

/**
 * State of one Base64 decode (see CommonUtils.decodeBase64): the output buffer, the alphabet chosen
 * by the flags and the position reached.
 */
public class Base64Decoder {
    // Value of each input character: -1 skip (whitespace and other), -2 padding '='.
    private static final int[] DECODE = new int[256];
    private static final int[] DECODE_WEBSAFE = new int[256];

    static {
        java.util.Arrays.fill(DECODE, -1);
        java.util.Arrays.fill(DECODE_WEBSAFE, -1);
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < chars.length(); i++) {
            DECODE[chars.charAt(i)] = i;
            DECODE_WEBSAFE[chars.charAt(i)] = i;
        }
        DECODE['+'] = 62;
        DECODE['/'] = 63;
        DECODE_WEBSAFE['-'] = 62;
        DECODE_WEBSAFE['_'] = 63;
        DECODE['='] = -2;
        DECODE_WEBSAFE['='] = -2;
    }

    public byte[] output;
    public int op;
    public int state;
    public int value;
    public final int[] alphabet;

    public Base64Decoder(int flags, byte[] output) {
        this.output = output;
        // Flag 8 is URL_SAFE, as in android.util.Base64.
        alphabet = (flags & 8) == 0 ? DECODE : DECODE_WEBSAFE;
    }
}
