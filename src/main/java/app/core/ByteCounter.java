/*
 * A ByteCountBase of kind 2 whose position and limit both start at zero.
 */
package app.core;

public final class ByteCounter extends ByteCountBase {
    public int position;
    public int limit;

    public ByteCounter() {
        super(2);
        this.position = 0;
        this.limit = 0;
    }
}
