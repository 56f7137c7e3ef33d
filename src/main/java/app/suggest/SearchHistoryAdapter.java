/*
 * Shows one group's search history in a list, each row with its search text, a delete icon and a
 * drop-shadow background picked from its place in the list. Filtering goes through runQuery, which
 * wraps the source cursor in a FilteredCursor that maps visible positions to matching source rows
 * in memory instead of querying again. Tapping a row's delete icon removes that search, queries
 * the group again and makes the new cursor the source. The adapter owns sourceCursor: changeCursor
 * never closes it, and releaseCursors must be called to close it together with the current cursor.
 */
package app.suggest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cursoradapter.widget.CursorAdapter;

import ccc71.prefs.AppPrefs;
import ccc71.res.DrawableRes;
import app.resourceids.ViewIds;
import ccc71.res.LayoutIds;
import ccc71.ui2.AppUtils;

public class SearchHistoryAdapter extends CursorAdapter implements FilterQueryProvider, View.OnClickListener {

    /**
     * Read-only view of a cursor that exposes only rows whose text column contains the filter,
     * ignoring case, with positions renumbered from zero.
     */
    public static class FilteredCursor extends CursorWrapper {
        public int[] positions;
        public int position = 0;
        public int count;
        public String filter;
        public int column;

        /**
         * Closing a filter result, as changeCursor does when a newer one replaces it, must not
         * close the wrapped source cursor that later filters reuse.
         */
        @Override
        public void close() {
            // empty close
        }

