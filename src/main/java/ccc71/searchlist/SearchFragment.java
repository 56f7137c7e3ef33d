/*
 * Base fragment that keeps a shared search query, an application filter and the lifetime of
 * background tasks. The query lives in the static lastQuery and in queryByGroup, keyed by the
 * activity's search group, so every fragment in the same group sees the same text. restoreQuery
 * reads that map, onQueryTextSubmit writes it and the search history database, and onClose clears
 * it; each of them calls reloadData when the fragment is a SearchableList. Features are detected
 * with instanceof: a SearchableList gets a search menu item, and an AppFilterable gets a filter
 * button whose choice is saved per class name. The content view is built by setLayout or
 * inflateContent and is returned as is by onCreateView.
 */
package ccc71.searchlist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ccc71.prefs.AppPrefs;
import app.support.LibTask;

import ccc71.ids.MenuIds;
import ccc71.res.AttrIds;
import app.resourceids.ViewIds;
import ccc71.resources.StringIds;
import app.suggest.SearchHistory;
import app.suggest.SearchHistoryAdapter;
import app.core.BackgroundTask;
import ccc71.ui2.AppUtils;
import app.ui.HelpUrlProvider;
import app.ui.TitleProvider;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_search_view;

@SuppressWarnings({"EmptyMethod", "unused"})
public class SearchFragment extends Fragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener,
        SearchView.OnSuggestionListener, HelpUrlProvider {
    // Set when restoreQuery runs without a content view or activity, or when content is
    // re-inflated while active; onResume then calls restoreQuery again.
    public boolean pendingRefresh = false;
    // True only after restoreQuery ran with both a content view and an activity; hideSearch clears
    // it, and context menu picks are ignored while it is false.
    public boolean isActive = false;
    public ViewGroup contentView;
    public boolean needsInflate = true;
    public String query = null;
    // Static and shared by all instances; a null value means the group's search was closed.
    public static HashMap<String, String> queryByGroup = new HashMap<>();
    // Static text of the current search, lower-cased on submit, or null when there is no search.
    public static String lastQuery = null;
    public lib3c_search_view searchView;
    public Context appContext;
    // Replaced in onCreate by the saved choice for this class.
    public FilterType filter = FilterType.User;
    // Tasks still listed when onDestroy runs are cancelled there unless they have already
    // finished.
    public ArrayList<BackgroundTask<?, ?, ?>> runningTasks = new ArrayList<>();

    // Works only once the fragment has a view; it replaces that view's children, and the options
    // menu is refreshed even when nothing was inflated.
    public void setLayout(int id) {
        Activity a = getActivity();
        if (a != null) {
            ViewGroup root = (ViewGroup) getView();

            if (root != null) {
                root.removeAllViews();
                // With attachToRoot true, inflate returns root itself, so contentView becomes the
                // fragment's root group rather than the new layout's top view.
                contentView = (ViewGroup) a.getLayoutInflater().inflate(id, root, true);
                AppUtils.applyLayout(a, contentView);
                if (AppUtils.getThemeMode(a) != 0) {
                    AppUtils.applyCustomTheme(a, contentView, null);
                }
                needsInflate = true;
            }
        }

        refreshOptionsMenu();
    }

    // Builds contentView without attaching it (attachToRoot false), so that onCreateView can
    // return it later. When the fragment is attached, the activity's inflater replaces the one
    // passed in.
    public void inflateContent(LayoutInflater inflater, ViewGroup container, int id) {
        Activity a = getActivity();
        if (a != null)
            inflater = a.getLayoutInflater();
        contentView = (ViewGroup) inflater.inflate(id, container, false);
        AppUtils.applyLayout(getActivity(), contentView);
        if (AppUtils.getThemeMode(getAppContext()) != 0) {
            AppUtils.applyCustomTheme(getAppContext(), contentView, null);
        }
        // A fresh view has no query applied yet, so the fragment is made inactive and marked
        // pending; the next onResume then runs restoreQuery against the new view.
        if (isActive) {
            /* force update */
            pendingRefresh = true;
            isActive = false;
        }

        needsInflate = true;

        refreshOptionsMenu();
    }

    @Override
    @NonNull
    public String getHelpUrl() {
        // The activity's help address is used when it provides one; otherwise a fixed default
        // address is returned.
        FragmentActivity a = getActivity();
        if (a instanceof HelpUrlProvider) {
            return ((HelpUrlProvider) a).getHelpUrl();
        }
        return "https://help.example/android/?q=node/456";
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        appContext = context.getApplicationContext();
    }

    // Fallback order: the context cached in onAttach, then the activity's application context,
    // then lib3c_root.getAppContext(); the result is cached.
    public Context getAppContext() {
        if (appContext == null) {
            appContext = getActivity();
            if (appContext != null)
                appContext = appContext.getApplicationContext();
        }
        if (appContext == null)
            appContext = lib3c_root.getAppContext();
        return appContext;
    }

    // Does nothing when detached or finishing. Invalidation makes onCreateOptionsMenu run again,
    // which rebuilds the search view and the filter icon.
    public void refreshOptionsMenu() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing())
            return;

        activity.invalidateOptionsMenu();
    }

    public boolean isActivityGone() {
        Activity a = getActivity();

        return a == null || a.isFinishing();
    }

    public void hideSearch() {
        isActive = false;
        if (searchView != null)
            searchView.clearFocus();
    }

    // Makes the fragment active when it can, otherwise leaves a pending refresh. It then loads the
    // query of the activity's search group into lastQuery. A group with no entry gives null, so
    // going from a group that stored "foo" to one with none clears the search.
    public void restoreQuery() {
        if (contentView != null && getActivity() != null) {
            isActive = true;
            pendingRefresh = false;
        } else {
            pendingRefresh = true;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof TitleProvider) {
            String title = ((TitleProvider) activity).getSearchGroup();
            if (title != null) {
                lastQuery = queryByGroup.get(title);
            }
        }
        // This compares references. When query is not the same object as lastQuery, query takes
        // the new value and a SearchableList reloads.
        if (query != lastQuery) {
            query = lastQuery;
            if (this instanceof SearchableList) {
                ((SearchableList) this).reloadData();
            }
        }
        // Rebuilding the menu recreates the search view with lastQuery as its starting text.
        if (this instanceof SearchableList)
            refreshOptionsMenu();
    }

    @Override
    public boolean onClose() {
        if (lastQuery != null) {
            lastQuery = null;
            query = null;

            FragmentActivity activity = getActivity();
            if (activity instanceof TitleProvider) {
                String title = ((TitleProvider) activity).getSearchGroup();
                if (title != null) {
                    // Stores null rather than removing the key; restoreQuery reads a null either
                    // way.
                    queryByGroup.put(title, null);
                }
            }
            if (this instanceof SearchableList) {
                ((SearchableList) this).reloadData();
            }
        }
        return false;
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // Android offers a context item to every fragment until one returns true, so inactive
        // pages return false and the visible page can handle it.
        if (!isActive) {
            return false;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key uses the runtime class name, so each subclass keeps its own choice (subclass X
        // uses "appFilter_X"). The stored ordinal indexes FilterType.values(), where All=0, User=1
        // and System=2, with User as the default.
        filter = FilterType.values()[AppPrefs.getPrefInt(
                "appFilter_" + getClass().getSimpleName(), FilterType.User.ordinal())];
        // Without this call, onCreateOptionsMenu would not be called for the fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (this instanceof SearchableList) {
            SearchableList sl = (SearchableList) this;
            inflater.inflate(MenuIds.at_process_menu, menu);
            MenuItem item = menu.findItem(ViewIds.menu_filter);
            @SuppressWarnings("unused") Context appContext = getAppContext();
            // The menu is rebuilt on every invalidation, so the old search view is released before
            // a new one replaces it.
            if (searchView != null)
                searchView.release();
            // This fragment is passed as the close, query-text and suggestion listener.
            searchView = CommonUtils.setupSearchView(getActivity(), null,
                    sl.getHintResId(), lastQuery,
                    item, this, this, this);
        }
        if (this instanceof AppFilterable) {
            inflater.inflate(MenuIds.at_menu_filter, menu);
            MenuItem item = menu.findItem(ViewIds.menu_filter_app);
            Context appContext = getAppContext();
            item.setIcon(AppUtils.getAttrResource(appContext, AttrIds.menu_filter));
            // Tinting needs Lollipop or later; older versions keep the untinted themed icon.
            // mutate() keeps the tint from changing other users of the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                item.setIcon(item.getIcon().mutate());
                switch (filter) {
                    case User:
                        item.getIcon().setTint(AppPrefs.getUserColor());
                        // Android O and later show the label as a tooltip; older versions put it
                        // in the title.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            item.setTooltipText(getString(StringIds.button_select_user));
                        else
                            item.setTitle(StringIds.button_select_user);
                        break;
                    case System:
                        item.getIcon().setTint(AppPrefs.getSystemColor());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            item.setTooltipText(getString(StringIds.text_system));
                        else
                            item.setTitle(StringIds.text_system);
                        break;
                    case All:
                        // All clears the tint, so the icon keeps its normal colour.
                        item.getIcon().setTintList(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            item.setTooltipText(getString(StringIds.button_select_all));
                        else
                            item.setTitle(StringIds.button_select_all);
                        break;
                }
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return contentView;
    }

    @Override
    public void onDestroy() {
        // The list is copied and then cleared, so it is empty afterwards. Unfinished tasks are
        // cancelled and any exception from cancel is ignored; finished tasks still in the list are
        // only logged.
        ArrayList<BackgroundTask<?, ?, ?>> tasks = new ArrayList<>(runningTasks);
        runningTasks.clear();
        int nb = tasks.size();
        if (nb != 0) {
            for (int i = 0; i < nb; i++) {
                BackgroundTask<?, ?, ?> task = tasks.get(i);
                if (task != null) {
                    if (task.status != LibTask.Status2.FINISHED) {
                        try {
                            task.cancel(false);
                        } catch (Exception ignored) {
                        }
                    } else {
                        Log.w("3c.ui", "Leaked task " + task);
                    }
                }
            }
        }
        if (getActivity() != null) {
            try {
                super.onDestroy();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Released here because the view holding the search view is being torn down.
        if (searchView != null)
            searchView.release();

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each tap moves to the next filter in a cycle, User → System → All → User; from All, one
        // tap gives User.
        if (item.getItemId() == ViewIds.menu_filter_app) {
            // Cycle through user, system and all applications
            switch (filter) {
                case User:
                    filter = FilterType.System;
                    break;
                case System:
                    filter = FilterType.All;
                    break;
                case All:
                    filter = FilterType.User;
                    break;
            }
            // The choice is saved before the menu refresh retints the icon, and before the
            // onFilterChanged hook runs.
            AppPrefs.setPrefInt("appFilter_" + getClass().getSimpleName(), filter.ordinal());

            refreshOptionsMenu();
            onFilterChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Empty hook that runs after the filter changes and is saved; subclasses apply the new filter
    // here.
    public void onFilterChanged() {
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does nothing; the search only applies on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Empty text clears the search; other text is lower-cased with the default locale, so
        // "Chrome" becomes "chrome".
        if (query.length() == 0)
            lastQuery = null;
        else
            lastQuery = query.toLowerCase(Locale.getDefault());
        this.query = lastQuery;
        FragmentActivity activity = getActivity();
        if (activity instanceof TitleProvider) {
            String title = ((TitleProvider) activity).getSearchGroup();
            if (title != null) {
                queryByGroup.put(title, lastQuery);

                // Store search string in history cursor, removing a duplicate
                // in case there is one
                SearchHistory history = new SearchHistory(getAppContext());
                // The parameter now holds the lower-cased text, so history stores the same form as
                // lastQuery.
                query = lastQuery;
                history.removeSearch(title, query);
                ContentValues values = new ContentValues();
                values.put("group_id", title);
                values.put("search_string", query);

                try {
                    history.getDB().insert("search_history", null, values);
                } catch (Exception ex) {
                    Log.w("3c.ui.utils", "Failed to store search string " + title + " / " + query, ex);
                }

                history.close();

                searchView.updateSuggestions(title);
            }
        }
        // Reload comes after the query is stored, and clearing focus then leaves the search field.
        if (this instanceof SearchableList)
            ((SearchableList) this).reloadData();
        if (searchView != null)
            searchView.clearFocus();
        return true;
    }

    @Override
    public void onResume() {
        // Without a valid activity, the restore logic is skipped.
        if (AppUtils.isInvalidActivity(getActivity())) {
            super.onResume();
            return;
        }
        Fragment parent = getParentFragment();
        // A child of an inactive paged parent waits; the parent's restoreQuery restores the
        // visible child when it activates.
        if (parent instanceof PagedSearchFragment) {
            PagedSearchFragment paged = (PagedSearchFragment) parent;
            if (!paged.isActive) {
                super.onResume();
                return;
            }
        }
        if (!isActive && pendingRefresh) {
            restoreQuery();
        }

        super.onResume();
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // Passing true submits, so onQueryTextSubmit runs with the chosen history entry.
        SearchHistoryAdapter sa = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        String text = sa.getSearchString(position);
        searchView.setQuery(text, true);

        return true;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        SearchHistoryAdapter sa = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        String text = sa.getSearchString(position);
        // Passing false only fills in the text, without running a search.
        searchView.setQuery(text, false);

        return true;
    }

    // Ordinals are stored in preferences, so reordering these constants would remap saved choices.
    public enum FilterType {
        All,
        User,
        System
    }
}
