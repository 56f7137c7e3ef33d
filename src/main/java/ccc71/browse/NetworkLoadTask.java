/*
 * Reads saved network folders and their names in the background, then lists them in a choice
 * dialog and passes the picked connection to the callback. It follows the same pattern as the
 * favorites loader, but adds a bounds check on the pick and focus setup on the list.
 */
package ccc71.browse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ccc71.resources.StringIds;
import app.resourceids.ViewIds;
import ccc71.dialog.ChoiceDialog;
import ccc71.favorites.FolderDatabase;
import ccc71.favsui.NetFolderAdapter;
import app.core.BackgroundTask;
import app.util.CommonUtils;

import java.util.ArrayList;

public final class NetworkLoadTask extends BackgroundTask {
    public final Activity activity;
    public final NetworkSelectListener callback;
    public NetFolderAdapter.FolderData results;

    public NetworkLoadTask(Activity activity, NetworkSelectListener callback) {
        this.results = new NetFolderAdapter.FolderData();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] params) {
        FolderDatabase db = new FolderDatabase(activity);
        results.names = db.getNames();
        results.folders = db.getFolders();
        db.close();
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        ChoiceDialog adb = CommonUtils.createChoiceDialog(activity);
        adb.setCancelable(true);
        final NetFolderAdapter folderAdapter = new NetFolderAdapter(activity, results);
        adb.setAdapter(folderAdapter, (di, which) -> {
            di.dismiss();
            // Row 0 is not a folder, so picks map to folders[which - 1] and anything past the
            // array is ignored. Example: with two folders, which 3 does nothing.
            if (callback != null && which > 0 && which <= results.folders.length) {
                callback.onNetworkSelected(results.folders[which - 1]);
            }
        });
        adb.setTitle(StringIds.text_net);
        // The list is adjusted after show(): focus goes to descendants first, and the new-item
        // view, the drop-down and the list join the focusables for rightward moves.
        ListView view = adb.show().getListView();
        if (view != null) {
            view.setSelected(true);
            view.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            ArrayList<View> touchables = new ArrayList<>();
            touchables.add(view.findViewById(ViewIds.menu_new));
            touchables.add(view.findViewById(ViewIds.dd_sds));
            touchables.add(view);
            view.addFocusables(touchables, View.FOCUS_RIGHT, 0);
        }
    }
}
