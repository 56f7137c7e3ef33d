package lib3c.notifications.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.core.BaseActivity2;

import lib3c.lib3c_root;

/**
 * The screen that offers notification icon packs for download; the packs screen opens it, with
 * "come_back" set when it found no pack installed.
 */
public class lib3c_download_packs extends BaseActivity2 {
    // Request code of the uninstall started from this screen
    public static final int requestCode = 0;

    public boolean lightTheme;
    // a pack row's icon starts the download, or removes an installed pack
    public View.OnClickListener installListener;
    public View.OnClickListener removeListener;

    /**
     * Listens to one pack row; its handler holds the row's icon and progress bar.
     */
    public static class InstallListener {
        public lib3c_download_packs activity;

        public static class DownloadHandler {
            public InstallListener listener;
            public ImageView icon;
            public ProgressBar progressBar;
        }
    }

    /**
     * Installs a downloaded pack APK through root; true once the package is installed.
     */
    public static boolean installPack(Context context, Activity activity, String apkPath, String packageName) {
        if (!lib3c_root.isRootReady()) return false;
        lib3c_root.runCommand("pm install -r \"" + apkPath + "\"");
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
