/*
 * Shows a dialog that lists one folder's entries in a grid and lets the user walk the tree and
 * pick a file, or a folder in button mode. Each result goes to a browse listener. show() builds
 * the views, fills the drop-down with the start path and the mount points, then calls browse().
 * browse() clears the grid, asks for folder access where needed, lists children on a background
 * task and, back on the UI thread, rebuilds entries and hands a copy to a FolderAdapter. show()
 * must run before browse(), because the task writes to dropDown without a null check. A pick sets
 * selected before dismissing, so onDismiss reports a cancel only when nothing was chosen.
 */
package ccc71.browse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import ccc71.common.DrawableIds;
import ccc71.common.FolderAccessTask;
import ccc71.res.LayoutIds;
import ccc71.resources.StringIds;
import app.resourceids.ViewIds;
import ccc71.dialog.BaseDialog;
import ccc71.host.ActivityHost;
import ccc71.util.BaseStateListener;
import app.storage.MountPoints;
import ccc71.storage.FileEntry;
import app.core.BackgroundTask;
import app.util.CommonUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import lib3c.ui.browse.ilib3c_browse_listener;
import lib3c.ui.browse.widgets.lib3c_browse_item;
import lib3c.ui.widgets.lib3c_drop_down;

/**
 * Acts as its own listener for grid clicks, drop-down picks, button clicks and dismissal; onClick
 * tells buttons apart by view id.
 */
