/*
 * Fetches the remote list of notification packs, filters it, and fills a table with one row per
 * pack, each followed by its own progress bar. doInBackground loads the list into
 * activity.packLines when asked to or when none is held, and drops hidden packs. It then publishes
 * -1 to build the rows before resolving each pack's installed version and icon and publishing that
 * pack's index. onProgressUpdate handles those values on the UI thread: -1 rebuilds the table, or
 * shows a failure line when packLines is null, and an index fills in that pack's icon and action.
 * packLines, packIcons, packs and installed share their indices with the rows.
 */
package lib3c.notifications.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.widget.AppCompatImageView;

import app.support.DelayedAction;
import ccc71.util.FileUtils;
import app.support.LibTask;
import app.support.PackComparator;

import ccc71.tm.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_text_view;

public final class PackLoadTask extends LibTask<Void, Integer, Void> {
    /**
     * Serves both as the flags passed to getInstalledPackages and as the installedVersion meaning
     * no installed copy.
     */
    public static final int NONE = 0;
    public final lib3c_download_packs activity;
    public final boolean forceReload;
    public final TableLayout packList;
    public final int rowHeight;
    public final PackageManager pm;
    /**
     * Parallel to activity.packLines; an entry stays null if its line has fewer than four fields.
     */
    public lib3c_download_packs.Pack [] packs;
    public boolean [] installed;

