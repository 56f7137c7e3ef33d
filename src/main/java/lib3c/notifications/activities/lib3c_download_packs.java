package lib3c.notifications.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.core.BackgroundTask2;
import app.core.BaseActivity2;
import app.core.LoadTask;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import lib3c.lib3c_root;

/**
 * The screen that offers notification icon packs for download; the packs screen opens it, with
 * "come_back" set when it found no pack installed. PackLoadTask fills its table: one row per pack,
 * each followed by its progress bar.
 */
public class lib3c_download_packs extends BaseActivity2 {
    public static final int NONE = 0;
    // Request code of the uninstall started from this screen
    public static final int requestCode = 0;

    // The pack list lines (download URL|icon URL|name|package|version), kept across reloads
    public String[] packLines;
    public Bitmap[] packIcons;
    public float textSize;
    public int rowBackgroundColor;
    public TableRow.LayoutParams iconLayoutParams;
    public TableRow.LayoutParams textLayoutParams;
    public boolean cannotUpdate;
    public boolean lightTheme;
    // a pack row's icon starts the download, or removes an installed pack
    public View.OnClickListener installListener = new InstallListener(this, false);
    public View.OnClickListener removeListener = new InstallListener(this, true);

    /**
     * One pack of the list: where to download it, its package and the versions offered and
     * installed (0 when not installed).
     */
    public static class Pack {
        public String url;
        public String packageName;
        public int version;
        public int installedVersion;
    }

    /**
     * Listens to the pack rows' icons, whose tag is the row's Pack and whose id the row's index in
     * the table: downloads and installs the pack, or removes it.
     */
    public static class InstallListener implements View.OnClickListener {
        public lib3c_download_packs activity;
        public final boolean remove;

        public InstallListener(lib3c_download_packs activity, boolean remove) {
            this.activity = activity;
            this.remove = remove;
        }

        @Override
        public void onClick(View v) {
            Pack pack = (Pack) v.getTag();
            v.setOnClickListener(null);
            if (remove) {
                new LoadTask(5, this, pack.packageName, v).execute();
                return;
            }
            // the row's progress bar follows the row
            TableLayout table = activity.findViewById(R.id.package_list);
            ProgressBar progressBar = (ProgressBar) table.getChildAt(v.getId() + 1);
            progressBar.setVisibility(View.VISIBLE);
            new DownloadHandler(this, (ImageView) v, progressBar).download(pack.url);
        }

        /**
         * Downloads one pack file off the UI thread; shows its progress, then installs it.
         */
        public static class DownloadHandler extends Handler {
            public InstallListener listener;
            public ImageView icon;
            public ProgressBar progressBar;

            public DownloadHandler(InstallListener listener, ImageView icon, ProgressBar progressBar) {
                super(Looper.getMainLooper());
                this.listener = listener;
                this.icon = icon;
                this.progressBar = progressBar;
            }

            public void download(String url) {
                File file = new File(listener.activity.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
                new Thread(() -> {
                    String path = null;
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        int length = connection.getContentLength();
                        try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int read, total = 0;
                            while ((read = input.read(buffer)) > 0) {
                                output.write(buffer, 0, read);
                                total += read;
                                if (length > 0) sendMessage(obtainMessage(0, 100 * total / length, 0));
                            }
                        }
                        path = file.getPath();
                    } catch (Exception e) {
                        Log.w("3c.notifications", "Failed to download pack " + url, e);
                    }
                    sendMessage(obtainMessage(1, path));
                }).start();
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) progressBar.setProgress(msg.arg1);
                else if (msg.obj != null) new BackgroundTask2(this, (String) msg.obj).execute();
                else {
                    // the download failed: the install result shows it and offers the download again
                    BackgroundTask2 failed = new BackgroundTask2(this, null);
                    failed.onPostExecute(null);
                }
            }
        }
    }

    /**
     * Installs a downloaded pack APK through root; true once the package manager reports success.
     */
    public static boolean installPack(Context context, Activity activity, String apkPath, String packageName) {
        if (!lib3c_root.isRootReady()) return false;
        ArrayList<String> output = lib3c_root.runCommand("pm install -r \"" + apkPath + "\"");
        Log.d("3c.notifications", "Installing " + packageName + ": " + output);
        return output != null && output.contains("Success");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_download_packs);
        lightTheme = AppPrefs.isLightTheme();
        textSize = AppPrefs.getFontSize();
        rowBackgroundColor = lightTheme ? 0x10000000 : 0x10ffffff;
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        iconLayoutParams = new TableRow.LayoutParams(size, size);
        iconLayoutParams.gravity = android.view.Gravity.CENTER_VERTICAL;
        textLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // the installed state may have changed while away
        new PackLoadTask(this, false).execute();
    }
}
