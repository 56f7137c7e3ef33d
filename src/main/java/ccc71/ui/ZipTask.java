package ccc71.ui;

import android.app.Activity;

import app.util.CommonUtils;
import ccc71.progress.ProgressTask;
import ccc71.storage.TransferTask;

/**
 * Writes the zip of a TransferTask in the background, with a progress notification, then hands
 * the result to the transfer's callback on the UI thread.
 */
public class ZipTask extends ProgressTask {
    public final Activity activity;
    public final TransferTask transfer;

    public ZipTask(Object context, String title, int iconMode, Activity activity, TransferTask transfer) {
        super(context, title, iconMode);
        this.activity = activity;
        this.transfer = transfer;
    }

    @Override
    public void work() {
        final boolean success = CommonUtils.createZipArchive(activity, transfer, this);
        if (transfer.callback != null) {
            activity.runOnUiThread(() -> transfer.callback.onComplete(success, transfer));
        }
    }
}
