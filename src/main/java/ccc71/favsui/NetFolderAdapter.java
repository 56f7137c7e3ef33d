/*
 * Keeps the user's saved network folders in a list and edits them through a dialog. Row 0 is
 * always the shared "new" item, and row n shows data.names[n-1] as an editable entry whose tag
 * holds its position. showEditDialog builds a form that validateInput checks as the user types; OK
 * passes the form to a save listener, and Test copies it into the target folder and runs
 * NetTestTask. Delete asks for confirmation, rebuilds both arrays without the entry, refreshes the
 * list and then starts RemoveFolderTask. Saving and removing both end in notifyRootsChanged so the
 * document provider reloads its roots.
 */
package ccc71.favsui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import ccc71.dialog.ChoiceDialog;
import ccc71.network.ConnectionInfo;
import ccc71.prefs.AppPrefs;
import app.support.ConfirmDialog;
import app.support.DialogAction;
import app.util.CommonUtils;

import lib3c.lib3c_root;
import lib3c.ui.browse.widgets.lib3c_browse_edit_item;
import lib3c.ui.browse.widgets.lib3c_browse_new_net_item;
import lib3c.ui.widgets.lib3c_drop_down;

/**
 * Listens to its own rows: edit items report edit and delete, and the new item reports new.
 */
