/*
 * Search fragment that holds a pager of tabs and passes hideSearch and restoreQuery on to the
 * fragment on the page that is currently shown. Pages are looked up by the pager's current index
 * in pages. A page whose tab has no fragment is skipped. While this parent is inactive, child
 * fragments skip their own restore in onResume, so this class drives their restore.
 */
package ccc71.searchlist;

import android.annotation.SuppressLint;

import ccc71.tabs.TabInfo;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_view_pager;

@SuppressLint("InlinedApi")
public class PagedSearchFragment extends SearchFragment {
    public lib3c_view_pager pager = null;
    /**
     * Indexed by pager position, so each entry must stay in the same order as the pager's pages.
     */
    public ArrayList<TabInfo> pages = new ArrayList<>();

    @Override
    public void hideSearch() {
        if (pager != null) {
            SearchFragment fragment = null;
            int visiblePage = pager.getCurrentItem();
            // Guards against a pager with no current item (-1) or an index past the list, for
            // example a pager at page 3 while pages has only 2 entries.
            if (visiblePage != -1 && visiblePage < pages.size()) {
                TabInfo tab = pages.get(visiblePage);
                fragment = tab.fragment;
            }
            if (fragment != null) {
                fragment.hideSearch();
            }
        }

        super.hideSearch();
    }

    @Override
    public void restoreQuery() {
        // The parent becomes active first; child onResume checks that flag before restoring
        // itself.
        super.restoreQuery();

        if (pager != null) {
            SearchFragment fragment = null;
            int visiblePage = pager.getCurrentItem();
            if (visiblePage != -1 && visiblePage < pages.size()) {
                TabInfo tab = pages.get(visiblePage);
                fragment = tab.fragment;
            }
            // An already active child is already showing the query, and a child with no content
            // view has nothing to refresh yet.
            if (fragment != null && !fragment.isActive && fragment.contentView != null) {
                fragment.restoreQuery();
            }
        }
    }
}
