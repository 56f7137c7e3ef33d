package app.core;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.CommonUtils;

import apps.PackageUtils;

import ccc71.adapter.ExpandableAdapter;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Expandable list adapter showing the components of a package as groups and
 * their name/value details as children. Reuses views where possible.
 */
public final class ComponentAdapter extends ExpandableAdapter {

	public final LinearLayout.LayoutParams groupParams;
	public final LinearLayout.LayoutParams childParams;
	public final ComponentInfo[] components;
	public final HashMap childMap;
	public final float density;
	public final boolean compactLayout;
	public final WeakReference listenerRef;
	public Drawable defaultIcon;
	public boolean showStart;

	/**
	 * Initializes a new {@code ComponentAdapter} with the required data structures and UI configuration.
	 *
	 * @param componentEventFragment source fragment.
	 * @param componentInfos array list of component metadata to display.
	 * @param componentDetails mapping of component names to their additional details.
	 * @param showStart whether the start icon is shown for exported components.
	 */
	public ComponentAdapter(ComponentEventFragment componentEventFragment, ComponentInfo[] componentInfos, HashMap componentDetails, boolean showStart) {
		super(componentEventFragment.getActivity(), true);
		this.defaultIcon = null;
		// Group rows fill the width and wrap their height. Detail cells wrap in both directions.
		this.groupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.showStart = false;
		// Held weakly, so the adapter does not keep the fragment alive. The fragment must
		// implement OnCheckedChangeListener for the cast when binding checkboxes.
		this.listenerRef = new WeakReference(componentEventFragment);
		// Compact rows show the detail name and value as text. Other rows show an icon and the
		// name, and the value goes into the icon's tag.
		this.compactLayout = CommonUtils.hasLargeScreen(this.appContext);
		this.components = componentInfos;
		this.childMap = componentDetails;
		this.density = this.appContext.getResources().getDisplayMetrics().density;
		// dp to pixels with truncation. At density 2.0 this gives 4px vertically and 10px
		// horizontally. At 1.33 it gives 2 and 6.
		int margin = (int)(2.0f * this.density);
		this.groupParams.bottomMargin = margin;
		this.groupParams.topMargin = margin;
		this.groupParams.gravity = Gravity.CENTER_VERTICAL;
		this.childParams.bottomMargin = margin;
		this.childParams.topMargin = margin;
		margin = (int)(5.0f * this.density);
		this.childParams.rightMargin = margin;
		this.childParams.leftMargin = margin;
		this.childParams.gravity = 16;
		this.showStart = showStart;
	}

	/**
	 * Creates or reuses the row showing one detail (name and value) of a component.
	 *
	 * @param groupPosition the group's position.
	 * @param childPosition the child's position within the group.
	 * @param convertView the view to be reused.
	 * @param parent the parent view group.
	 * @return a new view or the reused one.
	 */
	@Override
	public final View bindChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
		// Details are keyed by the full component name. getChild and getChildrenCount use the same
		// key.
		String componentName = this.components[groupPosition].name;
		ArrayList childList = (ArrayList)this.childMap.get(componentName);
		TextView nameView = null;
		TextView valueView = null;
		ImageView iconView = null;
		LinearLayout layout = null;

		// Reuse depends on the child order used at creation. In compact rows the name is at 0 and
		// the value at 1. In other rows the icon is at 0 and the name at 1.
		if (convertView != null) {
			layout = (LinearLayout) convertView;
			if (this.compactLayout) {
				nameView = (TextView) layout.getChildAt(0);
				valueView = (TextView) layout.getChildAt(1);
			}
			else {
				iconView = (ImageView) layout.getChildAt(0);
				nameView = (TextView) layout.getChildAt(1);
			}
		}
		else {
			layout = new LinearLayout(this.appContext);
			convertView = layout;
			int margin = (int)(5.0f * this.density);
			convertView.setPadding(margin, margin, margin, margin);

			if (!this.compactLayout) {
				iconView = new AppCompatImageView(this.appContext);
				iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The theme is read only when the icon is created. Reused rows keep their icon.
				if (AppPrefs.isLightTheme())
					iconView.setImageResource(R.drawable.ic_action_about_light);
				else
					iconView.setImageResource(R.drawable.ic_action_about);
				layout.addView(iconView, childParams);
			}

			nameView = new lib3c_text_view(this.appContext);
			nameView.setGravity(16);
			nameView.setTextSize(AppPrefs.getFontSize() - 2.0f);
			layout.addView(nameView, childParams);

			if (this.compactLayout) {
				valueView = new lib3c_text_view(this.appContext);
				valueView.setGravity(16);
				valueView.setTextSize(AppPrefs.getFontSize() - 2.0f);
				// The value uses groupParams (MATCH_PARENT width), unlike the name.
				layout.addView(valueView, groupParams);
			}
		}