public class NetFolderAdapter extends BaseAdapter implements lib3c_browse_edit_item.OnDeleteListener,
		lib3c_browse_edit_item.OnEditListener, lib3c_browse_new_net_item.OnNewListener {
	/**
	 * names and folders are parallel arrays where index i describes the same entry, so every
	 * change replaces both together.
	 */
	public static class FolderData {
    	public String[] names;
    	public ConnectionInfo[] folders;
    }
	
    /**
     * The same object is handed to newItem, so a save that swaps its arrays is seen by both.
     */
    public FolderData        data;
    public Activity activity;
    public Context  context;
    public lib3c_browse_new_net_item newItem;
    /**
     * Painted behind odd positions only; see getView.
     */
    public int              stripeColor;
    public boolean          holoTheme;
    public boolean          lightVariant;

    /**
     * Theme prefs are read only here, so a pref change does not reach an adapter that already
     * exists.
     */
    public NetFolderAdapter(Activity activity, FolderData data) {
        this.data = data;
        this.activity = activity;
		// The application context is what the tasks use for database access and messages.
		this.context = activity.getApplicationContext();
		
		int action_item_resource = ccc71.res.DrawableRes.marker;
		if (AppPrefs.isIconThemeSet1()) {
		    action_item_resource = AppPrefs.isLightTheme() ? ccc71.res.DrawableRes.ic_action_edit_light : ccc71.res.DrawableRes.ic_action_edit;
		}
		newItem = new lib3c_browse_new_net_item(context, data, action_item_resource);
    	newItem.setOnNewListener(this);

		this.holoTheme = AppPrefs.isIconThemeSet1();
        this.lightVariant = AppPrefs.isLightTheme();
		this.stripeColor = AppPrefs.getDefaultColor();
    }

	/**
	 * Builds the roots Uri for the authority "<package>.shares" and notifies the content resolver
	 * so document pickers reload it. DocumentsContract only exists from KitKat on, so older
	 * systems skip this, and any failure is logged and dropped.
	 */
	public static void notifyRootsChanged() {
		// notify changeroots
		Context ctx = lib3c_root.getAppContext();
		String name = ctx.getPackageName() + ".shares";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				android.net.Uri rootsUri = android.provider.DocumentsContract.buildRootsUri(name);
				ctx.getContentResolver().notifyChange(rootsUri, null);
			}
			catch (Exception e) {
				Log.e("3c.ui.browse", "Failed to refresh provider's roots");
			}
		}
	}


    /*
     * Dialog helpers
     */

    public final void validateInput(AlertDialog dialog, ViewGroup vg) {
    	// OK and Test are enabled only when name and server are non-empty and, for type index 2,
    	// path too. For example, type 2 with name and server filled but an empty path disables
    	// both. The negative button is never touched here.
    	EditText name = vg.findViewById(app.resourceids.ViewIds.edit_name);
    	EditText server = vg.findViewById(app.resourceids.ViewIds.edit_server);
    	EditText path = vg.findViewById(app.resourceids.ViewIds.edit_path);
    	lib3c_drop_down typeSpinner = vg.findViewById(app.resourceids.ViewIds.sp_type);
    	String pathTxt = path.getText().toString();
		// Only type index 2 requires a path; other types fall through to the name and server
		// checks.
		if (typeSpinner.getSelected() == 2) {
			if (pathTxt.length() == 0) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		    	dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
				return;
			}
		}
    	if (name.getText().toString().length() == 0) {
    		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	    	dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
    	}
		else if (server.getText().toString().length() == 0) {
    		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	    	dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
    	}
		else {
    		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
	    	dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
    	}
    }

	/**
	 * When folder is null a fresh ConnectionInfo becomes the target; otherwise the passed object
	 * itself is the target, so Test writes the form straight into it.
	 */
	public final void showEditDialog(NetFolderAdapter netAdapter, ConnectionInfo folder) {
		final ViewGroup vg = (ViewGroup) activity.getLayoutInflater().inflate(ccc71.res.LayoutIds.at_explorer_net_edit, null, false);
		final lib3c_drop_down typeSpinner = vg.findViewById(app.resourceids.ViewIds.sp_type);
		typeSpinner.setEntries(ccc71.ids.ArrayIds.network_type);
		// Spinner index equals the ConnectionType ordinal, which is how SaveNetFolderTask maps the
		// selection back to a type.
		if (folder == null || folder.type == null) typeSpinner.setSelected(0);
		else {
			typeSpinner.setSelected(folder.type.ordinal());
			// Types 1 and 3 start with the domain row hidden, the same rule the selection listener
			// applies below.
			switch (folder.type.ordinal()) {
				case 0:
					typeSpinner.setSelected(0);
					break;
				case 1:
					typeSpinner.setSelected(1);
					vg.findViewById(app.resourceids.ViewIds.row_domain).setVisibility(View.GONE);
					break;
				case 2:
					typeSpinner.setSelected(2);
					break;
				case 3:
					typeSpinner.setSelected(3);
					vg.findViewById(app.resourceids.ViewIds.row_domain).setVisibility(View.GONE);
					break;
			}
		}
		ConnectionInfo target = folder;
		if (folder == null) {
			target = new ConnectionInfo();
		}
		
		
		ChoiceDialog adb = CommonUtils.createChoiceDialog(activity);
		adb.setView(vg);
		adb.setCancelable(true);
		
		int action_item_resource = ccc71.res.DrawableRes.shortcut_net;
		if (AppPrefs.isIconThemeSet1()) {
		    action_item_resource =AppPrefs.isLightTheme() ? ccc71.res.DrawableRes.location_web_site_light : ccc71.res.DrawableRes.location_web_site;
		}
		adb.setIcon(action_item_resource);
		adb.setTitle(ccc71.resources.StringIds.text_edit_net);
		adb.setPositiveButton(android.R.string.ok, new FavClickListener(this, target, vg, typeSpinner, netAdapter));
		// No listener here; a click listener is set on the button itself below, which replaces the
		// dialog's dismiss handling so the dialog stays open while the test runs.
		adb.setNeutralButton(ccc71.resources.StringIds.button_test, null);
		adb.setNegativeButton(android.R.string.cancel, null);
		final AlertDialog dialog = adb.createStyledDialog(true);
		
		// show/hide parts
		final EditText pathText = vg.findViewById(app.resourceids.ViewIds.edit_path);
		// On each type change: show or hide the domain row, use the optional path hint only for
		// type 0, and re-check the buttons since the path rule depends on type.
		typeSpinner.setOnItemSelectedListener((parent, position) -> {
				switch (position) {
				case 0:
					vg.findViewById(app.resourceids.ViewIds.row_domain).setVisibility(View.VISIBLE);
					break;

				case 1:
					vg.findViewById(app.resourceids.ViewIds.row_domain).setVisibility(View.GONE);
					break;
					
				case 2:
					vg.findViewById(app.resourceids.ViewIds.row_domain).setVisibility(View.VISIBLE);
					break;

				case 3:
					vg.findViewById(app.resourceids.ViewIds.row_domain).setVisibility(View.GONE);
					break;
				}
				pathText.setHint(position == 0 ? ccc71.resources.StringIds.text_net_path_hint 
						: ccc71.resources.StringIds.text_net_path_hint_required);
				validateInput(dialog, vg);
		});
		final EditText name = vg.findViewById(app.resourceids.ViewIds.edit_name);
		final EditText server = vg.findViewById(app.resourceids.ViewIds.edit_server);
		// A copy from editFolderNamed has a null name, so the name field starts empty and OK stays
		// off until a name is typed.
		if (folder != null) {
			name.setText(folder.name);
			EditText edit = vg.findViewById(app.resourceids.ViewIds.edit_domain);
			edit.setText(folder.domain);
			edit = vg.findViewById(app.resourceids.ViewIds.edit_user);
			edit.setText(folder.user);
			edit = vg.findViewById(app.resourceids.ViewIds.edit_password);
			edit.setText(folder.password);
			pathText.setText(folder.path);
			server.setText(folder.server);
			
		}
		
		// One watcher serves name, server and path; any keystroke in them re-runs validateInput.
		TextWatcher tw = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				validateInput(dialog, vg);
			}
		};
		name.addTextChangedListener(tw);
		server.addTextChangedListener(tw);
		pathText.addTextChangedListener(tw);

		// validate 
		tw.onTextChanged("", 0, 0, 0);

		// Effectively final copy of target so the anonymous listener can write into it.
		final ConnectionInfo folderRef = target;
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	folderRef.name = name.getText().toString();
		    	EditText user = vg.findViewById(app.resourceids.ViewIds.edit_domain);
				folderRef.domain = user.getText().toString();
				user = vg.findViewById(app.resourceids.ViewIds.edit_user);
				folderRef.user = user.getText().toString();
				user = vg.findViewById(app.resourceids.ViewIds.edit_password);
				folderRef.password = user.getText().toString();
				folderRef.server = server.getText().toString();
				folderRef.path = pathText.getText().toString();
				// disable all
		    	dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
				// All three buttons stay disabled until NetTestTask finishes or is cancelled, and
				// both paths enable them again.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		    	dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
		    	// launch test
		    	new NetTestTask(NetFolderAdapter.this, activity, 
		    			ccc71.resources.StringIds.button_test, ccc71.res.DrawableRes.loading, 
						true, true, folderRef, dialog).execute();
			}
		});		
	}
	
	/*
	 * Public operations
	 */
	
	public void saveFolder(ConnectionInfo folder, ViewGroup vg, lib3c_drop_down typeSpinner, NetFolderAdapter adapterRef, DialogInterface dialog, int which) {
		// SaveNetFolderTask reads the form itself and later replaces adapterRef's arrays.
		new SaveNetFolderTask(this, folder, vg, typeSpinner, adapterRef).execute();
	}
	
	/**
	 * A null name opens a blank dialog. Otherwise the first folder with that name is copied and
	 * its name cleared, so saving adds a new entry and leaves the original row in place. For
	 * example, copying "Home" while "Home" exists saves as "Home (2)". An unknown name opens
	 * nothing.
	 */
	public void editFolderNamed(View view, String name) {
		ConnectionInfo folder = null;
		if (name != null ) {
			for (ConnectionInfo f : this.data.folders) {
				if (f.name.equals(name)) {
					folder = new ConnectionInfo(f);
					// force new name
					folder.name = null;
					break;
				}
			}
			if (folder != null) {
				showEditDialog(this, folder);
			}
		}
		else {
			showEditDialog(this, null);
		}
	}
	
	/*
	 * Edit and delete callbacks of the list items
	 */
	
	@Override
	public void onEdit(View view) {
		// Row 0 is the new item, so the tag is one above the array index; tag 3 edits folders[2].
		int position = (Integer) view.getTag();
		showEditDialog(this, this.data.folders[position - 1]);
	}

	@Override
	public void onDelete(View view) {
		// The confirmation text and the deleted entry both come from position - 1.
		int position = (Integer) view.getTag();
		new ConfirmDialog(activity, DialogAction.DELETE_NET,
				activity.getString(ccc71.resources.StringIds.text_confirm_net_delete) + "\n" + data.names[position - 1],
				confirmed -> {
						if (confirmed) {
							String name = data.names[position - 1];
							// Removing index k shifts every later entry down one. For example,
							// with 4 entries and position 2 (k = 1): new[0] = old[0], new[1] =
							// old[2], new[2] = old[3].
							String[] newNames = new String[data.names.length - 1];										
							ConnectionInfo[] newFolders = new ConnectionInfo[newNames.length];

							// copy array without deleted favorite
							for (int i=0; i<newNames.length; i++) {
								if (i >= (position - 1)) {
									newNames[i] = data.names[i+1];
									newFolders[i] = data.folders[i+1];
								}
								else {
									newNames[i] = data.names[i];
									newFolders[i] = data.folders[i];
								}
							}
							data.names = newNames;
							data.folders = newFolders;
							NetFolderAdapter.this.notifyDataSetChanged();

							// The constructor starts the thread itself, so the list is already
							// updated before the database row is removed.
							new RemoveFolderTask(NetFolderAdapter.this, name);
						}
				}
		, true, false);
	}

	/*
	 * Implementation of adapter's interface
	 */
	@Override
	public int getCount() {
		// One extra row for the new item at position 0.
		return data.names.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// The new item has no name, so it returns null.
		if (position == 0) return null;
		return data.names[position - 1];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep recycled edit rows apart from the new item, which makes the cast of
		// a recycled view to lib3c_browse_edit_item hold.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) return 0;
		else return 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Row 0 always reuses the single newItem, ignoring any recycled view.
		if (position == 0) {
			view = newItem;
		}
		else {
			if (view == null) {
				int resId = ccc71.res.DrawableRes.shortcut_folder;
				if (holoTheme) {
					resId = lightVariant ? ccc71.res.DrawableRes.collections_collection_light : ccc71.res.DrawableRes.collections_collection;
				}
				view = new lib3c_browse_edit_item(activity, resId, data.names[position-1]);
				((lib3c_browse_edit_item)view).setOnDeleteListener(this);
				((lib3c_browse_edit_item)view).setOnEditListener(this);
			}
			else {
				((lib3c_browse_edit_item)view).setFileName(data.names[position-1]);
			}
			// Set on every bind, because a recycled view still carries the position it last
			// showed.
			view.setTag(position);
		}
		// Odd positions get the stripe: position 1, the first folder, is striped, while 0 and 2
		// are cleared to 0 so a recycled stripe doesn't stick.
		if ((position % 2) != 0) {
			view.setBackgroundColor(stripeColor);
		}
		else {
			// remove recycled background color
			view.setBackgroundColor(0);
		}
		// The row itself takes no clicks or focus; actions arrive through the item's own
		// listeners.
		view.setClickable(false);
		view.setFocusable(false);

		return view;
	}
	

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		// Logs every observer registration at warning level.
		Log.w("3c.ui.browse", "Received observer: " + observer);
	}
	
}
