package app.support;

import ccc71.storage.FileEntry;

/**
 * Looks in the background for backups of one package; the listener then hears whether there is
 * any.
 */
public final class BackupLookupTask extends LibTask<Void, Void, Void> {
    public final String packageName;
    public final BaseTask listener;
    public boolean found;

    public BackupLookupTask(String packageName, BaseTask listener) {
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... params) {
        FileEntry[] backups = BackupsDialog.listBackups(packageName);
        found = backups != null && backups.length != 0;
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        listener.onResult(found);
    }
}
