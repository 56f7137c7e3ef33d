/*
 * A list adapter over FavoriteData's parallel name and path arrays, with a fixed new-favorite row
 * at position 0, so list position p shows array index p-1. Rows display the name without its "SD:"
 * or "URI:" prefix and pick an icon from that prefix and the theme. Each row's tag holds its array
 * index, and the edit and delete callbacks use it to find the entry. Edits are saved by
 * SaveFavoriteTask, which replaces both arrays. Deletes change the arrays here first and then
 * remove the row on a separate thread. openDocumentTree adds a picked document tree as a "URI:"
 * favorite.
 */
package ccc71.favsui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import app.support.ConfirmDialog;
import app.support.DialogAction;
import app.support.StringHelpers;
import app.util.CommonUtils;
import ccc71.dialog.ChoiceDialog;
import ccc71.favorites.FavoritesDatabase;
import ccc71.prefs.AppPrefs;
import ccc71.res.DrawableRes;
import app.resourceids.ViewIds;
import ccc71.res.LayoutIds;
import ccc71.resources.StringIds;
import ccc71.text.StringUtils;
import ccc71.util.ArgsStateListener;

import lib3c.ui.browse.widgets.lib3c_browse_edit_item;
import lib3c.ui.browse.widgets.lib3c_browse_new_fav_item;

