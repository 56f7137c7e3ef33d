/*
 * Dialog activity for editing an app list filter: an app type of user, system or all, a text query
 * with saved suggestions, and tags that are each included, excluded or unset. onCreate seeds the
 * controls from the "filterType", "textFilter" and "filterTags" extras and starts TagLoadTask to
 * fill the tag grid. The OK button packs the controls back into a result intent under the same
 * keys. The tri-state "none" box is cleared by a tag change, and checking it resets every tag.
 */
package lib3c.ui.apps;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import app.core.AppType;
import core.BaseFilterDialog;
import core.CheckedStateListener;
import core.CloseListener;
import app.core.ComponentDatabase;
import core.QueryListener;
import core.SuggestionListener;
import core.SuggestionsAdapter;
import core.TagAdapter;
import core.TagLoadTask;

import ccc71.tm.R;

import java.util.ArrayList;
import java.util.HashMap;

import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_full_size_grid_view;
import lib3c.ui.widgets.lib3c_search_view;

public class lib3c_filter_dialog
extends BaseFilterDialog
implements CompoundButton.OnCheckedChangeListener, QueryListener, CloseListener, SuggestionListener, CheckedStateListener
{
    public lib3c_search_view searchView;
    public lib3c_check_box noneCheckBox;
    /**
     * Current app type, kept in step with the user and system boxes by onCheckedChanged, which
     * never lets both end up unchecked.
     */
    public AppType filterType;
    /**
     * Clear button inside the search view; its clicks reach onClick under R.id.search_close_btn.
     */
    public View searchCloseButton;

    @Override
    public final void onDestroy() {
        searchView.closeSuggestions();
        super.onDestroy();
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onQueryTextSubmit(String query) {
        ComponentDatabase cache = new ComponentDatabase(getApplicationContext());
        // The query is stored as an "app_filter" suggestion, and the adapter is reloaded only when
        // addEntry returns true.
        boolean added = cache.addEntry("app_filter", query);
        cache.close();
        if (added) {
            searchView.getSuggestionsAdapter().c(searchView.suggestionsDb.getEntries("app_filter"));
        }
        lib3c_search_view searchView = this.searchView;
        // Hide soft keyboard
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            // The view is selected after the keyboard is hidden; any exception from the input
            // method service is swallowed, so submitting never fails because of it.
            searchView.setSelected(true);
        } catch (Exception e) {}
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // An empty query shows the close button again and reports the change as handled; other
        // text returns false and leaves handling to the search view.
        if (newText == null || newText.length() == 0) {
            searchCloseButton.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public final void onSuggestionSelect(int position) {
        SuggestionsAdapter adapter = (SuggestionsAdapter)searchView.getSuggestionsAdapter();
        String query = adapter.getSuggestion(position);
        searchView.setQuery(query, false);
    }

    @Override
    public final void onSuggestionClick(int position) {
        SuggestionsAdapter adapter = (SuggestionsAdapter)searchView.getSuggestionsAdapter();
        String query = adapter.getSuggestion(position);
        // Passes true where onSuggestionSelect passes false, so a click also submits the
        // suggestion rather than only filling the field.
        searchView.setQuery(query, true);
    }

    @Override
    public final void onCheckedStateChanged(lib3c_check_box checkBox, Boolean checked) {
        // Null and false leave the "none" box untouched; only a box turned on clears its checked
        // and indeterminate states.
        if (checked != null && checked) {
            noneCheckBox.setChecked(false);
            noneCheckBox.setIndeterminate(false);
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Example: with both boxes checked (All), unchecking user forces system on and sets
        // System, and checking user again then sees System and widens back to All. Checking a box
        // while the type is already All or its own type changes nothing.
        int id = buttonView.getId();
        if (id == R.id.cb_user) {
            if (!isChecked) {
                CheckBox checkBoxS = findViewById(R.id.cb_system);
                checkBoxS.setChecked(true);
                filterType = AppType.System;
                return;
            } else if (filterType == AppType.System) {
                filterType = AppType.All;
                return;
            }
        } else if (id == R.id.cb_system) {
            if (!isChecked) {
                CheckBox checkBoxU = findViewById(R.id.cb_user);
                checkBoxU.setChecked(true);
                filterType = AppType.User;
                return;
            } else if (filterType == AppType.User) {
                filterType = AppType.All;
                return;
            }
        } else if (id == R.id.button_none) {
            // Setting every tag state to 0 leaves OK with no tags to write, so the result falls
            // back to "none"; unchecking the box restores no tags.
            if (isChecked) {
                // empty all tags !
                GridView gv = (lib3c_full_size_grid_view) findViewById(R.id.gv_data);
                if (gv != null) {
                    TagAdapter adapter = (TagAdapter) gv.getAdapter();
                    if (adapter != null) {
                        ArrayList items = adapter.items;
                        for (String item : (ArrayList<String>) items) {
                            // reset tag state
                            adapter.tagStates.put(item, 0);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            return;
        } else {
            // Any other checkbox, such as a tag in the grid, clears the "none" state.
            noneCheckBox.setChecked(false);
            noneCheckBox.setIndeterminate(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_ok) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("filterType", filterType);
            returnIntent.putExtra("textFilter", searchView.getQuery().toString());

            // Transforms filter tags to CSV
            StringBuilder tags = new StringBuilder();
            GridView gv = (lib3c_full_size_grid_view) findViewById(R.id.gv_data);
            // Without the grid or its adapter, an empty map is used, so the tag result depends on
            // the "none" box alone.
            TagAdapter adapter = gv != null ? (TagAdapter) gv.getAdapter() : null;
            HashMap<String, Integer> adapterMap = adapter != null ? adapter.tagStates : new HashMap<>();
            for (String tag : adapterMap.keySet()) {
                Integer tagState = adapterMap.get(tag);
                // State -1 is written as "-tag", any other nonzero state as the plain tag, and 0
                // or null is skipped. Example: {a:1, b:-1, c:0} gives "a,-b", though the order
                // follows HashMap iteration and is not fixed.
                if (tagState != null && tagState != 0) {
                    if (tags.length() != 0) tags.append(",");
                    if (tagState == -1) tags.append("-");
                    tags.append(tag);
                }
            }
            // Indeterminate is tested before checked, so an indeterminate box gives "-none";
            // either value is used only when no tag is set.
            if (tags.length() == 0 && noneCheckBox.indeterminate) {
                returnIntent.putExtra("filterTags", "-none");
            } else if (tags.length() == 0 && noneCheckBox.isChecked()) {
                returnIntent.putExtra("filterTags", "none");
            } else {
                // Return CSV list of public filtered tags
                returnIntent.putExtra("filterTags", tags.toString());
            }
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
        else if (id == R.id.button_cancel) {
            finish();
        }
        else if (id == R.id.search_close_btn) {
            // Clearing the query runs the same keyboard hiding and selection as a submit.
            searchView.setQuery("", false);
            lib3c_search_view searchView = this.searchView;
            // Hide soft keyboard
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                searchView.setSelected(true);
            } catch (Exception e) {}
        } else super.onClick(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPositiveButton(android.R.string.ok, this);

        setNegativeButton(android.R.string.cancel, this);

        // Get starting parameters
        Intent intent = getIntent();
        // Without an intent there are no starting values, so the dialog closes before its layout
        // is inflated.
        if (intent == null) { finish(); return; }

        setContentView(R.layout.manage_filter_limited);
        setTitleView(R.layout.manage_filter_title);

        // Set Application filter
        filterType = (AppType) intent.getSerializableExtra("filterType");

        // Set up the SearchView
        searchView = findViewById(R.id.et_text_filter);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Assign the component name of the SearchableActivity to the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        searchCloseButton = searchView.findViewById(R.id.search_close_btn);
        searchCloseButton.setOnClickListener(this);
        searchView.setInputType(0x000800B1);
        searchView.setOnSuggestionListener(this);
        searchView.setQuery(intent.getStringExtra("textFilter"), false);
        searchView.clearFocus();

        searchView.openSuggestions("app_filter");

        noneCheckBox = findViewById(R.id.button_none);
        noneCheckBox.setOnCheckedChangeListener(this);
        noneCheckBox.setAllowIndeterminate(true);

        String tagFilter = intent.getStringExtra("filterTags");

        // A missing "filterTags" extra hides the tag header and the grid, and no task is started.
        if (tagFilter == null) {
            findViewById(R.id.list_tags).setVisibility(View.GONE);
            findViewById(R.id.gv_data).setVisibility(View.GONE);
        } else {
            // "none" checks the box and "-none" makes it indeterminate; either one is passed on as
            // excluding, along with the raw string.
            boolean excluding = tagFilter.equals("none") || tagFilter.equals("-none");
            if (excluding) {
                if (tagFilter.equals("none"))
                    noneCheckBox.setChecked(true);
                else
                    noneCheckBox.setIndeterminate(true);
            }
            TagLoadTask task = new TagLoadTask(this, excluding, tagFilter);
            task.execute();
        }

        // checked user apps
        lib3c_check_box checkBoxU = findViewById(R.id.cb_user);
        // Listeners are attached only after the initial state is set, so seeding the boxes does
        // not run onCheckedChanged. A null filterType (no extra) leaves both boxes unchecked.
        checkBoxU.setChecked(filterType == AppType.All || filterType == AppType.User);
        checkBoxU.setOnCheckedChangeListener(this);

        // checked system apps
        lib3c_check_box checkBoxS = findViewById(R.id.cb_system);
        checkBoxS.setChecked(filterType == AppType.All || filterType == AppType.System);
        checkBoxS.setOnCheckedChangeListener(this);
    }
}
