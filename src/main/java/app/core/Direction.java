/*
 * Four directions, each holding a distinct single bit (1, 2, 4, 8), so several can be ORed into
 * one mask.
 */
package app.core;

public enum Direction {
    RIGHT(1),
    LEFT(2),
    UP(4),
    DOWN(8);

    public final int bit;

    Direction(int bit) {
        this.bit = bit;
    }
}
