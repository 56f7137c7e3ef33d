/*
 * Reads favorite names and paths from the favorites database in the background, then shows them in
 * a choice dialog and passes the chosen path to the callback.
 */
package ccc71.browse;

import android.app.Activity;

import ccc71.resources.StringIds;
import ccc71.dialog.ChoiceDialog;
import ccc71.favorites.FavoritesDatabase;
import ccc71.favsui.FavoritesAdapter;
import app.core.BackgroundTask;
import app.util.CommonUtils;

public final class FavoritesLoadTask extends BackgroundTask {
    public final Activity activity;
    public final FolderSelectListener callback;
    public FavoritesAdapter.FavoriteData results;

    public FavoritesLoadTask(Activity activity, FolderSelectListener callback) {
        this.results = new FavoritesAdapter.FavoriteData();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The database is closed before the UI step; only the copied arrays are used afterwards.
        FavoritesDatabase db = new FavoritesDatabase(activity);
        results.names = db.getNames();
        results.paths = db.getPaths();
        db.close();
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        ChoiceDialog adb = CommonUtils.createChoiceDialog(activity);
        adb.setCancelable(true);
        adb.setTitle(StringIds.text_favs);
        FavoritesAdapter folderAdapter = new FavoritesAdapter(activity, results);
        adb.setAdapter(folderAdapter, (di, which) -> {
            di.dismiss();
            // Row 0 is not a favorite, so a pick maps to paths[which - 1]: which 2 gives paths[1].
            // A null callback is tolerated.
            if (callback != null && which > 0) {
                callback.onFolderSelected(results.paths[which - 1]);
            }
        });
        adb.show();
    }
}
