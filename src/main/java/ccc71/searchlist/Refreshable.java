/*
 * Declares a single refresh call for objects whose contents can be reloaded.
 */
package ccc71.searchlist;

public interface Refreshable {
    void refresh();
}
