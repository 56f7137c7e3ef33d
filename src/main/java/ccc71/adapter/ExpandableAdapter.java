/*
 * Base class for expandable lists that puts each subclass-built group and child view inside an
 * inflated frame with indicator arrows, separators and optional drop-shadow backgrounds.
 * getChildView and getGroupView are final: each inflates or reuses a frame, then calls
 * bindChildView or bindGroupView, passing the existing inner view to update or null to create one.
 * Child frames register this adapter as their click listener and carry the parent, positions and
 * ID in a tag, from which onClick rebuilds the arguments for childClickListener. The flags
 * arrowOnLeft, showIndicator and withShadow are read on every bind, so changing them takes effect
 * on the next redraw.
 */
package ccc71.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.prefs.AppPrefs;
import ccc71.res.DrawableRes;
import app.resourceids.ViewIds;
import ccc71.res.LayoutIds;

public abstract class ExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener  {

	/**
	 * When convertView is non-null, the subclass must update it in place, because the return value
	 * is then ignored. When it is null, the subclass must return a new view, which is added to the
	 * frame.
	 */
	public abstract View bindChildView(int groupPosition, int positionInGroup, View convertView, ViewGroup parent);
	public abstract View bindGroupView(int position, View convertView, ViewGroup parent);
	public ExpandableListView.OnChildClickListener childClickListener;
	public boolean arrowOnLeft = false;
	public boolean withShadow = false;
	public boolean showIndicator = true;
	public Context appContext;
	
	/**
	 * Only the application context is kept, and it is used solely for the display density when
	 * sizing shadow margins.
	 */
	public ExpandableAdapter(Context context, boolean shadows) {
		withShadow = shadows;
		appContext = context.getApplicationContext();
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int positionInGroup) {
		// Children report as not selectable, so child taps are handled by onClick on the
		// child_content container rather than by the list.
		return false;
	}

	@Override
	final public View getChildView(int groupPosition, int positionInGroup, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from( parent.getContext() );
    		convertView = li.inflate( LayoutIds.at_expandable_child, parent, false );
    		convertView.setPadding(5, 2, 5, 2);
    	}
		
		ViewGroup group = convertView.findViewById(ViewIds.child_content);
		group.setOnClickListener(this);
        // The tag array order is parent, group position, child position, ID, and it must match the
        // indices onClick reads.
        group.setTag(ViewIds.tag_list_item, new Object[]{parent, groupPosition, positionInGroup, getChildId(groupPosition, positionInGroup)});
        
		// A recycled frame already holds one bound view, which is rebound in place; a fresh frame
		// gets the newly built view added.
		if (group.getChildCount() == 1)
			bindChildView(groupPosition, positionInGroup, group.getChildAt(0), group);
		else
			group.addView(bindChildView(groupPosition, positionInGroup, null, group));
			
		// Copies the inner view's tag onto the frame so that code reading the returned view's tag
		// sees the subclass's tag.
		convertView.setTag(group.getChildAt(0).getTag());

		// update separator transparency according to the child position
        View sep = convertView.findViewById(ViewIds.sep);
        // The first child's separator is fully opaque and later children's are at half alpha.
        if (positionInGroup == 0)
        	sep.setAlpha(1.0f);
        else
        	sep.setAlpha(0.5f);
	
        if (withShadow) {
			// update drop shadow
			if (isLastChild) 
				convertView.setBackgroundResource(AppPrefs.isLightTheme()?DrawableRes.drop_shadow_child_light:DrawableRes.drop_shadow_child_dark);
			else
				convertView.setBackgroundResource(AppPrefs.isLightTheme()?DrawableRes.drop_shadow_childs_light:DrawableRes.drop_shadow_childs_dark);
			
	        // and the separator margin to see the shadow
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sep.getLayoutParams();
	        // The 2dp bottom margin is converted to pixels, for example density 2.0 gives 4px,
	        // leaving room to see the shadow under the separator.
	        float scale = appContext.getResources().getDisplayMetrics().density;
			params.setMargins(0, 0, 0, (int)(2*scale));
        } else {
        	// Without shadows the margin is reset to 0, so a recycled frame never keeps a shadow
        	// margin.
        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sep.getLayoutParams();
        	params.setMargins(0, 0, 0, 0);
        }

