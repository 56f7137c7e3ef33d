/*
 * Shows a searchable grid of app entries. onCreateView inflates a loading layout, opens an
 * IconCache and starts a background job, and later redraws build a fresh AppListAdapter over items
 * and the cache. A configuration change recomputes the column count and header labels.
 * findAndScroll steps through matches and remembers the last one in lastMatch, so repeated
 * searches move forward.
 */
package app.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import ccc71.searchlist.SearchFragment.FilterType;
import ccc71.searchlist.SearchableList;
import ccc71.tm.R;

import java.util.ArrayList;

public class GridFragment extends BaseFragment implements SearchableList {
    public ArrayList items;
    public GridView gridView;
    public IconCache imageCache = null;
    public int lastMatch = -1;
    // apps shown: all, user or system ones
    public FilterType appType = FilterType.All;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Until gridView is set there is nothing to lay out, and updateGridColumns would fail on
        // the null grid.
        if (this.gridView == null) {
            return;
        }
        this.updateGridColumns();
        this.gridView.setAdapter(new AppListAdapter(this, this.items, this.imageCache));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflateView(inflater, container, R.layout.at_loading);
        this.imageCache = new IconCache(this.getSafeContext(), 0);
        new BackgroundJob(1, this).executeUI(new Void[0]);
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.gridView = null;
        this.items = null;
        // The cache is created in onCreateView, so this assumes the view was created before the
        // fragment is destroyed.
        this.imageCache.close();
    }

    @Override
    public final void refreshGrid() {
        GridView gridView = this.gridView;
        if (gridView != null) {
            gridView.setAdapter(new AppListAdapter(this, this.items, this.imageCache));
        }
    }

    @Override
    public final void reloadData() {
        refreshGrid();
    }

    @Override
    public final int getHintResId() {
        return 0;
    }

    public final void findAndScroll(String text) {
        String query = text.toLowerCase();
        if (this.gridView != null && this.items != null) {
            // A first search starts at the first visible item, because the loop pre-increments;
            // later searches start just after lastMatch.
            int position = this.lastMatch;
            if (position == -1) {
                position = this.gridView.getFirstVisiblePosition() - 1;
            }
            // Matches are indexed in the adapter's own list, the one the grid scrolls through.
            ArrayList items = ((AppListAdapter) this.gridView.getAdapter()).items;
            int size = items.size();
            // Search forward from the last match, then wrap around to the start
            while (true) {
                position++;
                if (position >= size) {
                    position = -1;
                    break;
                }
                AppEntry2 entry = (AppEntry2) items.get(position);
                if (entry.label.toLowerCase().contains(query) || entry.packageName.toLowerCase().contains(query)) {
                    break;
                }
            }
            if (position == -1) {
                // The wrap rescans from index 0. Example: with 10 items, lastMatch 7 and only item
                // 3 matching, the forward pass tries 8 and 9 and hits the end, and then this pass
                // finds 3.
                for (int index = 0; index < size; index++) {
                    AppEntry2 entry = (AppEntry2) items.get(index);
                    if (entry.label.toLowerCase().contains(query) || entry.packageName.toLowerCase().contains(query)) {
                        position = index;
                        break;
                    }
                }
            }
            if (position != -1) {
                this.lastMatch = position;
                this.gridView.smoothScrollToPositionFromTop(position, 0, 250);
            }
        }
    }

    public final void updateGridColumns() {
        // Orientation 2 is landscape, which doubles the factor; the mask keeps the screen size
        // class, where 3 is large and 4 is extra large.
        int orientationFactor = this.getResources().getConfiguration().orientation == 2 ? 2 : 1;
        int screenSize = this.getResources().getConfiguration().screenLayout & 0xf;
        // Truncation gives portrait 1, 1 and 2 columns for normal, large and extra large screens,
        // and landscape 2, 3 and 4; for example, landscape large is 2 * 1.5 = 3.
        int columns = (int) (orientationFactor * (screenSize >= 4 ? 2.0 : screenSize >= 3 ? 1.5 : 1.0));
        this.gridView.setNumColumns(columns);
        switch (columns) {
            case 1:
                this.rootView.findViewById(R.id.label2).setVisibility(View.GONE);
                this.rootView.findViewById(R.id.label3).setVisibility(View.GONE);
                this.rootView.findViewById(R.id.label4).setVisibility(View.GONE);
                break;
            case 2:
                this.rootView.findViewById(R.id.label3).setVisibility(View.GONE);
                this.rootView.findViewById(R.id.label4).setVisibility(View.GONE);
                break;
            case 3:
                this.rootView.findViewById(R.id.label4).setVisibility(View.GONE);
                break;
        }
        // Show one header label per visible column
        switch (columns) {
            // Cases fall through, so four columns show labels 4, 3 and 2; the first switch has
            // already hidden any label above the column count.
            case 4:
                this.rootView.findViewById(R.id.label4).setVisibility(View.VISIBLE);
            case 3:
                this.rootView.findViewById(R.id.label3).setVisibility(View.VISIBLE);
            case 2:
                this.rootView.findViewById(R.id.label2).setVisibility(View.VISIBLE);
                break;
        }
    }
}
