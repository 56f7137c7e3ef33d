package app.support;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.util.CommonUtils;
import ccc71.prefs.AppPrefs;
import ccc71.storage.FileEntry;

/**
 * Lists the backups of one package, the entries of its folder under the backup location. A pick
 * goes to the listener; cancelling hands it an empty selection.
 */
public final class BackupsDialog {
    public final Activity activity;
    public final String packageName;
    public ListenerAdapter listener;

    public BackupsDialog(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    /**
     * Null when the package has no backup folder.
     */
    public static FileEntry[] listBackups(String packageName) {
        return CommonUtils.resolveFile(AppPrefs.getBackupLocation() + packageName).listChildren();
    }

    public void show() {
        FileEntry[] found = listBackups(packageName);
        final FileEntry[] backups = found != null ? found : new FileEntry[0];
        String[] names = new String[backups.length];
        for (int i = 0; i < backups.length; i++) {
            names[i] = backups[i].getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(packageName)
                .setItems(names, (dialog, which) -> listener.handleSelection(new FileEntry[]{backups[which]}))
                .setOnCancelListener(dialog -> listener.handleSelection(new FileEntry[0]))
                .show();
    }
}
