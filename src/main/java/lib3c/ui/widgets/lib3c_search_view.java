package lib3c.ui.widgets;

import android.content.Context;
import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

import app.suggest.SearchHistory;
import app.suggest.SearchHistoryAdapter;

/**
 * Search view whose suggestions are the searches saved for its search key (group).
 */
public class lib3c_search_view extends SearchView {
    public String searchKey;
    public SearchHistoryAdapter historyAdapter;

    public lib3c_search_view(Context context) {
        super(context);
    }

    /**
     * Shows the saved searches of this group as suggestions.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        release();
        historyAdapter = new SearchHistoryAdapter(getContext(), loadSearches(searchKey), searchKey);
        setSuggestionsAdapter(historyAdapter);
    }

    public Cursor loadSearches(String group) {
        SearchHistory history = new SearchHistory(getContext());
        Cursor cursor = history.findSearches(group, "");
        // the rows are read now, while the database is still open
        if (cursor != null) cursor.getCount();
        history.close();
        return cursor;
    }

    /**
     * Reloads the suggestions of the given group.
     */
    public void refreshSuggestions(String group) {
        if (historyAdapter != null) {
            historyAdapter.changeCursor(loadSearches(group));
        }
    }

    /**
     * Reloads the suggestions after a search of the given group was saved.
     */
    public void updateSuggestions(String group) {
        if (searchKey == null || searchKey.equals(group)) {
            refreshSuggestions(group);
        }
    }

    /**
     * Closes the suggestion cursors.
     */
    public void release() {
        if (historyAdapter != null) {
            historyAdapter.releaseCursors();
        }
    }
}
