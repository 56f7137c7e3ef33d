/*
 * Declares an empty final class with no fields or methods.
 */
package ccc71.parcel;

public final class Placeholder {
}
