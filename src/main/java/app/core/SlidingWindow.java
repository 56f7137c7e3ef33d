/*
 * Holds a list of items, a fixed capacity of five, and first and last timestamps that both start
 * at zero.
 */
package app.core;

import java.util.ArrayList;

public final class SlidingWindow {
    public final ArrayList items = new ArrayList();
    public final int capacity = 5;
    public long firstTimestamp = 0;
    public long lastTimestamp = 0;
}
