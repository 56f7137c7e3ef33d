/*
 * Deletes one saved network folder by name from the folder database on its own thread, which the
 * constructor starts, then notifies the provider that its roots changed.
 */
package ccc71.favsui;

import ccc71.favorites.FolderDatabase;
import app.support.PriorityThread;

public class RemoveFolderTask extends PriorityThread {
	public final NetFolderAdapter adapter;
	public final String folderName;
	public RemoveFolderTask(NetFolderAdapter adapter, String folderName) {
		this.adapter = adapter;
		this.folderName = folderName;
		start();
	}

	@Override
	public void runThread() {
		FolderDatabase db = new FolderDatabase(this.adapter.context);
		db.removeFolder(this.folderName);
		NetFolderAdapter.notifyRootsChanged();
	}
}