    public PackLoadTask(lib3c_download_packs activity, boolean forceReload) {
        this.activity = activity;
        this.forceReload = forceReload;
        this.packList = activity.findViewById(R.id.package_list);
        this.pm = activity.getPackageManager();
        int DEFAULT_FONT_SIZE_DSP = lib3c_download_packs.NONE;
        // Row height in pixels is the activity's text size plus 6, scaled by density: text size 14
        // at density 2.0 gives (14 + 6) * 2 = 40, and pack names get at least twice that, 80.
        this.rowHeight = (int) ((activity.textSize + 6.0f) * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public final Void doInBackground(Void... args) {
        String notificationPackageName;
        int i;
        // Without forceReload, a list already held by the activity is reused, including one
        // already filtered by an earlier run.
        if (forceReload ||
            activity.packLines == null) {
            // Read the list of supported notification packages
            BufferedReader reader = null;
            try {
                // The setting lib3c.packs.server points the list at another server.
                URL url = new URL(System.getProperty("lib3c.packs.server", "https://3c71.com/") + "notifications_list.txt");
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));
                ArrayList<String> tl = new ArrayList<>();
                String line;
                while ((line = reader.readLine()) != null) {
                    tl.add(line);
                }
                reader.close();
                urlConnection.disconnect();
                activity.packLines = tl.toArray(new String[0]);
            }
            catch (Exception e) {
                // A failed fetch leaves a null list, so the failure message is shown in place of
                // the rows.
                activity.packLines = null;
                Log.w("3c.notifications", "Failed to load package list", e);
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Sorting happens only right after a fetch, so a reused list keeps the order it
            // already had.
            if (activity.packLines != null)
                Arrays.sort(activity.packLines, new PackComparator(2));
        }

        notificationPackageName = activity.getPackageName();

        // Filter that list to only the packages users want to display
        if (activity.packLines != null) {
            // Lines with fewer than four fields are dropped, as are those whose package in field 3
            // is reported hidden for this app's package name. The result replaces packLines, so
            // later steps see only the kept lines.
            ArrayList<String> tl = new ArrayList<>();
            for (String name : activity.packLines) {
                // Each isFinishing check ends the task early once the activity is closing, which
                // can leave the arrays partly filled.
                if (activity.isFinishing())
                    return null;
                String[] fl = FileUtils.split2(name, '|');
                if (fl.length > 3 && !lib3c_notification_packs.isPackHidden(notificationPackageName, fl[3])) {
                    tl.add(name);
                }
            }
            activity.packLines = tl.toArray(new String[0]);
        }

        // Published before any per-pack index so the rows already exist when those updates arrive.
        publishProgress(-1);

        // List all packages and versions currently installed to check against
        if (activity.packLines != null) {
            // Installed packages are read once and then searched linearly for every pack, taking
            // the versionCode of the first match.
            List<PackageInfo> packages = pm.getInstalledPackages(NONE);
            int len = activity.packLines.length;

            // create images array
            activity.packIcons = new Bitmap[len];
            installed = new boolean[len];
            packs = new lib3c_download_packs.Pack[len];

            // check installed state
            for (i = 0; i < len; i++) {
                if (activity.isFinishing())
                    return null;

                // Strips a trailing carriage return from CRLF lines; otherwise it would stay on
                // the last field and make a version in field 4 fail to parse.
                if (activity.packLines[i].endsWith("\r"))
                    activity.packLines[i] = activity.packLines[i].substring(0, activity.packLines[i].length() - 1);

                // get icon state
                String[] fl = FileUtils.split2(activity.packLines[i], '|');
                if (fl.length > 3) {
                    // Field 0 is the pack download URL and field 1 its icon URL, both moved from
                    // http to https; field 2 is the display name, field 3 the package name and the
                    // optional field 4 the listed version.
                    String image = fl[1].replace("http:", "https:");
                    String packageToCheck = fl[3];
                    boolean isInstalled = false;
                    int code = 0;
                    for (PackageInfo pack : packages) {
                        String packageName = pack.applicationInfo.packageName;
                        if (packageName.compareTo(packageToCheck) == 0) {
                            isInstalled = true;
                            code = pack.versionCode;
                            break;
                        }
                    }
                    installed[i] = isInstalled;
                    packs[i] = new lib3c_download_packs.Pack();
                    packs[i].url = fl[0].replace("http:", "https:");
                    packs[i].packageName = packageToCheck;
                    try {
                        // A missing field 4 gives version 0, so any installed copy with a nonzero
                        // versionCode counts as current; an unparsable value leaves the field as
                        // the Pack constructor set it.
                        if (fl.length > 4) {
                            packs[i].version = Integer.parseInt(fl[4]);
                        } else
                            packs[i].version = 0;
                    }
                    catch (Exception ignored) {
                    }
                    packs[i].installedVersion = code;

                    // load icon
                    int idx = image.lastIndexOf('/');
                    // The icon is cached under the app data directory's cache folder, named by the
                    // last path segment of its URL, e.g. ".../img/p1.png" becomes cache/p1.png;
                    // two URLs ending in the same name share one file.
                    String iconFileName = activity.getApplicationInfo().dataDir + "/cache/" + image.substring(idx+1);
                    File cachedIcon = new File(iconFileName);
                    File parent = cachedIcon.getParentFile();
                    if (parent != null && !parent.exists())
                        parent.mkdirs();
                    // An existing cache file is reused as is, so only a missing file triggers a
                    // download.
                    if (!cachedIcon.exists()) {
                        // get the image if it's not locally cached
                        HttpURLConnection connection = null;
                        InputStream input = null;
                        OutputStream output = null;
                        boolean complete = false;
                        try {
                            URL url = new URL(image);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            input = connection.getInputStream();
                            output = new FileOutputStream(cachedIcon);
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = input.read(buffer)) > 0) {
                                output.write(buffer, 0, read);
                            }
                            input.close();
                            output.close();
                            complete = true;
                        } catch (Exception e) {
                            Log.w("3c.notifications", "Failed to download image for pack " + fl[2], e);
                        } finally {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (output != null) {
                                try {
                                    output.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (connection != null)
                                connection.disconnect();
                            // A download that did not finish deletes the partial file, so the next
                            // load retries instead of decoding a truncated image.
                            if (!complete)
                                cachedIcon.delete();
                        }
                    }

                    if (activity.isFinishing())
                        return null;

                    // decode the cached icon and show it
                    try {
                        FileInputStream icon = new FileInputStream(cachedIcon);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // If the data cannot be decoded the entry stays null, and the row keeps
                        // its loading image.
                        activity.packIcons[i] = BitmapFactory.decodeStream(icon, null, options);
                        icon.close();
                    } catch (Exception e) {
                        Log.w("3c.notifications", "Failed to load image for pack " + fl[2], e);
                    }
                    // A row is only updated from here. If the icon file cannot be opened, that
                    // row keeps its loading image but still gets its install or remove action.
                    publishProgress(i);
                }
            }
        }

        return null;
    }

    @Override
    public final void onProgressUpdate(Integer... state) {
        super.onProgressUpdate(state);

        if (activity.isFinishing())
            return;

        // packLines is null here only after a failed fetch, so the table is replaced by a single
        // failure line, whatever the state value.
        if (activity.packLines == null) {
            // reset to current package list
            packList.removeAllViews();

            // create no package status
            lib3c_text_view nopack = new lib3c_text_view(activity);
            nopack.setText(R.string.failed_loading_packages);
            nopack.setTextSize(activity.textSize);
            nopack.setGravity(Gravity.CENTER);
            TableRow.LayoutParams params = new TableRow.LayoutParams(-1, -1);
            packList.addView(nopack, params);
        }
        else if (state[0] == -1) {
            // reset to current package list
            packList.removeAllViews();

            int len = activity.packLines.length;
            // Each pack adds two children, its row and then its progress bar, so pack i's row is
            // child 2 * i and its bar 2 * i + 1; the per-pack update below relies on this spacing.
            for (int i = 0; i < len; i++) {
                try {
                    String[] fl = FileUtils.split2(activity.packLines[i], '|');

                    // Create the row layout params
                    TableRow row = new TableRow(activity);
                    // The row's tag carries the download URL from field 0.
                    row.setTag(fl[0]);
                    row.setPadding(4, 4, 4, 4);
                    if (i % 2 == 0)
                        row.setBackgroundColor(activity.rowBackgroundColor);

                    // icon
                    AppCompatImageView iconLine = new AppCompatImageView(activity);
                    iconLine.setImageResource(R.drawable.loading);
                    row.addView(iconLine, activity.iconLayoutParams);

                    // text
                    lib3c_text_view pack = new lib3c_text_view(activity);
                    pack.setText(fl[2]);
                    pack.setTextSize(activity.textSize);
                    pack.setMinHeight(2 * rowHeight);
                    pack.setGravity(Gravity.CENTER_VERTICAL);
                    row.addView(pack, activity.textLayoutParams);

                    // icon
                    AppCompatImageView download = new AppCompatImageView(activity);
                    row.addView(download, activity.iconLayoutParams);

                    // add row to the list
                    packList.addView(row);

                    // progress bar
                    lib3c_progress_bar progress_bar = new lib3c_progress_bar(activity, null);
                    progress_bar.setIndeterminate(false);
                    progress_bar.setMax(100);
                    progress_bar.setProgress(0);
                    progress_bar.setVisibility(View.GONE);
                    packList.addView(progress_bar);

                } catch (Exception e) {
                    Log.d("3c.notifications", "Failed to load pack #" + i, e);
                }
            }

            Handler handler = new Handler();
            // The handler is created on the UI thread, where this method runs, and runs the
            // DelayedAction built with this task and 8 once 100 ms have passed.
            handler.postDelayed(new DelayedAction(this, 8), 100);
        }
        else {
            int notifierId=state[0];

            // find the pack's row, each followed by its progress bar
            TableRow row = (TableRow) packList.getChildAt(notifierId * 2);
            AppCompatImageView iconLine = (AppCompatImageView) row.getChildAt(0);

            // update icon
            if (activity.packIcons != null && activity.packIcons[notifierId] != null) {
                iconLine.setImageBitmap(activity.packIcons[notifierId]);
            }

            if (installed != null && packs != null) {
                int notifierRow = notifierId * 2;

                View.OnClickListener reloadOnClickListener = activity.removeListener;

                // update status & actions
                if (packs[notifierId].installedVersion != NONE && packs[notifierId].installedVersion >= packs[notifierId].version) {
                    AppCompatImageView enabled = (AppCompatImageView) row.getChildAt(2);
                    if (activity.lightTheme)
                        enabled.setImageResource(R.drawable.navigation_cancel_light);
                    else
                        enabled.setImageResource(R.drawable.navigation_cancel);
                    // The id holds the row's child index and the tag holds the Pack, so the click
                    // listeners can reach both through the clicked view.
                    enabled.setId(notifierRow);
                    if (packs != null)
                        enabled.setTag(packs[notifierId]);

                    // we are installed, add disable action
                    enabled.setOnClickListener(reloadOnClickListener);
                } else {
                    // we are not installed, add install action
                    AppCompatImageView install = (AppCompatImageView) row.getChildAt(2);
                    // For an older installed copy, this flag chooses between offering an update
                    // and offering removal.
                    boolean cannotUpdate = activity.cannotUpdate;

                    // The download icon means not installed, replay means an update is allowed,
                    // and cancel means updates are blocked; the light and dark branches mirror
                    // each other.
                    if (activity.lightTheme) {
                        if (packs[notifierId].installedVersion == NONE)
                            install.setImageResource(R.drawable.ic_cloud_download_black);
                        else if (!cannotUpdate)
                            install.setImageResource(R.drawable.av_replay_light);
                        else
                            install.setImageResource(R.drawable.navigation_cancel_light);
                    } else {
                        if (packs[notifierId].installedVersion == NONE)
                            install.setImageResource(R.drawable.ic_cloud_download_white);
                        else if (!cannotUpdate)
                            install.setImageResource(R.drawable.av_replay);
                        else
                            install.setImageResource(R.drawable.navigation_cancel);
                    }

                    install.setId(notifierRow);
                    if (packs != null)
                        install.setTag(packs[notifierId]);

                    // Only an installed copy that cannot be updated gets the remove listener; a
                    // missing pack or an updatable one gets installListener.
                    if (packs[notifierId].installedVersion != NONE && cannotUpdate)
                        install.setOnClickListener(reloadOnClickListener);
                    else
                        install.setOnClickListener(activity.installListener);
                }
            }
        }
    }


    @Override
    public final void onPostExecute(Void result) {
    }
}