        public FilteredCursor(Cursor cursor, String match, int columnIndex) {
            super(cursor);
            // A null match would throw here, which is why runQuery never passes one.
            filter = match.toLowerCase();
            column = columnIndex;

            // Example: source rows "wifi", "Battery", "cpu wifi" with filter "WiFi" give positions
            // [0, 2] and count 2. Only the first count entries of positions are used.
            if (filter.length() != 0) {
                count = super.getCount();
                positions = new int[count];
                for (int index = 0; index < count; index++) {
                    super.moveToPosition(index);
                    if (getString(column).toLowerCase().contains(filter)) {
                        positions[position++] = index;
                    }
                }
                // position served as the write index during the scan and is reset to the first
                // filtered row afterwards.
                count = position;
                position = 0;
                // Scanning moved the wrapped cursor to the last source row, so it is moved back to
                // the start.
                super.moveToFirst();
            } else {
                // empty filter: every row matches
                position = 0;
                count = super.getCount();
                positions = new int[count];
                for (int index = 0; index < count; index++) {
                    positions[index] = index;
                }
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public boolean move(int offset) {
            return moveToPosition(position + offset);
        }

        @Override
        public boolean moveToFirst() {
            return moveToPosition(0);
        }

        @Override
        public boolean moveToLast() {
            return moveToPosition(count - 1);
        }

        @Override
        public boolean moveToNext() {
            return moveToPosition(position + 1);
        }

        @Override
        public boolean moveToPrevious() {
            return moveToPosition(position - 1);
        }

        /**
         * Out-of-range targets return false and leave the current position unchanged. Otherwise
         * the wrapped cursor moves to the mapped source row, e.g. position 1 above moves to source
         * row 2.
         */
        @Override
        public boolean moveToPosition(int toPosition) {
            if (toPosition >= count)
                return false;
            if (toPosition < 0)
                return false;
            int[] p = positions;
            position = toPosition;
            return super.moveToPosition(p[position]);
        }
    };

    public TextView textView;
    public String groupId;
    public Context context;

    public Cursor sourceCursor;

    /**
     * Reads from the adapter's current cursor, so with a filter active the position is a filtered
     * index. Returns an empty string when no cursor is set.
     */
    @SuppressLint("RestrictedApi")
    public String getSearchString(int position) {
        String searchString = "";
        if (mCursor != null) {
            mCursor.moveToPosition(position);
            searchString = mCursor.getString(mCursor.getColumnIndex("search_string"));
        }
        return searchString;
    }

    /**
     * For three rows this gives parent, childs and child backgrounds in that order, and a lone row
     * gets the plain drop shadow, each in the light or dark variant of the theme.
     */
    public final void setItemBackground(View rowView, int position, int total) {
        if (position == 0) {
            // first item
            if (position == total - 1) {
                // single item
                if (AppPrefs.isLightTheme())
                    rowView.setBackgroundResource(DrawableRes.drop_shadow_light);
                else
                    rowView.setBackgroundResource(DrawableRes.drop_shadow_dark);
            } else {
                // first item
                if (AppPrefs.isLightTheme())
                    rowView.setBackgroundResource(DrawableRes.drop_shadow_parent_light);
                else
                    rowView.setBackgroundResource(DrawableRes.drop_shadow_parent_dark);
            }
        } else if (position == total - 1) {
            // last item
            if (AppPrefs.isLightTheme())
                rowView.setBackgroundResource(DrawableRes.drop_shadow_child_light);
            else
                rowView.setBackgroundResource(DrawableRes.drop_shadow_child_dark);
        } else {
            // middle item
            if (AppPrefs.isLightTheme())
                rowView.setBackgroundResource(DrawableRes.drop_shadow_childs_light);
            else
                rowView.setBackgroundResource(DrawableRes.drop_shadow_childs_dark);
        }
    }


    /**
     * Automatic requery is off, and the adapter registers itself so that filtering calls runQuery.
     */
    public SearchHistoryAdapter(Context context, Cursor cursor, String groupId) {
        super(context, cursor, false);
        this.context = context;
        this.groupId = groupId;
        this.sourceCursor = cursor;
        setFilterQueryProvider(this);
        Log.w("3c.ui.utils", "Creating " + this);
    }

    @SuppressLint("RestrictedApi")
    public void releaseCursors() {
        // must use super for swapping, otherwise cursor get closed
        Cursor currentCursor = null;
        try {
            // Any error from the swap is ignored so that the source cursor below is still closed.
            currentCursor = super.swapCursor(null);
        } catch (Throwable ignored) {
        }

        // must release the original cursor ourselves, as swapping it null won't close it
        if (sourceCursor != currentCursor && sourceCursor != null) {
            sourceCursor.close();
        }

        // When the current cursor is the source, the check above skipped it, so it is closed
        // exactly once here.
        if (currentCursor != null) {
            currentCursor.close();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            String searchString = cursor.getString(cursor.getColumnIndex("search_string"));
            ((TextView) view.findViewById(ViewIds.text)).setText(searchString);
            // Recycled row views are rebound with a new position, so the background is chosen
            // again on every bind.
            setItemBackground(view, cursor.getPosition(), cursor.getCount());
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        try {
            // must use super for swapping, otherwise cursor get closed
            Cursor oldCursor = null;
            // Swapping in the cursor that is already current is skipped, but the list is still
            // refreshed.
            if (cursor != mCursor)
                oldCursor = super.swapCursor(cursor);
            // The source cursor stays open for later filters, and a FilteredCursor's close does
            // nothing, so this mainly closes other old cursors.
            if (oldCursor != null && oldCursor != sourceCursor && oldCursor != cursor) {
                oldCursor.close();
            }
            notifyDataSetChanged();
        } catch (Throwable e) {
            Log.w("3c.ui.utils", "Failed to set filter " + cursor, e);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.at_search_item, parent, false);

        // Holds only the text view of the most recently inflated row.
        textView = (TextView) view.findViewById(ViewIds.text);

        ImageView deleteView = (AppCompatImageView) view.findViewById(ViewIds.img);
        // The tag links each delete icon to its own row's text view, so onClick reads the text of
        // the row that was tapped.
        deleteView.setTag(textView);
        deleteView.setOnClickListener(this);

        AppUtils.applyStyle(context, (ViewGroup) view);

        if (cursor != null) {
            setItemBackground(view, cursor.getPosition(), cursor.getCount());
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        String search = ((TextView) v.getTag()).getText().toString();

        // Uses its own database holder, opened and closed around the delete and the new query.
        SearchHistory history = new SearchHistory(context);

        Log.w("3c.ui.utils", "Removing " + search + " from search list for id " + groupId);
        history.removeSearch(groupId, search);
        // The empty pattern fetches every remaining search of the group, which replaces the source
        // that filters run on.
        Cursor newCursor = history.findSearches(groupId, "");
        // the rows are read now, while the database is still open
        if (newCursor != null) newCursor.getCount();
        history.close();
        changeCursor(newCursor);
        // The old source is closed here because changeCursor deliberately leaves source cursors
        // open.
        if (sourceCursor != null && sourceCursor != newCursor) {
            sourceCursor.close();
        }
        sourceCursor = newCursor;
    }

    @Override
    public Cursor runQuery(CharSequence filter) {
        Cursor resultCursor = null;
        // A null filter shows the full source, and without a source no cursor is returned.
        if (filter == null) {
            // null filter : return full cursor
            return sourceCursor;
        } else if (sourceCursor != null) {
            // use filtered query helper
            resultCursor = new FilteredCursor(sourceCursor, filter.toString(), 1);
            Log.w("3c.ui.utils", "Created filter cursor " + resultCursor + " from " + sourceCursor + " and " + filter.toString());
        }

        return resultCursor;
    }


}
