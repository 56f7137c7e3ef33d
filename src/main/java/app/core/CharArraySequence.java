/*
 * Exposes a char array as a CharSequence, reading characters and length straight from the array,
 * and builds the String for toString once, then reuses it.
 */
package app.core;

public final class CharArraySequence implements CharSequence {

    public String cachedString;
    public char[] chars;

    public char charAt(final int index) {
        return chars[index];
    }

    public int length() {
        return chars.length;
    }

    public CharSequence subSequence(final int startOffset, final int endOffset) {
        // The end offset is exclusive, so the copied range is endOffset minus startOffset
        // characters.
        return new String(chars, startOffset, endOffset - startOffset);
    }

    public String toString() {
        if (null == cachedString) cachedString = new String(chars);
        return cachedString;
    }
}
