/*
 * Exports the app's settings in the background, with progress, to a document the user picked.
 * doWork builds two temporary archives in the external files directory: toolbox_internal.zip from
 * the app data directory, and toolbox_data.zip from the DataDirs.dataDirOf path joined with the
 * package name. It then packs both into the stream opened for outputUri and deletes them.
 * onPostExecute reads success to show either a confirmation dialog or a failure toast.
 */
package app.support;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import ccc71.tm.R;

import java.io.OutputStream;

import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ExportSettingsTask extends ProgressTask {

    public final lib3c_ui_settings settings;

    public final lib3c_help_fragment helpFragment;

    public final Uri outputUri;

    /**
     * Set by the first zip step and then combined with &=, so any failed step or exception leaves
     * it false.
     */
    public boolean success;


    public ExportSettingsTask(lib3c_help_fragment helpFragment, lib3c_ui_settings settings, lib3c_ui_settings activity, Uri outputUri) {
        super(settings, R.string.exporting_settings, R.drawable.shortcut_backups, false);
        this.helpFragment = helpFragment;
        this.settings = activity;
        this.outputUri = outputUri;
    }

    @Override
    public void doWork() {
        final Context context = settings.getApplicationContext();

        String zipName = context.getExternalFilesDir("").getPath();
        FileEntry internalTemp = FileUtils2.fileIn(zipName, "toolbox_internal.zip");

        // generate the settings zip
        ZipArchiver zip = new ZipArchiver(internalTemp, null);
        FileEntry appDir = FileFactory.fromPath(context.getApplicationInfo().dataDir).getRoot();
        zip.addEntry(appDir);
        zip.addDirectory(FileFactory.fromPath(FileUtils2.joinPath(appDir.getPath(), "cache")));
        zip.addDirectory(FileFactory.fromPath(FileUtils2.joinPath(appDir.getPath(), "binaries")));
        zip.addDirectory(FileFactory.fromPath(FileUtils2.joinPath(appDir.getPath(), "code_cache")));
        zip.addDirectory(FileFactory.fromPath(FileUtils2.joinPath(appDir.getPath(), "files")));
        zip.addDirectory(FileFactory.fromPath(FileUtils2.joinPath(appDir.getPath(), "app_textures")));
        zip.addDirectory(FileFactory.fromPath(FileUtils2.joinPath(appDir.getPath(), "app_webview")));
        // success starts from this first archive's result, and later steps can only clear it.
        success = FileTransfer.createZip(context, zip, this);

        // generate app data zip
        CacheManager.getInstance().exportWidgets(context);
        FileEntry dataTemp = FileUtils2.fileIn(zipName, "toolbox_data.zip");
        zip = new ZipArchiver(dataTemp, null);
        String data = DataDirs.dataDirOf(context);
        data  = FileUtils2.joinPath(data, context.getPackageName());
        FileEntry dataPathDir = FileFactory.fromPath(data);
        zip.addEntry(dataPathDir);
        zip.addDirectory(FileFactory.fromPath(FileUtils2.joinPath(dataPathDir.getPath(), "cache")));
        zip.addDirectory(FileFactory.fromPath(FileUtils2.joinPath(dataPathDir.getPath(), "files")));
        zip.addDirectory(FileFactory.fromPath(FileUtils2.joinPath(dataPathDir.getPath(), "toolbox_data.zip")));
        success &= FileTransfer.createZip(context, zip, this);

        Log.w("3c.ui", "Creating ZIP file @ " + outputUri.getPath());
        try {
            // outputUri is opened through the content resolver as a single document, not as a file
            // path; the DocumentFile wrapper describes the target while the bytes go to this
            // stream.
            OutputStream stream = settings.getContentResolver().openOutputStream(outputUri);
            zip = new ZipArchiver(new DocumentFileEntry(DocumentFile.fromSingleUri(settings, outputUri)), stream);
            zip.addEntry(internalTemp);
            zip.addEntry(dataTemp);
            // Only the two temporary archives go into the final file, so the export is a ZIP that
            // contains two ZIPs.
            success &= FileTransfer.createZip(context, zip, this);
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to create ZIP file @ " + outputUri.toString(), e);
            success = false;
        }

        internalTemp.delete();
        dataTemp.delete();
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);

        final FragmentActivity activity = this.helpFragment.getActivity();
        // The fragment may have detached, or its activity may be closing, by the time the work
        // ends; in that case no UI is shown.
        if (activity != null && !activity.isFinishing()) {
            if (success) {
                final ConfirmDialog dialog = new ConfirmDialog(activity, this.helpFragment.getString(R.string.exported_settings), new PrefActionListener(this, this.outputUri, activity, 2));

                AlertDialog confirmDialog = dialog.dialog;
                // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE: the negative
                // button is relabelled OK, and the positive one gets the activity_explorer text,
                // which is also stored in positiveText.
                confirmDialog.getButton(-2).setText(android.R.string.ok);
                confirmDialog.getButton(-1).setText(dialog.positiveText = confirmDialog.getContext().getString(R.string.activity_explorer));
            } else {
                ToastUtils.showToast(activity, R.string.text_op_failed);
            }
        }
    }
}