public class FavoritesAdapter extends BaseAdapter implements lib3c_browse_edit_item.OnDeleteListener,
		lib3c_browse_edit_item.OnEditListener, lib3c_browse_new_fav_item.OnNewListener {
	public Activity activity;
	public FavoriteData favs;
	public lib3c_browse_new_fav_item newItem;
	/**
	 * These theme flags are read once here, so getView does not query the preferences for each
	 * row.
	 */
	public boolean dark;
	public boolean light;
	/**
	 * Background for odd-indexed rows; even rows get 0.
	 */
	public int stripeColor;

	public FavoritesAdapter(Activity activity, FavoriteData data) {
		this.favs = data;
		this.activity = activity;
		int drawable = AppPrefs.isIconThemeSet1() ? (AppPrefs.isLightTheme() ? DrawableRes.ic_action_edit_light : DrawableRes.ic_action_edit) : DrawableRes.marker;
		newItem = new lib3c_browse_new_fav_item(activity.getApplicationContext(),drawable);
		newItem.setOnNewListener(this);
		newItem.setFocusable(true);
		newItem.setSelected(true);
		this.dark = AppPrefs.isIconThemeSet1();
		this.light = AppPrefs.isLightTheme();
		this.stripeColor = AppPrefs.getDefaultColor();
	}
	
	/**
	 * The first argument is the stored name, including any prefix, and the second is the path. The
	 * name field shows the name without its prefix, and the prefix flags go to the task, so
	 * "SD:sdcard1" is edited as "sdcard1" and saved again as "SD:" plus the edited text.
	 */
	public final void showEditDialog(final String path,final String fav) {
		final boolean sd = path.startsWith("SD:");
		final boolean uri = path.startsWith("URI:");
		ViewGroup mView = (ViewGroup) this.activity.getLayoutInflater().inflate(LayoutIds.at_explorer_favs_edit, (ViewGroup)null, false);
		final EditText edit = (EditText)mView.findViewById(ViewIds.edit_name);
		edit.setText(uri ? path.substring("URI:".length()) : sd?path.substring("SD:".length()):path);
		final EditText edit2 = (EditText)mView.findViewById(ViewIds.edit_path);
		edit2.setText(fav);

		ChoiceDialog dialog = CommonUtils.createChoiceDialog(this.activity);
		dialog.setCancelable(true);
		dialog.setView(mView);
		dialog.setCancelable(true);
		int drawable = AppPrefs.isIconThemeSet1() ? (AppPrefs.isLightTheme() ? DrawableRes.collections_collection_light : DrawableRes.collections_collection) : DrawableRes.shortcut_folder;
		dialog.setIcon(drawable);
		dialog.setTitle(StringIds.text_favs);
		// The original prefixed name is passed so the task can delete the old row before adding
		// the edited one.
		dialog.setPositiveButton(android.R.string.ok, (dialog1, which) -> new SaveFavoriteTask(this,path,uri,sd,edit,edit2).execute());
		dialog.setNegativeButton(android.R.string.cancel, null);
		dialog.show(true);
	}

	@Override
	public void onDelete(View view) {
		// The tag is the array index set in getView, already shifted past the new-item row.
		int pos = (Integer)view.getTag();
		String path = this.favs.names[pos];
		// Only the "SD:" prefix is removed here, and only for the confirmation text and the URI
		// check; the stored name is read again inside the callback.
		if (path.startsWith("SD:")) {
			path = path.substring("SD:".length());
		}
		final boolean uri = path.startsWith("URI:");
		final String descr = uri ? path.substring("URI:".length()) : path;
		ConfirmDialog dialog1 = new ConfirmDialog(this.activity,uri? DialogAction.DELETE_FAVS_URI : DialogAction.DELETE_FAVS, this.activity.getString(uri? StringIds.text_confirm_favs_uri_delete :StringIds.text_confirm_favs_delete) + '\n' + descr , confirmed -> {
			if(confirmed) {
				String name = FavoritesAdapter.this.favs.names[pos];
				String path2 = FavoritesAdapter.this.favs.paths[pos];
				// For URI entries the path is a tree Uri string. Its persisted read and write
				// grant is released, which needs API 19 or later, and any failure is only logged.
				if (uri && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Log.w("3c.ui.browse", StringUtils.concatBuilder("Removing grant for ", path2, " = " ).append(Uri.parse(path2)).toString());
					try {
						activity.getContentResolver().releasePersistableUriPermission(Uri.parse(path2), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					} catch (Throwable e) {
						Log.e("3c.ui.browse", "Failed to remove grant for "+ path2);
					}
				}
				String[] old_names = FavoritesAdapter.this.favs.names;
				String[] old_paths = FavoritesAdapter.this.favs.paths;
				// Builds arrays one shorter and shifts every entry after pos down by one. For
				// example, names [A,B,C] with pos 1 becomes [A,C].
				FavoritesAdapter.this.favs.names = new String[FavoritesAdapter.this.favs.names.length - 1];
				// Sized from the new names array, so both arrays stay the same length.
				FavoritesAdapter.this.favs.paths = new String[FavoritesAdapter.this.favs.names.length];

				for(int i = 0; i < FavoritesAdapter.this.favs.names.length; ++i) {
					if(i >= pos) {
						FavoritesAdapter.this.favs.names[i] = old_names[i + 1];
						FavoritesAdapter.this.favs.paths[i] = old_paths[i + 1];
					} else {
						FavoritesAdapter.this.favs.names[i] = old_names[i];
						FavoritesAdapter.this.favs.paths[i] = old_paths[i];
					}
				}
				notifyDataSetChanged();

				// remove this file from my favorites!
				new RemoveFavoriteTask(this, name);
			}

		}, true, false);
	}

	@Override
	public void onEdit(View view) {
		int pos = (Integer)view.getTag();
		showEditDialog(this.favs.names[pos], this.favs.paths[pos]);
	}

	@Override
	public int getCount() {
		// The extra row is the new-favorite item at position 0.
		return this.favs.names.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifted by one because position 0 is the new-item row, which has no entry in the arrays.
		return this.favs.names[position-1];
	}

	@Override
	public long getItemId(int position) {
		return (long)position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 is the new-item row and type 1 the entries, so a recycled view passed in for an
		// entry row is always an edit item.
		return position == 0?0:1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		if(position == 0) {
			result = this.newItem;
		} else {
			// From here on, position is an index into the arrays, not a list position.
			--position;
			String path = this.favs.names[position];
			boolean sd = path.startsWith("SD:");
			boolean uri = path.startsWith("URI:");
			path = (uri?path.substring("URI:".length()):sd?path.substring("SD:".length()):path);
			// dark holds the icon-theme-set flag: set-1 icons are chosen by light or dark theme,
			// otherwise shortcut icons are used, and within each group the prefix picks the
			// android, SD or folder icon.
			int id = dark?(light? (uri? DrawableRes.holo_android_light : sd?DrawableRes.device_access_sd_storage_light : DrawableRes.collections_collection_light): (uri?DrawableRes.holo_android:sd?DrawableRes.device_access_sd_storage:DrawableRes.collections_collection)) : (uri?DrawableRes.shortcut_android_blue: (sd?DrawableRes.shortcut_microsd:DrawableRes.shortcut_folder));
			lib3c_browse_edit_item item;
			if(convertView == null) {
				item = new lib3c_browse_edit_item(this.activity, id, path);
				result = item;
			} else {
				item = (lib3c_browse_edit_item)convertView;
				item.setFileName(path);
				item.setIcon(id);
				result = convertView;
			}

			// Stripes use the array index, so the first entry (index 0) is unstriped.
			if(position % 2 != 0) {
				item.setBackgroundColor(this.stripeColor);
			} else {
				item.setBackgroundColor(0);
			}

			item.setOnEditListener(this);
			item.setOnDeleteListener(this);
			// onEdit and onDelete read this index back from the tag.
			result.setTag(Integer.valueOf(position));
			result.setClickable(false);
			result.setFocusable(false);
		}

		return result;
	}

	/**
	 * Parallel arrays: names[i] and paths[i] describe the same favorite, and both arrays must stay
	 * the same length.
	 */
	public static class FavoriteData {
		public String[] names;
		public String[] paths;
	}

	/**
	 * The callback is stored in the static CommonUtils.permissionCallback before the picker is
	 * started with request code 10001.
	 */
	public void openDocumentTree(View button) {
		try {
			CommonUtils.permissionCallback = new ArgsStateListener() {
				@Override
				public void onEvent(boolean success, Object[] args) {
					// Acts only on success with exactly one argument, which is taken to be the
					// picked tree Uri.
					if (success && args != null && args.length == 1) {
						Uri uri = (Uri) args[0];
						FavoritesDatabase db = new FavoritesDatabase(activity);
						// The name is "URI:" plus the Uri's last path segment, and the path is the
						// full Uri string.
						String name = StringHelpers.startBuilder("URI:").append(uri.getLastPathSegment()).toString();
						String fav = uri.toString();
						// Loading before adding keeps the new entry from becoming the only entry
						// in the map, so the arrays below list every favorite.
						if (db.favorites.size() == 0) {
							db.loadFavorites();
						}
						db.addFavorite(name, fav);
						favs.names = db.getNames();
						favs.paths = db.getPaths();
						db.close();
						notifyDataSetInvalidated();
					}
				}

				@Override
				public void onStateChanged(boolean granted) {

				}
			};
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
			activity.startActivityForResult(intent, 10001);
		} catch (Exception e) {
			Log.e("3c.ui.browse", "Failed to open document tree");
		}
	}
}
