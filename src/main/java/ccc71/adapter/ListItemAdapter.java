/*
 * Wraps each row built by bindItemView in an inflated frame with a separator, and routes taps on
 * the frame's content container to itemClickListener. getView is final: it reuses or inflates the
 * frame, then gives bindItemView the existing inner view to update, or null to build one. The
 * click tag stores parent, position and ID, which onClick reads back after walking up to the
 * enclosing ListView.
 */
package ccc71.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.resourceids.ViewIds;
import ccc71.res.LayoutIds;

public abstract class ListItemAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {

    public abstract View bindItemView(int position, View convertView, ViewGroup parent);
   	public AdapterView.OnItemClickListener itemClickListener;

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	final public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from( parent.getContext() );
    		convertView = li.inflate( LayoutIds.at_list_child, parent, false );
    		convertView.setPadding(5, 2, 5, 2);
    	}
		
		ViewGroup group = convertView.findViewById(ViewIds.child_content);
		group.setOnClickListener(this);
        // The tag array order, parent, position, ID, must match the indices onClick reads.
        group.setTag(ViewIds.tag_list_item, new Object[]{parent, position, getItemId(position)});
        group.setOnTouchListener(this);

        if (group.getChildCount() == 1)
			bindItemView(position, group.getChildAt(0), group);
        else
			group.addView(bindItemView(position, null, group));

		convertView.setTag(group.getChildAt(0).getTag());
        
		// hide the separator on the first item
        View sep = convertView.findViewById(ViewIds.sep);
        // The first row hides its separator, so separators appear only between rows.
        if (position == 0)
        	sep.setVisibility(View.GONE);
        else
        	sep.setVisibility(View.VISIBLE);
	
		return convertView;
	}
    
	@Override
	public void onClick(View view) {
		if (itemClickListener != null) {
			Object[] values = (Object[])view.getTag(ViewIds.tag_list_item);
			
			View list = (View)values[0];
			int position = (Integer)values[1];
			long id = (Long)values[2];
			// walk up to the enclosing list
			while (list != null && !(list instanceof ListView))
				list = (View)list.getParent();

			itemClickListener.onItemClick((AdapterView<?>)list, (View)view.getParent(), position, id);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so click handling still runs.
		return false;
	}
}