		// When the component has no detail list, the row's views are left as they are.
		if (childList != null) {
			// Each detail is a String[] with the name at 0 and the value at 1.
			String name = ((String[])childList.get(childPosition))[0];
			String value = ((String[])childList.get(childPosition))[1];
			nameView.setText(name);
			if (valueView != null) {
				valueView.setText(value);
			}
			else if (iconView != null) {
				iconView.setTag(value);
			}
			// In both layouts the row's tag holds the value.
			layout.setTag(value);
		}
		return convertView;
	}

	/**
	 * Creates or reuses the row showing a component.
	 *
	 * @param groupPosition data position.
	 * @param convertView the view to be checked for reuse.
	 * @param parent the parent view group.
	 * @return the group view.
	 */
	@Override
	public final View bindGroupView(int groupPosition, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Not attached here. The list attaches the returned view itself.
			convertView = inflater.inflate(R.layout.task_component, parent, false);
		}
		ComponentInfo componentInfo = this.components[groupPosition];
		ImageView appIcon = (ImageView)convertView.findViewById(R.id.iv_app);
		TextView name = (TextView)convertView.findViewById(R.id.tv_name);

		// Icon 0 means the component has no icon of its own, so the application icon is used.
		if (componentInfo.icon != 0) {
			appIcon.setImageDrawable(IconRegistry.loadIcon(componentInfo.icon, context, componentInfo.packageName));
		}
		else {
			// Looked up once, from the package of the first group that needs it, and then reused
			// for all later groups.
			if (this.defaultIcon == null) {
				try {
					PackageManager pm = context.getPackageManager();
					this.defaultIcon = pm.getApplicationIcon(componentInfo.packageName);
				}
				catch (PackageManager.NameNotFoundException ignored) {
				}
			}
			// If the lookup failed, it is retried on the next group. Resource id 0 resets the
			// image so a reused row does not keep the previous icon.
			if (this.defaultIcon != null) {
				appIcon.setImageDrawable(this.defaultIcon);
			}
			else {
				appIcon.setImageResource(0);
			}
		}

		ImageView imageView = (ImageView)convertView.findViewById(R.id.iv_start);
		// iv_start may be absent from the layout.
		if (imageView != null) {
			if (componentInfo.exported && this.showStart) {
				imageView.setVisibility(View.VISIBLE);
			}
			else {
				imageView.setVisibility(View.GONE);
			}
		}

		// Without a label resource the text after the last dot is shown. "a.b.MainActivity" gives
		// "MainActivity". A name with no dot is shown whole, since lastIndexOf returns -1.
		if (componentInfo.labelRes != 0) {
			CharSequence label = IconRegistry.getLabel(context, componentInfo.packageName, componentInfo.labelRes, null);
			name.setText(label);
		}
		else {
			String caption = componentInfo.name;
			int pos = caption.lastIndexOf(".");
			name.setText(caption.substring(pos + 1));
		}

		convertView.setTag(componentInfo);
		CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.cb_enable);
		// Hidden without root access or for packages with this prefix.
		if (!lib3c_root.rootAvailable || componentInfo.packageName.startsWith("ccc71.")) {
			checkBox.setVisibility(View.GONE);
		}
		checkBox.setFocusable(false);

		TextView src = (TextView)convertView.findViewById(R.id.tv_full_name);
		String packageName = componentInfo.name;
		// Shown without the package prefix; the full name is used for the state lookup and the tag
		String shownName = packageName;
		// With package "a.b", "a.b.ui.Main" is shown as "ui.Main". Names outside the package are
		// shown whole.
		if (packageName.startsWith(componentInfo.packageName + ".")) {
			shownName = packageName.substring(componentInfo.packageName.length() + 1);
		}
		src.setText(shownName);

		// The listener is removed before setChecked, so restoring the state of a reused row does
		// not fire the fragment's callback.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(!PackageUtils.isComponentDisabled(context, componentInfo.packageName, packageName));
		// Tag order is checkbox, package name, full component name. Code reading the tag depends
		// on this order.
		checkBox.setTag(new Object[]{ checkBox, componentInfo.packageName, packageName });
		// If the fragment has been collected, get() returns null and the checkbox gets no
		// listener.
		checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) this.listenerRef.get());
		return convertView;
	}

	/**
	 * Returns the list of details for the component of the given group.
	 *
	 * @param groupPosition data index.
	 * @param childPosition the position within the data set.
	 * @return the detail list, or null.
	 */
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		ComponentInfo componentInfo = this.components[groupPosition];
		return this.childMap.get(componentInfo.name);
	}

	/**
	 * Returns the id of a child, which is its position.
	 *
	 * @param groupPosition data position.
	 * @param childPosition the data index.
	 * @return the child id.
	 */
	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// Child ids equal positions, so they are unique only within one group.
		return childPosition;
	}

	/**
	 * Returns the number of details of the component of the given group.
	 *
	 * @param groupPosition data position.
	 * @return The item count.
	 */
	@Override
	public final int getChildrenCount(int groupPosition) {
		ComponentInfo componentInfo = this.components[groupPosition];
		ArrayList childList = (ArrayList)this.childMap.get(componentInfo.name);
		// Components with no details have no children.
		if (childList != null) {
			return childList.size();
		}
		return 0;
	}

	/**
	 * Returns the raw component at the specified position.
	 *
	 * @param groupPosition data position.
	 * @return the component.
	 */
	@Override
	public final Object getGroup(int groupPosition) {
		return this.components[groupPosition];
	}

	/**
	 * Returns the total number of groups (components).
	 *
	 * @return group count.
	 */
	@Override
	public final int getGroupCount() {
		return this.components.length;
	}

	/**
	 * Returns a unique ID for the group.
	 *
	 * @param groupPosition data position.
	 * @return ID.
	 */
	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}
}
