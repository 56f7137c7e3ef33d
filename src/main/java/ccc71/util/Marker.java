/*
 * Empty class with no members; DataBlock's constructor takes one.
 */
package ccc71.util;

public class Marker {
}
