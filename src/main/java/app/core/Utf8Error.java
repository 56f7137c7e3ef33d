package app.core;

/**
 * A string holds a surrogate without its pair, so it has no UTF-8 form.
 */
public class Utf8Error extends IllegalArgumentException {
    public Utf8Error(int index, int length) {
        super("Unpaired surrogate at index " + index + " of " + length);
    }
}
