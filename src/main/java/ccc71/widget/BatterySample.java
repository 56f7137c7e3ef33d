/*
 * Plain mutable holder pairing a timestamp with an index and a count.
 */
package ccc71.widget;

public class BatterySample {
    public long timestamp;
    public int index;
    public int count;
}
