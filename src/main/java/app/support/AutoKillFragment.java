/*
 * Shows the installed apps, except this app itself, in a grid where each row's checkbox puts the
 * package on AppUtils' include or exclude list and saves it straight away. onCreateView shows a
 * loading layout and starts a task that builds the shared sorted list in the background. When the
 * task finishes, it swaps in the configuration layout and an AppListAdapter. The adapter applies
 * filterMode and searchKey only when it is built, so refreshAdapter and onConfigurationChanged
 * install a fresh one to apply changes. search scrolls to the next matching row and wraps to the
 * top.
 */
package app.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import ccc71.tm.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lib3c.ui.widgets.lib3c_check_box;

public class AutoKillFragment extends AppFilter implements Searchable, Refreshable {
	/**
	 * Filled by the loading task and read by every adapter built later. It is null before loading
	 * and after onDestroy.
	 */
	public ArrayList<AppEntry> list;
	/**
	 * Stays null until loading produces a non-empty list, so the methods below treat null as not
	 * ready.
	 */
	public GridView listView;
	/**
	 * Created in onCreateView and closed in onDestroy; each adapter receives it as its icon cache.
	 */
	public PackageIconCache icons = null;

	@Override
	public void onHidden() {
	}

	public static final class AppEntry extends AppListItem {
		/**
		 * Mirrors the row checkbox: true means the package is meant to be included rather than
		 * excluded.
		 */
		public boolean selected;
	}

	/**
	 * Positions passed in by the GridView index visibleList, the filtered snapshot taken in the
	 * constructor, not the full list.
	 */
	public static final class AppListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
		public final PackageIconCache                                 iconsReference;
		public ArrayList<AppEntry> visibleList;
		public final WeakReference<Context>                            contextRef;
		public final int textColorSystem;
		public final int textColorUser;
		/**
		 * Keyed by image view, so when a recycled view is bound again its earlier icon load is
		 * cancelled before the new one is stored.
		 */
		public final HashMap<View, LibTask<Void, Void, Void>> pendingIcons = new HashMap<>();

		public AppListAdapter(@NonNull AutoKillFragment owner, ArrayList<AppEntry> list, PackageIconCache customCache) {
			iconsReference = customCache;
			contextRef = new WeakReference<>(owner.getFragmentContext());
			visibleList = list;
			visibleList = new ArrayList<>();
			for (AppEntry entry : list) {
				boolean hide = false;

				// FilterMode.User drops system apps and FilterMode.System drops the rest; All
				// keeps both.
				if (owner.filterMode != FilterMode.All) {
					if (owner.filterMode == FilterMode.User && entry.system)		hide = true;
					else if (owner.filterMode == FilterMode.System && !entry.system)		hide=true;
				}

				// entries hidden by the filter mode stay hidden whatever the search key
				if (!hide && owner.searchKey != null && owner.searchKey.length() != 0) {
					// An entry matches when its lower-cased label or package name contains
					// searchKey. searchKey is used as given, so it must already be lower case, and
					// an entry with neither a label nor a package name stays visible. Example: key
					// "note", label "Notes", package "org.example.pad" gives "notes", which
					// contains "note", so the row shows.
					if (entry.label == null) {
						if (entry.packageName != null)
							hide = !entry.packageName.toLowerCase(Locale.getDefault()).contains(owner.searchKey);
					} else if (entry.packageName == null) {
						hide = !entry.label.toLowerCase(Locale.getDefault()).contains(owner.searchKey);
					} else {
						boolean hideLabel = !entry.label.toLowerCase(Locale.getDefault()).contains(owner.searchKey);
						boolean hidePkg = !entry.packageName.toLowerCase(Locale.getDefault()).contains(owner.searchKey);
						hide = (hideLabel && hidePkg);
					}
				}

				if (!hide) {
					this.visibleList.add(entry);
				}
			}
			// Colours are read once per adapter, so a preference change shows only after the next
			// adapter is built.
			textColorUser   = AppPrefs.getUserTextColor();
			textColorSystem = AppPrefs.getSystemTextColor();
		}

		@SuppressLint({"InlinedApi", "InflateParams"})
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// The context is only weakly held; once it is gone, rows are not bound and a blank
			// view or the untouched recycled view is returned.
			final Context context = contextRef.get();
			if (context == null) {
				if (convertView == null && parent != null)
					return new View(parent.getContext());
				return convertView;
			}

