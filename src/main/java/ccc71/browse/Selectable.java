/*
 * Declares an empty marker interface with no methods to implement.
 */
package ccc71.browse;

public interface Selectable {

}