public class BrowseDialog extends BaseDialog
        implements DialogInterface.OnDismissListener,
                   AdapterView.OnItemClickListener, lib3c_drop_down.OnItemSelectedListener, View.OnClickListener {
    public GridView gridView;
    public lib3c_drop_down dropDown;
    public ilib3c_browse_listener listener;
    public String title;
    public View netButton;
    public View favsButton;
    /**
     * When false, hides the drop-down and also leaves the parent row and every subfolder out of
     * the listing.
     */
    public boolean showDropDown = true;
    /**
     * Read by show() to hide the favorites and network buttons, so set these before show();
     * setFavsVisible can also toggle favorites afterwards.
     */
    public boolean showFavs = false;
    public boolean showNet = false;
    /**
     * Folder-pick mode: adds Cancel, Explorer and OK buttons, lists only folders, and overwrites
     * drop-down slot 0 with the current path on each browse.
     */
    public boolean showButtons;
    /**
     * Set just before dismiss() on a pick so onDismiss skips onCancelled.
     */
    public boolean selected;
    public FileEntry currentFolder;
    public String initialPath;
    /**
     * Rebuilt by each browse; FolderAdapter copies it, so clicks index this list while the grid
     * shows the copy.
     */
    public ArrayList<FileEntry> entries = new ArrayList<>();
    /**
     * Applied only to files, and only when showButtons is false; null accepts every file.
     */
    public FilenameFilter filter = null;
    /**
     * Grid column count, read once in show().
     */
    public int columns = 1;

    /**
     * Only stores the arguments and sets the title; the views are built later in show().
     */
    public BrowseDialog(Activity context, String title, String aPath, boolean aShowButtons,
                        ilib3c_browse_listener aListener) {
        super(context);
        int [][] buttons2ShowHide = {
                {
                    ViewIds.button_net, DrawableIds.location_web_site, DrawableIds.location_web_site_light
                },
                {
                    ViewIds.button_favs, DrawableIds.collections_collection, DrawableIds.collections_collection_light
                }
        };
        this.title = title;
        selected = false;
        showButtons = aShowButtons;
        listener = aListener;
        initialPath = aPath;
        Log.w("3c.ui.browse", "Opening browser with title " + this.title);
        if (this.title != null) {
            setTitle(this.title);
        }
    }

    /**
     * Static accessors that the anonymous task and FolderAdapter use to reach dialog state.
     */
    public static void browseTo(BrowseDialog browseDialog, FileEntry folder) {
        browseDialog.browse(folder);
    }

    public static boolean isShowDropDown(BrowseDialog browseDialog) {
        return browseDialog.showDropDown;
    }

    public static boolean isShowButtons(BrowseDialog browseDialog) {
        return browseDialog.showButtons;
    }

    public static FilenameFilter getFilter(BrowseDialog browseDialog) {
        return browseDialog.filter;
    }

    public static GridView getGridView(BrowseDialog browseDialog) {
        return browseDialog.gridView;
    }

    public static Activity getActivity(BrowseDialog browseDialog) {
        return browseDialog.activity;
    }

    /**
     * Works before or after show(): the flag is read when the view is built, and an existing
     * button is toggled at once. Returns this for chaining.
     */
    public BrowseDialog setFavsVisible(boolean visible) {
        showFavs = visible;
        if (favsButton != null) {
            if (visible) {
                favsButton.setVisibility(View.VISIBLE);
            } else {
                favsButton.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * The synchronized lock covers only these setup steps; the listing itself runs later on a
     * background task.
     */
    public final synchronized void browse(final FileEntry folder) {
        final View progress = findViewById(ViewIds.progress_indicator);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        // Detaching the adapter empties the grid while loading, and clearing entries makes stale
        // click positions fail the onItemClick size check.
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        currentFolder = folder;
        entries.clear();

        // Registers a state listener with the host that calls browse again for the same folder
        // when it reports true; hosts that are not ActivityHost only get a log line.
        if (activity instanceof ActivityHost) {
            ((ActivityHost) activity).handleResult(new BaseStateListener() {
                @Override
                public void onStateChanged(boolean status) {
                    if (status) {
                        browseTo(BrowseDialog.this, folder);
                    }
                }
            });
        }
        else {
            Log.w("3c.ui.browse", "Cannot verify read access considering there's no way to receive its status");
        }

        // handle requesting read access to the new folder if needed
        Activity context = activity;
        String path = folder.getAbsolutePath();
        // From API 23, access is requested for any path outside the parent of the external cache
        // dir, and for every path when that dir is null. Example: with the cache dir at X/cache, a
        // path starting with X skips the request.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            File cacheDir = context.getExternalCacheDir();
            if (path != null && (cacheDir == null || !path.startsWith(cacheDir.getParent()))) {
                new FolderAccessTask(path, context, null, 0).executeUI();
            }
        }

        // Button mode replaces slot 0 (the start path) with the folder now shown, then selects
        // that slot.
        if (showButtons) {
            String[] s = dropDown.getEntries();
            s[0] = currentFolder.getDisplayPath();
            dropDown.setEntries(s);
            dropDown.setSelected(0);
        }

        // Lists children off the UI thread and builds the rows back on it.
        new BackgroundTask() {
            public FileEntry parent;
            public FileEntry [] files;

            @Override
            public Object doInBackground(Object[] params) {
                // The folder is re-resolved from its path. A null listing leaves at most the parent
                // entry.
                files = CommonUtils.resolveFile(folder.getPath()).listChildren();
                parent = folder.getParent();
                if (parent != null) {
                    parent.isDirectory();
                }
                if (files != null) {
                    for (FileEntry file : files) {
                        // pre-compute directory state and icon
                        file.isDirectory();
                        listener.getIcon(file);
                    }
                    // sort entries
                    Arrays.sort(files);
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                // Drops the result if another browse has replaced currentFolder meanwhile. The
                // check compares references, so browsing the same path again through a new entry
                // also drops the older result.
                if (folder != currentFolder) {
                    return;
                }
                entries.clear();
                dropDown.setText(currentFolder.getDisplayPath());
                // Row order is the parent, then subfolders, then accepted files, each group in the
                // order sorted in the background. Example: with showButtons and showDropDown both
                // true, a folder holding two subfolders and three files gives the parent plus two
                // rows.
                if (parent != null && isShowDropDown(BrowseDialog.this)) {
                    entries.add(parent);
                }
                ArrayList<FileEntry> dentries = new ArrayList<>();
                ArrayList<FileEntry> oentries = new ArrayList<>();
                if (files != null) {
                    for (FileEntry file : files) {
                        // The filter receives the file's parent folder as its dir argument,
                        // together with the file's own name.
                        File testF = new File(file.getAbsolutePath());
                        if (file.isDirectory()) {
                            if (isShowDropDown(BrowseDialog.this)) {
                                dentries.add(file);
                            }
                        }
                        else if (!isShowButtons(BrowseDialog.this)) {
                            if (getFilter(BrowseDialog.this) == null || getFilter(BrowseDialog.this).accept(testF.getParentFile(), testF.getName())) {
                                oentries.add(file);
                            }
                        }
                    }
                    entries.addAll(dentries);
                    if (!isShowButtons(BrowseDialog.this)) {
                        entries.addAll(oentries);
                    }
                }
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // The adapter takes a copy of entries as they are at this moment.
                if (getGridView(BrowseDialog.this) != null) {
                    getGridView(BrowseDialog.this).setAdapter(new FolderAdapter(BrowseDialog.this));
                }
            }
        }.executeUI();
    }

    @Override
    public void onItemSelected(lib3c_drop_down dropDown, int position) {
        // Browses to the chosen drop-down string after resolving it to a file entry.
        browse(CommonUtils.resolveFile(dropDown.getSelectedEntry()));
    }

    @Override
    public void onClick(View v) {
        // Explorer buttons get no id, so they fall through to the final else.
        int vid = v.getId();
        // OK returns the current folder re-resolved from its path; selected is set before dismiss
        // so onDismiss does not also report a cancel.
        if (vid == android.R.id.button1) {
            listener.onSelected(CommonUtils.resolveFile(currentFolder.getAbsolutePath()));
            selected = true;
            dismiss();
        } else if (vid == android.R.id.button2) {
            dismiss();
        } else if (vid == ViewIds.button_net) {
            NetworkSelectListener callback = connection -> browse(CommonUtils.getConnectionFile(connection));
            new NetworkLoadTask(activity, callback).execute();
        } else if (vid == ViewIds.button_favs) {
            FolderSelectListener callback = folder -> {
                FileEntry f = CommonUtils.resolveFile(folder);
                browse(f);
            };
            new FavoritesLoadTask(activity, callback).execute();
        } else {
            // open in file explorer
            CommonUtils.openInExplorer(activity, currentFolder);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires onCancelled only when neither OK nor a file pick set selected first; the Cancel
        // button and a back press both end here.
        if (listener != null && !selected) {
            listener.onCancelled();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions come from the adapter's copy, so a click while a new listing loads, after
        // entries was cleared, is ignored here.
        if (position >= entries.size()) {
            return;
        }
        FileEntry f = entries.get(position);
        // Folders open in place; if browse throws, it falls back to initialPath, or to "/" when
        // initialPath is null.
        if (f.isDirectory()) {
            try {
                browse(f);
            } catch (Exception e) {
                Log.w("3c.ui.browse", "Failed to browse to " + f.getAbsolutePath(), e);
                if (initialPath == null) {
                    browse(CommonUtils.resolveFile("/"));
                }
                else {
                    browse(CommonUtils.resolveFile(initialPath));
                }
            }
        } else {
            // A file ends the dialog: the pick is reported, selected is set, then the dialog is
            // dismissed.
            listener.onSelected(CommonUtils.resolveFile(f.getAbsolutePath()));
            selected = true;
            dismiss();
        }
    }

    /**
     * Builds the content in code around the inflated at_browse layout, then starts the first
     * listing; columns, showFavs, showNet and showDropDown must be set before this call.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void show() {
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(activity).inflate(LayoutIds.at_browse, ll, true);

        dropDown = ll.findViewById(ViewIds.dd_sds);
        dropDown.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        dropDown.setSingleLine();
        gridView = ll.findViewById(ViewIds.gv_list);
        gridView.setNumColumns(columns);

        favsButton = ll.findViewById(ViewIds.button_favs);
        netButton = ll.findViewById(ViewIds.button_net);
        favsButton.setOnClickListener(this);
        netButton.setOnClickListener(this);

        if (!showFavs) {
            favsButton.setVisibility(View.GONE);
        }
        if (!showNet) {
            netButton.setVisibility(View.GONE);
        }

        // get all mount points
        String[] mounts = new MountPoints(activity).getMountedPaths();
        // Slot 0 holds initialPath, or "/" when it is null; mounts fill 1..n. Example: two mounts
        // give a 3-entry array.
        String[] entries = new String[mounts.length + 1];
        entries[0] = initialPath != null ? initialPath : "/";
        int index = 1;
        for (String mount : mounts) {
            entries[index++] = mount;
        }
        // The listener is registered after the entries are filled; later picks land in
        // onItemSelected.
        dropDown.setEntries(entries);
        dropDown.setOnItemSelectedListener(this);
        if (!showDropDown) {
            dropDown.setVisibility(View.GONE);
        }
        gridView.setOnItemClickListener(this);

        // if we have a button bar
        if (showButtons) {
            // add a cancel button
            LinearLayout bl = new LinearLayout(activity);
            // Cancel and OK use the framework button ids that onClick checks, while the explorer
            // button keeps no id.
            Button buttonNegative = new AppCompatButton(activity);
            buttonNegative.setText(android.R.string.cancel);
            buttonNegative.setId(android.R.id.button2);
            buttonNegative.setOnClickListener(this);
            // Equal weights of 1 give each of the three buttons a third of the row.
            bl.addView(buttonNegative, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            // add a open in explorer button
            Button buttonNeutral = new AppCompatButton(activity);
            buttonNeutral.setText(StringIds.activity_explorer);
            buttonNeutral.setOnClickListener(this);
            bl.addView(buttonNeutral, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            // add an OK button
            Button buttonPositive = new AppCompatButton(activity);
            buttonPositive.setText(android.R.string.ok);
            buttonPositive.setId(android.R.id.button1);
            buttonPositive.setOnClickListener(this);
            bl.addView(buttonPositive, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            // add this whole "button bar" to the dialog
            ll.addView(bl);
        } else {
            // no buttons, we need at least to add an
            // open in file explorer button
            final Button button = new AppCompatButton(activity);
            button.setText(StringIds.activity_explorer);
            button.setOnClickListener(this);
            ll.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        Log.w("3c.ui.browse", "Opening browser with title " + title);
        if (title != null) {
            setTitle(title);
        }
        setContentView(ll, null);

        Log.w("3c.ui.browse", "Opening browser with title " + title);
        if (title != null) {
            setTitle(title);
        }
        setCancelable(true);
        setOnDismissListener(this);
        // The first listing starts before super.show(); its rows appear when the background task
        // finishes.
        if (initialPath == null) {
            browse(CommonUtils.resolveFile("/"));
        } else {
            browse(CommonUtils.resolveFile(initialPath));
        }

        super.show();
        // size the window once it is shown
        final Window w = getWindow();
        if (w != null) {
            // Height is four fifths of the display and width wraps the content: on a
            // 2000-pixel-high screen, 2000 * 4 / 5 = 1600 pixels.
            w.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        getContext().getResources().getDisplayMetrics().heightPixels * 4 / 5);
        }
    }

    /**
     * Grid adapter over a copy of the dialog's entries, so later clears do not change rows already
     * shown.
     */
    public static class FolderAdapter extends BaseAdapter {
        public WeakReference<BrowseDialog> activityRef;
        public ArrayList<FileEntry> entries = new ArrayList<>();

        public FolderAdapter(BrowseDialog browser) {
            // weak reference so the adapter does not keep the dialog alive
            activityRef = new WeakReference<>(browser);
            // copy the current entries
            entries.addAll(browser.entries);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Once the dialog has been collected, no file row is built.
            final BrowseDialog browser = activityRef.get();
            if (browser == null) {
                if (convertView != null) {
                    return null;
                }
                if (parent == null) {
                    return null;
                }
                return new View(parent.getContext());
            }
            FileEntry entry = entries.get(position);

            // The listener picks the icon, with the theme it read when it was made.
            FileEntry folder = entry;
            int rid = browser.listener.getIcon(folder);

            String label = folder.getName();

            // Row 0 is drawn as ".." with the up icon unless its parent is the current folder.
            // Example: browsing /a/b, row 0 is /a, whose parent / differs from /a/b, so it shows
            // ".."; with no parent row, a first child /a/b/c keeps its own name.
            if (position == 0) {
                if (folder.getParent() == null || folder.getParent().getPath().compareTo(browser.currentFolder.getPath()) != 0) {
                    rid = browser.listener.getIcon(null);
                    label = "..";
                }
            }

            lib3c_browse_item view;
            // A recycled row is reused by updating its icon and label in place.
            if (convertView == null) {
                view = new lib3c_browse_item(getActivity(browser), rid, label);
            } else {
                view = (lib3c_browse_item)convertView;
                view.setIcon(rid);
                view.setFileName(label);
            }
            // Rows stay non-focusable and non-clickable so taps reach onItemClick through the
            // grid.
            view.setFocusable(false);
            view.setClickable(false);

            return view;
        }
    }
}