			final LinearLayout    view;
			final lib3c_check_box checkbox;
			AppCompatImageView iconView;
			TextView      textView;
			// A recycled row already has the item layout, so only its children are looked up
			// again.
			if (convertView != null)
			{
				view = (LinearLayout) convertView;
				iconView =    view.findViewById(R.id.image);
				textView =    view.findViewById(R.id.name);
				checkbox = view.findViewById(R.id.cb_enable);
			} else {
				final LayoutInflater inflater = LayoutInflater.from(context);

				view = (LinearLayout) inflater.inflate(R.layout.at_auto_kill_item, parent, false);
				iconView    =           view.findViewById(R.id.image);
				textView    =           view.findViewById(R.id.name);
				checkbox = view.findViewById(R.id.cb_enable);
			}

			ArrayList<AppEntry> list = visibleList;
			AppEntry entry = list.get(position);
			if (entry == null) return view;

			// Without a cached icon the row shows the loading image while an AppIconTask fetches
			// the icon.
			if (entry.icon != null)
				iconView.setImageDrawable(entry.icon);
			else {
				iconView.setImageResource(R.drawable.loading);

				if (pendingIcons.containsKey(iconView)) {
					LibTask<Void, Void, Void> previous = pendingIcons.get(iconView);
					if (previous != null) previous.cancel(true);
				}

				pendingIcons.put(iconView, new AppIconTask(this, entry, iconView).execute());
			}

			textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			textView.setText(entry.label);

			// The listener is removed before setChecked, so binding a recycled checkbox does not
			// fire onCheckedChanged and rewrite the include or exclude list for the wrong row. The
			// position tag set below lets the handler find the row's entry.
			checkbox.setOnCheckedChangeListener(null);
			checkbox.setChecked(list.get(position).selected);
			checkbox.setOnCheckedChangeListener(this);
			checkbox.setTag(position);
			checkbox.setVisibility(View.VISIBLE);
			view.setTag(entry);

			if(entry.system)textView.setTextColor(textColorSystem);
			else textView.setTextColor(textColorUser);

			return view;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Context context = contextRef.get();
			if (context == null) return;

