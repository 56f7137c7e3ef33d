/*
 * Holds a public byte buffer and count; the constructor stores nothing from its Marker.
 */
package ccc71.util;

public abstract class DataBlock {
	public byte[] data;
	public int count;

	public DataBlock(Marker marker) {
	}
}
