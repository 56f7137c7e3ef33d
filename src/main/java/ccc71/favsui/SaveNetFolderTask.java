/*
 * Saves the edit dialog's form as a network folder in the background. It removes the row under the
 * folder's previous name, copies the form into the folder, makes the name unique and inserts the
 * row, then collects the full name and folder lists. onPostExecute hands those lists to adapterRef
 * and refreshes both the list and the provider roots.
 */
package ccc71.favsui;

import android.content.ContentValues;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;

import ccc71.favorites.FolderDatabase;
import ccc71.network.ConnectionInfo;
import app.core.BackgroundTask;

import lib3c.ui.widgets.lib3c_drop_down;

public class SaveNetFolderTask extends BackgroundTask {
	/**
	 * Filled by doInBackground on every path, including insert failure, and read by onPostExecute.
	 */
	public String[] names;
	public ConnectionInfo[] folders;
	public final NetFolderAdapter adapterRef;
	public final NetFolderAdapter adapter;
	public final ConnectionInfo folder;
	public final ViewGroup group;
	public final lib3c_drop_down typeSpinner;

	public SaveNetFolderTask(NetFolderAdapter adapter, ConnectionInfo folder, ViewGroup group, lib3c_drop_down typeSpinner, NetFolderAdapter adapterRef) {
		this.adapter = adapter;
		this.folder = folder;
		this.group = group;
		this.typeSpinner = typeSpinner;
		this.adapterRef = adapterRef;
	}
	
	@Override
	public Object doInBackground(Object[] objects) {
		// store in DB
		FolderDatabase db = new FolderDatabase(this.adapter.context);
		
		String name = this.folder.name;
		// Null for new entries and copies, so nothing is removed; an edited folder loses its old
		// row first, so keeping the same name does not collide with itself.
		if (name != null) {
			db.removeFolder(name);
		}
		EditText user = group.findViewById(app.resourceids.ViewIds.edit_name);
		this.folder.name = user.getText().toString();
		user = group.findViewById(app.resourceids.ViewIds.edit_domain);
		this.folder.domain = user.getText().toString();
		user = group.findViewById(app.resourceids.ViewIds.edit_user);
		this.folder.user = user.getText().toString();
		user = group.findViewById(app.resourceids.ViewIds.edit_password);
		this.folder.password = user.getText().toString();
		user = group.findViewById(app.resourceids.ViewIds.edit_server);
		this.folder.server = user.getText().toString();
		user = group.findViewById(app.resourceids.ViewIds.edit_path);
		this.folder.path = user.getText().toString();
		
		// The spinner index is taken as the ConnectionType ordinal.
		this.folder.type = ConnectionInfo.ConnectionType.values()[typeSpinner.getSelected()];

		// check if name exists
		String newname = this.folder.name;
		// The suffix is always built from the original name. With "Home" and "Home (2)" already
		// stored, it tries Home, then Home (2), then Home (3), and stores "Home (3)".
		int idx = 2;
		boolean collision;
		do {
			collision = false;
			// check if newname exists
			if (db.folders.size() == 0) {
				db.loadFolders();
			}
			
			ConnectionInfo found = db.folders.get(newname);
			if (found != null) {
				// try different name
				newname = this.folder.name + " (" + idx + ')';
				idx++;
				collision = true;
			}
		}
		while (collision);
		
		this.folder.name = newname;
		
		ContentValues values = new ContentValues();
		values.put("name", folder.name);
		values.put("type", folder.type.ordinal());
		values.put("path", folder.path);
		values.put("domain", folder.domain);
		values.put("password", folder.password);
		values.put("user", folder.user);
		values.put("server", folder.server);							

		try {
			db.getDB().insert("explorer_net_folders", null, values);				
		} 
		catch (Exception e) {
			// On failure the lists still come from the database, so the adapter shows what is
			// actually stored.
			Log.e("3c.db", "Failed to store net folder", e);
			// just take what's stored already
			this.names = db.getNames();
			this.folders = db.getFolders();
			db.close();
			return null;				
		}
		
		// also update local array if overriden
		if (db.folders.size() == 0) {
			// list not loaded yet, just load it updated/from DB
			db.loadFolders();
		}
		else {
			// simply add to list without DB update, DB update is done already !
			db.folders.put(this.folder.name, this.folder);
		}
		// close DB
		this.names = db.getNames();
		this.folders = db.getFolders();
		db.close();
		
		return null;
	}

	@Override
	public void onPostExecute(Object res) {
		// Both arrays are replaced before the notify so they stay parallel when the list redraws.
		adapterRef.data.names = names;
		adapterRef.data.folders = folders;
		adapterRef.notifyDataSetChanged();
		NetFolderAdapter.notifyRootsChanged();
	}		
}
