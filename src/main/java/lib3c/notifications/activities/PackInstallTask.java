/*
 * Installs a downloaded pack archive off the UI thread and then updates that pack's row to match
 * the outcome. doInBackground reads the package name from the archive, renames the file after it,
 * passes it to installPack, and then either deletes the file or changes its permissions.
 * onPostExecute reads the success flag left behind, swaps the row's icon, click action and
 * progress bar, and shows a toast.
 */
package lib3c.notifications.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import app.support.FileFactory;
import app.support.LibTask;
import app.support.ShellRunner;
import app.support.ToastUtils;

import ccc71.tm.R;

import java.io.File;

import lib3c.lib3c_core;

public final class PackInstallTask extends LibTask<Void, Void, Void> {
    public final lib3c_download_packs.InstallListener.DownloadHandler holder;
    /**
     * Reassigned when the file is renamed, so the later chmod or delete acts on the file under its
     * new name.
     */
    public String apkPath;
    /**
     * Written in the background step and read only in onPostExecute, which runs after it.
     */
    public boolean success;

    public PackInstallTask(lib3c_download_packs.InstallListener.DownloadHandler holder, String apkPath) {
        this.holder = holder;
        this.apkPath = apkPath;
    }

    @Override
    public final Void doInBackground(Void... args) {
        PackageManager pm = holder.listener.activity.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(apkPath, 0);
        if (pi != null) {
            String pack = pi.packageName;
            // Keeps the directory and replaces the file name with the package name, e.g.
            // "/dl/x1.apk" with package "a.b" gives "/dl/a.b.apk"; the case-insensitive compare
            // skips a rename that would only change letter case.
            String newPath = apkPath.substring(0, apkPath.lastIndexOf('/') + 1) + pack + ".apk";
            if (newPath.compareToIgnoreCase(apkPath) != 0) {
                Log.d("3c.notifications", "Renaming " + apkPath + " to " + newPath);
                lib3c_core.moveFile(apkPath, newPath);
                apkPath = newPath;
            }
            success = lib3c_download_packs.installPack(holder.listener.activity, holder.listener.activity, apkPath, pack);
        } else {
            // When the archive cannot be parsed, the file name with every ".apk" removed is passed
            // as the package name.
            success = lib3c_download_packs.installPack(holder.listener.activity, holder.listener.activity, apkPath, FileFactory.fromPath(apkPath).getName().replace(".apk", ""));
        }

        // A failed install keeps the file and sets its mode to 644; a successful one removes it.
        if (!success) {
            ShellRunner shell = new ShellRunner("chmod 644 " + apkPath, false);
            shell.run();
        }
        else {
            File apk = new File(apkPath);
            apk.delete();
        }

        return null;
    }

    @Override
    public final void onPostExecute(Void nothing) {
        if (success) {
            ToastUtils.show(holder.listener.activity, R.string.text_download_pack_ok);

            // On success the row is touched only while the activity is alive; the failure branch
            // below updates the row without that check.
            if (!holder.listener.activity.isFinishing()) {
                if (holder.listener.activity.lightTheme)
                    holder.icon.setImageResource(R.drawable.navigation_cancel_light);
                else
                    holder.icon.setImageResource(R.drawable.navigation_cancel);

                holder.icon.setOnClickListener(holder.listener.activity.removeListener);
                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.GONE);
            }
        }
        else {
            if (holder.listener.activity.lightTheme)
                holder.icon.setImageResource(R.drawable.ic_cloud_download_black);
            else
                holder.icon.setImageResource(R.drawable.ic_cloud_download_white);
            holder.icon.setOnClickListener(holder.listener.activity.installListener);
            holder.progressBar.setProgress(0);
            holder.progressBar.setVisibility(View.GONE);

            // With showGenericFailure set, the generic text is always shown; otherwise API levels
            // below 26 get the pack-specific text and 26 and up the generic one.
            if (lib3c_core.showGenericFailure)
                ToastUtils.show(holder.listener.activity, R.string.text_op_failed);
            else
                ToastUtils.show(holder.listener.activity, Build.VERSION.SDK_INT < 26 ? R.string.text_install_pack_failed : R.string.text_op_failed);
        }
    }
}
