/*
 * Empty marker type with no methods, used as a parameter type by ThemeHost.addSupportFiles.
 */
package ccc71.ui2;

public interface Marker {
}
