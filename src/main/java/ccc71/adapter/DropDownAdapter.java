package ccc71.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.support.ConfirmDialog;
import ccc71.prefs.AppPrefs;
import ccc71.res.DrawableRes;
import ccc71.ui2.AppUtils;

import java.lang.ref.WeakReference;

import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Standard drop down for Strings
 */
public class DropDownAdapter extends BaseAdapter {

	/**
	 * Notified with the row index when that row's exclude image is used, either after confirmation
	 * or directly.
	 */
	public interface ItemPickListener {
		/**
		 * Called when the user click the action button
		 * @param which the index of the item being picked
		 */
		void onItemPicked(int which);
	}

	// the text size
	public float textSize;
	// pointer to the linked drop-down
	public WeakReference<lib3c_drop_down> ownerRef = null;
	// the list to display
	public String[] labels = null;
	// the text color for each label
	public int[] itemColors = null;
	// the default text color
	public int defaultTextColor;
	// the selected index
	public int selectedPosition;
	// the listener notified when an item is picked
	public ItemPickListener pickListener = null;

	
	/**
	 * Constructor
	 * @param drop the drop-down linked to this adapter
	 * @param labels the list of string to display
	 * @param colors the corresponding label colors
	 */
	public DropDownAdapter(lib3c_drop_down drop, String[] labels, int[] colors) {
		// save the linked drop-down
		this.ownerRef = new WeakReference<>(drop);
		// default text color depends on the theme
		Context context = drop.getContext();
		defaultTextColor = drop.getTextColors().getDefaultColor();
		if (AppPrefs.isLightTheme()) {
			defaultTextColor = context.getResources().getColor(android.R.color.background_dark);
		} else {
			defaultTextColor = context.getResources().getColor(android.R.color.background_light);
		}
		
		// Null labels become an empty list, so getCount returns 0.
		if (labels != null)
			this.labels = labels;
		else
			this.labels = new String[0];
		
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
		TextView text = null;
		LinearLayout layout;
		
		// get linked drop-down
		final lib3c_drop_down drop = ownerRef.get();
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
			layout = (LinearLayout)convertView;
			int index = 0;
			// With showExclude, child 0 is the exclude image and the text is child 1. The flag
			// must not change between creating and reusing a row, or the cast below fails.
			if (drop.showExclude) {
				@SuppressWarnings("unused")
				AppCompatImageView image = (AppCompatImageView)layout.getChildAt(index);
				image.setTag(position);
				index++;
			}
			text = (TextView) layout.getChildAt(index);
			text.setTypeface(Typeface.DEFAULT, 0);
			// The one-argument setTextSize uses scaled-pixel units; for example, a font size of 20
			// gives 14 sp.
			text.setTextSize(AppPrefs.getFontSize() * 0.7f);
		} else {
			// create a text view, and an image to exclude maybe
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// These margins are raw pixels, not scaled by density.
			layoutParams.setMargins(5, 2, 5, 2);

			layout = new LinearLayout(drop.getContext());
			
			if (drop.showExclude) {
				AppCompatImageView image = new AppCompatImageView(context);
				image.setImageResource(DrawableRes.exclude_active);
				image.setScaleType(AppCompatImageView.ScaleType.FIT_CENTER);
				image.setTag(position);
				layout.addView(image, layoutParams);
	
				image.setOnClickListener((View.OnClickListener) v -> {
                    // Re-read at click time because the drop-down may have been collected since
                    // the row was built.
                    lib3c_drop_down drop1 = ownerRef.get();
                    if (drop1 == null)
                        return;
                    final int which = (Integer) v.getTag();

                    Activity activity = drop1.getActivity();
                    if (activity != null) {
                        activity.setTheme(AppUtils.getActivityTheme());
                        // With an activity, the pick is reported only after the user confirms in
                        // the dialog.
                        new ConfirmDialog(activity, drop.excludeConfirmKey, drop.excludeConfirmMessage, doIt -> {
                            if (doIt) {
                                if (pickListener != null)
                                    pickListener.onItemPicked(which);
                            }
                        });
                    } else if (pickListener != null) {
                        // Without an activity, no dialog can be shown, so the pick is reported
                        // directly.
                        pickListener.onItemPicked(which);
                    }
                });
			}

			text = new lib3c_text_view(context);
			layout.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// textSize came from getTextSize, which is in pixels, hence COMPLEX_UNIT_PX.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			
			float scale = context.getResources().getDisplayMetrics().density;
			int padding5 = (int)(5*scale);
			int padding15 = (int)(15*scale);
			// 5 dp on the sides and 15 dp top and bottom, truncated: at density 1.5 that is 7 px
			// and 22 px.
			text.setPadding(padding5, padding15, padding5, padding15);
			text.setGravity(Gravity.CENTER);
			
			layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		
		// update highlight color
		if (selectedPosition == position)
			layout.setBackgroundColor(AppPrefs.getDefaultColor());
		else
			layout.setBackgroundColor(1);
		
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

		return layout;		
	}
}
