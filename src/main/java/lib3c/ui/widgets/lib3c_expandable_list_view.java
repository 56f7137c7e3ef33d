/*
 * An expandable list with dividers and group indicators removed. For ExpandableAdapter instances,
 * the child-click listener is handed to the adapter instead of being registered on the list.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import ccc71.adapter.ExpandableAdapter;

public class lib3c_expandable_list_view extends ExpandableListView {
    public OnChildClickListener childClickListener;

    public lib3c_expandable_list_view(Context context) {
        this(context, null);
    }


    public lib3c_expandable_list_view(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setDivider(null);
        setChildDivider(null);
        setGroupIndicator(null);
        setIndicatorBounds(0, 0);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The listener is copied only if one was set earlier, so it reaches the adapter whichever
        // of the two setters is called first.
        if (adapter instanceof ExpandableAdapter) {
            if (childClickListener!= null)
                ((ExpandableAdapter)adapter).childClickListener = childClickListener;
        }
    }

    @Override
    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        childClickListener = onChildClickListener;
        ExpandableListAdapter adapter = this.getExpandableListAdapter();
        if (adapter instanceof ExpandableAdapter) {
            ((ExpandableAdapter)adapter). childClickListener = childClickListener;
        } else {
            // Other adapters, or no adapter yet, use the platform registration.
            super.setOnChildClickListener(onChildClickListener);
        }
    }
}