		return convertView;
	}

	@Override
	final public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from( parent.getContext() );
    		convertView = li.inflate( LayoutIds.at_expandable_group, parent, false );
    	}
		
        /*** hide the unused indicator, show the used one ***/
		AppCompatImageView imageLeft = convertView.findViewById(arrowOnLeft?ViewIds.group_img_right:ViewIds.group_img_left);
		// imageLeft is the unused slot and imageRight the used one, not screen positions: when
		// arrowOnLeft is set, imageRight is the group_img_left view.
		imageLeft.setVisibility(View.GONE);
		AppCompatImageView imageRight = convertView.findViewById(arrowOnLeft?ViewIds.group_img_left:ViewIds.group_img_right);
        if (showIndicator)
        	imageRight.setVisibility(View.VISIBLE);
        else
        	imageRight.setVisibility(View.GONE);

        /*** add the item, or update the current item ***/
        ViewGroup group = convertView.findViewById(ViewIds.group_content);
        if (group.getChildCount() == 1)
			bindGroupView(position, group.getChildAt(0), group);
        else
			group.addView(bindGroupView(position, null, group));
        convertView.setTag(group.getChildAt(0).getTag());
        
        boolean light_theme = AppPrefs.isLightTheme();
		// The parent-shadow background is used only when the group is expanded and has children,
		// so it joins the child shadows below; otherwise a standalone shadow is used.
		if (withShadow) {
			// update drop shadow
	        if (isExpanded && getChildrenCount(position) > 0)
	        	convertView.setBackgroundResource(light_theme?DrawableRes.drop_shadow_parent_light:DrawableRes.drop_shadow_parent_dark);
	        else
	        	convertView.setBackgroundResource(light_theme?DrawableRes.drop_shadow_light:DrawableRes.drop_shadow_dark);
		}
		
		/*** update indicator image ***/
		if (arrowOnLeft) {
			// A left-side arrow uses the navigation collapse/expand icons, and a right-side one
			// uses the selector icons; both follow the light or dark theme.
			if (isExpanded)
				imageRight.setImageResource(light_theme?DrawableRes.navigation_collapse_light:DrawableRes.navigation_collapse);
			else
				imageRight.setImageResource(light_theme?DrawableRes.navigation_expand_light:DrawableRes.navigation_expand);
		} else {
			if (isExpanded)
				imageRight.setImageResource(light_theme?DrawableRes.ic_selector_expanded_light:DrawableRes.ic_selector_expanded);
			else
				imageRight.setImageResource(light_theme?DrawableRes.ic_selector_collapsed_light:DrawableRes.ic_selector_collapsed);
		}

		/*** update indicator: it's used or not ***/
		if (showIndicator) {
			// INVISIBLE rather than GONE keeps the arrow's space, so childless groups stay aligned
			// with groups that show an arrow.
			if (getChildrenCount(position) == 0)
				imageRight.setVisibility(View.INVISIBLE);
			else
				imageRight.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
    
	@Override
	public void onClick(View view) {
		if (childClickListener != null) {
			Object[] values = (Object[])view.getTag(ViewIds.tag_list_item);
			
			// The stored parent is walked up until an ExpandableListView is found; if there is
			// none, list ends as null and null is passed on.
			View list = (View)values[0];
			int groupPosition = (Integer)values[1];
			int childPosition = (Integer)values[2];
			long id = (Long)values[3];
			// walk up to the enclosing expandable list
			while (list != null && !(list instanceof ExpandableListView))
				list = (View)list.getParent();

			// The clicked view passed on is the content container's parent, the inflated frame,
			// not the container itself.
			childClickListener.onChildClick((ExpandableListView)list, (View)view.getParent(), groupPosition, childPosition, id);
		}
	}

}