			// The tag is the visibleList position set in getView, so it only means something for
			// this adapter's snapshot.
			int position = (Integer) buttonView.getTag();
			AppEntry entry = visibleList.get(position);
			entry.selected = isChecked;
			// include and exclude are static calls; save is then called on a fresh AppUtils
			// instance.
			AppUtils utils = new AppUtils(context, null);
			if (isChecked)
				AppUtils.include(entry.packageName);
			else
				AppUtils.exclude(entry.packageName);
			utils.save();
		}

		@Override
		public int getCount() {
			return visibleList.size();
		}
		@Override
		public Object getItem(int position) {
			return visibleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change whenever the filter changes.
			return position;
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The loading layout is in place at once; the list layout replaces it only after the task
		// below finishes.
		inflateLayout(container, inflater, R.layout.at_loading);

		icons = new PackageIconCache(getFragmentContext());
		final PackageIconCache iconCache = icons;

		new LibTask<Void, Void, Void>() {
			@Override
			public Void doInBackground(Void... params) {
				// Load the installed applications, except this one
				Context                      context = getFragmentContext();
				final AppUtils               utils   = new AppUtils(context, null);
				final PackageManager         pm      = (context).getPackageManager();
				final List<ApplicationInfo>  apps    = pm.getInstalledApplications(0);
				final int                    applen  = apps.size();
				final ArrayList<AppEntry>    entries = new ArrayList<>(applen);
				// The shared field points at the list before it is filled, and onPostExecute reads
				// it through the field.
				list = entries;

				for (int a = 0; a < applen; a++)
				{
					// Skips this app's own package so it is never listed or selected.
					if (apps.get(a).packageName.equals(context.getApplicationInfo().packageName))
						continue;

					final AppEntry entry = new AppEntry();
					entry.info = apps.get(a);
					entry.system = AppInfoUtils.isSystemApp(entry.info);
					entry.label = iconCache.getAppName(entry.info);
					entry.packageName = entry.info.packageName;

					// Sets the first selection. A system app that is not explicitly included is
					// put on the exclude list and unchecked; any other app is checked unless it is
					// already excluded. Example: a system package on neither list ends up
					// excluded, while a user package on neither list ends up checked.
					if (entry.system && !AppUtils.isIncluded(entry.packageName)) {
						AppUtils.exclude(entry.packageName);
						entry.selected = false;
					} else {
						entry.selected = !AppUtils.isExcluded(entry.packageName);
					}
					entries.add(entry);
				}

				// Saves once after the loop, which also writes the excludes added above.
				utils.save();

				// Sorted by AppListItem's natural ordering, which the adapter keeps because it
				// filters in order.
				Collections.sort(entries);

				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				// A closing fragment's views are left alone.
				if (isClosing()) return;

				// With no apps found, the loading layout stays and listView remains null.
				if (list != null && list.size() != 0) {
					replaceLayout(R.layout.at_auto_kill_configuration);

					listView = rootView.findViewById(R.id.gv_list);
					updateColumns();
					listView.setAdapter(new AppListAdapter(AutoKillFragment.this, list, icons));
				}
			}
		}.executeUI();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		listView = null;
		list = null;
		icons.close();
		icons = null;
	}

	public void updateColumns() {
		// Column count is the orientation factor times the size factor, truncated. Large landscape
		// gives 2 × 1.5 = 3, large portrait gives 1 × 1.5 = 1, and extra-large landscape gives 2 ×
		// 2 = 4.
		int mult = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1);
		double layout = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		if (layout >= Configuration.SCREENLAYOUT_SIZE_XLARGE)
			layout = 2;
		else if (layout >= Configuration.SCREENLAYOUT_SIZE_LARGE)
			layout = 1.5;
		else
			layout = 1;
		int columns = (int)(mult*layout);
		listView.setNumColumns(columns);
		Log.v("3c.apps", "Configuration changed with orientation: " + getResources().getConfiguration().orientation + " and columns " + columns + " and layout " + (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK));

		// The first switch hides label views beyond the column count. The second falls through
		// from the count down to label2 to show the rest, and does nothing for one column.
		switch(columns) {
		case 1:
			rootView.findViewById(R.id.label2).setVisibility(View.GONE);
			rootView.findViewById(R.id.label3).setVisibility(View.GONE);
			rootView.findViewById(R.id.label4).setVisibility(View.GONE);
			break;
		case 2:
			rootView.findViewById(R.id.label3).setVisibility(View.GONE);
			rootView.findViewById(R.id.label4).setVisibility(View.GONE);
			break;
		case 3:
			rootView.findViewById(R.id.label4).setVisibility(View.GONE);
			break;
		}
		switch(columns) {
		case 4:
			rootView.findViewById(R.id.label4).setVisibility(View.VISIBLE);
		case 3:
			rootView.findViewById(R.id.label3).setVisibility(View.VISIBLE);
		case 2:
			rootView.findViewById(R.id.label2).setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration config) {
		super.onConfigurationChanged(config);

		if (listView == null) return; // Not fully loaded yet

		updateColumns();

		// A new adapter is needed because the old one's filtered snapshot and colours are fixed
		// when it is built.
		listView.setAdapter(new AppListAdapter(this, list, icons));
	}

	@Override
	public void refreshAdapter()
	{
		if (listView != null) {
			listView.setAdapter(new AppListAdapter(this, list, icons));
		}
	}

	/**
	 * Position of the last match; -1 means start just before the first visible row. It is not
	 * reset when the key changes, so a new key continues after the previous match.
	 */
	public int lastSearchIndex = -1;
	@Override
	public void search(String key) {
		key = key.toLowerCase();
		Log.v("3c.app.tm", "Searching for " + key);

		if (listView == null || list == null) {
			return;
		}

		// Example: matches at 3 and 10, no earlier match, first visible row 5. The scan starts at
		// 5 and stops at 10. The next call starts at 11, runs off the end, and the wrap-around
		// pass below finds 3.
		int index = lastSearchIndex;
		if (index == -1) index = listView.getFirstVisiblePosition() - 1;
		// Searches the current adapter's rows, so rows hidden by filterMode or searchKey are never
		// found.
		ArrayList<AppEntry> entries = ((AppListAdapter) listView.getAdapter()).visibleList;
		final int listSize = entries.size();

		Log.v("3c.app.tm", "Searching starts at " + index + " out of " + listSize);

		do {
			index++;
			if (index >= listSize) {
				index = -1;
				break;
			}
			AppEntry entry = entries.get(index);
			if (entry.packageName.toLowerCase().contains(key) || entry.label.toLowerCase().contains(key)) break;
		} while (true);
		if (index == -1) {
			// try again from the top
			for (index = 0; index < listSize; index++) {
				AppEntry entry = entries.get(index);
				if (entry.packageName.toLowerCase().contains(key) || entry.label.toLowerCase().contains(key)) break;
			}

			// When nothing matches anywhere, lastSearchIndex and the scroll position are left
			// unchanged.
			if (index == listSize) index = -1;
		}

		if (index != -1) {
			lastSearchIndex = index;
			Log.v("3c.app.tm", "Searched found at " + index);
			// Scrolls the match to the top edge over 250 ms.
			listView.smoothScrollToPositionFromTop(index, 0, 250);
		}
	}

}
