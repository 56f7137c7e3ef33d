package app.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;

import app.core.FileUtils;

import ccc71.tm.R;

/**
 * Answer to the "no write access" question (kind 0): yes opens the system folder picker on the
 * path, whose result comes back to the activity under requestCode.
 */
public final class SeekPrefClickListener implements ConfirmDialog.Callback {
    public final String path;
    public final int requestCode;
    public final int kind;
    public final Activity activity;

    public SeekPrefClickListener(String path, int requestCode, int kind, Activity activity) {
        this.path = path;
        this.requestCode = requestCode;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (!confirmed) return;
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // "/storage/emulated/0/Download" becomes "primary:Download"
        if (Build.VERSION.SDK_INT >= 26) {
            intent.putExtra("android.provider.extra.INITIAL_URI", DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", path.replace("/storage/emulated/0/", "primary:").replace("/storage/", "").replace("/Android", ":Android")));
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.e("3c.ui", "Cannot grant URI on this device", e);
            FileUtils.showToast(activity, R.string.text_op_failed);
        }
    }
}
