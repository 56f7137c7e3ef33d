package app.core;

import android.content.DialogInterface;

import ccc71.browse.FolderSelectListener;
import ccc71.favsui.FavoritesAdapter;

/**
 * Hands the favourite folder picked in the dialog to the host; row 0 of the adapter is the
 * "new favourite" row, so row n is path n - 1.
 */
public final class FavoriteSelectListener implements DialogInterface.OnClickListener {
    public final LoadTask task;
    public final FavoritesAdapter adapter;
    public final FolderSelectListener host;

    public FavoriteSelectListener(LoadTask task, FavoritesAdapter adapter, FolderSelectListener host) {
        this.task = task;
        this.adapter = adapter;
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (host != null && which > 0) {
            host.onFolderSelected(adapter.favs.paths[which - 1]);
        }
    }
}
