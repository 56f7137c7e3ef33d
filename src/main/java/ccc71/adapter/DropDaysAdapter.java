package ccc71.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ccc71.prefs.AppPrefs;

import java.lang.ref.WeakReference;

import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_drop_days;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Adapter for the days drop-down
 */
public class DropDaysAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
	// the text size
	public float textSize;
	// pointer to the linked drop-down
	public WeakReference<lib3c_drop_days> ownerRef = null;
	// the list to display
	public String[] labels = null;
	// the check state for each item of the list
	public boolean[] checkedStates = null;
	// the text color for each label
	public int[] itemColors = null;
	// the default text color
	public int defaultTextColor;
	
	/**
	 * Constructor
	 * @param drop the drop-down linked to this adapter
	 * @param labels the list of string to display
	 * @param colors the corresponding label colors
	 */
	public DropDaysAdapter(lib3c_drop_days drop, String[] labels, int[] colors) {
		// save the linked drop-down
		this.ownerRef = new WeakReference<lib3c_drop_days>(drop);
		// default text color depends on the theme
		Context context = drop.getContext();
		defaultTextColor = drop.getTextColors().getDefaultColor();
		if (AppPrefs.isLightTheme()) {
			defaultTextColor = context.getResources().getColor(android.R.color.background_dark);
		} else {
			defaultTextColor = context.getResources().getColor(android.R.color.background_light);
		}
		
		// Null labels become an empty list, so getCount returns 0. checkedStates is sized from
		// this array, so both always have the same length and start all false.
		if (labels != null)
			this.labels = labels;
		else
			this.labels = new String[0];
		// create an array with "not selected" for each entry
		this.checkedStates = new boolean[this.labels.length];
		
		// save custom text colors 
		this.itemColors = colors;
		// save text size
		textSize = drop.getTextSize();
	}

    /**
     * Ids are positions, so they stay stable only while the labels array is not replaced.
     */
    @Override
	public boolean hasStableIds() {
		return true;
	}
    
	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override    
	public View getView(final int position, View convertView, ViewGroup parent) {
		lib3c_check_box check = null;
		TextView text = null;
		LinearLayout layout;
		
		// get linked drop-down
		lib3c_drop_days drop = ownerRef.get();
		// The drop-down is only weakly held. Once it is gone, return the recycled view or an empty
		// placeholder; the result is null only when both convertView and parent are null.
		if (drop == null) {
			// not ready yet
			if (convertView != null)
				return convertView;
			
			if (parent != null)
				return new View(parent.getContext());
			
			return convertView;
		}
		Context context = drop.getContext();
		if (context == null) {
			if (convertView != null)
				return convertView;
			
			if (parent != null)
				return new View(parent.getContext());
			
			return convertView;
		}
		
		// reuse the existing views
		if (convertView != null) {
			// Reused rows must have the layout built below: check box at child 0, text at child 1.
			layout = (LinearLayout)convertView;
			check = (lib3c_check_box)layout.getChildAt(0);
			text = (TextView)layout.getChildAt(1);
		} else {
			// create a text + a check view inside a linear layout view
			layout = new LinearLayout(drop.getContext());
			
			check = new lib3c_check_box(context);
			check.setPreventTouch(true);
			check.setOnCheckedChangeListener(this);
			// The row's tag holds its check box, so onClick can reach it from the clicked row.
			layout.setTag(check);
			layout.addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			text = new lib3c_text_view(context);
			layout.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// textSize came from getTextSize, which is in pixels, hence COMPLEX_UNIT_PX.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			
			// Converts dp to pixels and truncates: at density 1.5, 5 becomes 7 px and 15 becomes
			// 22 px.
			float scale = context.getResources().getDisplayMetrics().density;
			int padding5 = (int)(5*scale);
			int padding15 = (int)(15*scale);
			text.setPadding(padding5, padding15, padding15, padding5);
			text.setGravity(Gravity.CENTER);
			
			layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// update check
		check.setTag(position);
		// setChecked fires onCheckedChanged, which reads the tag. The tag is set first, so a
		// recycled check box writes into this row's slot, not its previous one.
		check.setChecked(checkedStates[position]);
		
		// update text
		text.setText(labels[position]);
		
		// update item color
		if (itemColors == null || itemColors[position] == 0) {
			// A color of 0 means "use the default". When itemColors is non-null it must be at
			// least as long as labels.
			text.setTextColor(defaultTextColor);
		} else {
			text.setTextColor(itemColors[position]);
		}
		// update click listener
		layout.setOnClickListener(this);
		
		return layout;
	}

	/**
	 * Toggle the check state when the row is clicked
	 */
	@Override
	public void onClick(View v) {
		lib3c_check_box check = (lib3c_check_box)v.getTag();
		int position = (Integer)check.getTag();
		// setChecked also fires onCheckedChanged, which stores the same value again.
		checkedStates[position] = !checkedStates[position];
		check.setChecked(checkedStates[position]);
	}

	/**
	 * Store the new check state of the item
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int position = (Integer)buttonView.getTag();
		checkedStates[position] = isChecked;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so normal click handling still runs.
		return false;
	}
}
