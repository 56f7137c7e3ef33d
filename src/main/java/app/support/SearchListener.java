/*
 * Connects a search view to an AppFilter fragment in one of two modes, set by persistFilter. In
 * filter mode, a submitted query becomes the static AppFilter.currentFilter and is stored per
 * screen id in AppFilter.filterMap and in SearchHistoryDb, then the fragment refreshes; closing
 * the view clears the filter again. Otherwise a submission is only recorded in history and passed
 * to the fragment as a FilterSubmitter. Choosing a suggestion copies its text into the query. The
 * constructor does not set searchView, so it must be assigned before any submission or suggestion
 * event arrives.
 */
package app.support;

import android.util.Log;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import lib3c.ui.widgets.lib3c_search_view;

public final class SearchListener implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
    public final AppFilter fragment;
    /**
     * Must be set before any submit or suggestion callback, because those dereference it.
     */
    public lib3c_search_view searchView;
    public final boolean persistFilter;

    public SearchListener(AppFilter appFilter, boolean z) {
        this.fragment = appFilter;
        this.persistFilter = z;
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        Log.w("demo.ui", "New filter: " + str);
        AppFilter appFilter = this.fragment;
        if (appFilter instanceof FilterUpdater) {
            ((FilterUpdater) appFilter).applyFilter();
        }
        // Returning false leaves the text change to the SearchView's default handling.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        if (this.persistFilter) {
            // Empty text clears the filter to null; other text is lower-cased with the default
            // locale, so "Foo" and "foo" filter alike.
            AppFilter.currentFilter = str.length() == 0 ? null : str.toLowerCase(Locale.getDefault());
            AppFilter appFilter = this.fragment;
            appFilter.filter = AppFilter.currentFilter;
            FragmentActivity activity = appFilter.getActivity();
            if (activity instanceof TabsCallback) {
                String screenId = ((TabsCallback) activity).screenId();
                if (screenId != null) {
                    Log.v("demo.ui", "Saving filter information " + AppFilter.currentFilter + " from screen id " + screenId);
                    // The filter is remembered per screen, so each screen id keeps its own last
                    // filter.
                    AppFilter.filterMap.put(screenId, AppFilter.currentFilter);
                    SearchHistoryDb searchHistoryDb = new SearchHistoryDb(appFilter.getSearchContext());
                    boolean saved = searchHistoryDb.saveSearchString(screenId, AppFilter.currentFilter);
                    searchHistoryDb.close();
                    // The suggestions cursor is swapped only when the history actually changed.
                    if (saved) {
                        lib3c_search_view view = this.searchView;
                        view.getSuggestionsAdapter().changeCursor(view.suggestionProvider.query(screenId));
                    }
                }
            }
            ((FilterUpdater) appFilter).refresh();
            this.searchView.clearFocus();
        } else {
            FragmentActivity activity2 = this.fragment.getActivity();
            if (activity2 instanceof TabsCallback) {
                String screenId2 = ((TabsCallback) activity2).screenId();
                if (screenId2 != null) {
                    Log.v("demo.ui", "Saving search information " + str + " from screen id " + screenId2);
                    SearchHistoryDb searchHistoryDb2 = new SearchHistoryDb(this.fragment.getSearchContext());
                    boolean saved2 = searchHistoryDb2.saveSearchString(screenId2, str.toLowerCase());
                    searchHistoryDb2.close();
                    if (saved2) {
                        this.searchView.refreshSuggestions(screenId2);
                    }
                }
            }
            ((FilterSubmitter) this.fragment).submit(str.length() == 0 ? null : str.toLowerCase(Locale.getDefault()));
        }
        // Returning true marks the submit as handled, so SearchView skips its default action.
        return true;
    }

    @Override
    public final boolean onSuggestionClick(int i) {
        SearchSuggestionsAdapter suggestionsAdapter = (SearchSuggestionsAdapter) this.searchView.getSuggestionsAdapter();
        // A click sets the text and submits it (true), which runs onQueryTextSubmit.
        this.searchView.setQuery(suggestionsAdapter.getSuggestion(i), true);
        return true;
    }

    @Override
    public final boolean onSuggestionSelect(int i) {
        SearchSuggestionsAdapter suggestionsAdapter = (SearchSuggestionsAdapter) this.searchView.getSuggestionsAdapter();
        // A selection only fills in the text without submitting (false).
        this.searchView.setQuery(suggestionsAdapter.getSuggestion(i), false);
        return true;
    }

    @Override
    public final boolean onClose() {
        Log.v("demo.ui", "Search/filter onClose()");
        // There is nothing to clear unless in filter mode with an active filter; returning false
        // lets the view close normally.
        if (!this.persistFilter || AppFilter.currentFilter == null) {
            return false;
        }
        AppFilter.currentFilter = null;
        AppFilter appFilter = this.fragment;
        appFilter.filter = null;
        FragmentActivity activity = appFilter.getActivity();
        if (activity instanceof TabsCallback) {
            String screenId = ((TabsCallback) activity).screenId();
            if (screenId != null) {
                Log.v("demo.ui", "Clearing filter information from screen id " + screenId);
                // Stores null rather than removing the entry, so the screen id stays mapped with
                // no filter.
                AppFilter.filterMap.put(screenId, null);
            }
        }
        ((FilterUpdater) appFilter).refresh();
        return false;
    }
}
