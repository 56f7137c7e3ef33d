/*
 * Lists that reload data after query changes and supply a search hint.
 */
package ccc71.searchlist;

public interface SearchableList {
    void reloadData();

    int getHintResId();
}
