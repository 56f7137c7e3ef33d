package ccc71.tabs;

import ccc71.searchlist.SearchFragment;

/**
 * One page of a paged search screen: the fragment shown on it.
 */
public class TabInfo {
    public SearchFragment fragment;
}
