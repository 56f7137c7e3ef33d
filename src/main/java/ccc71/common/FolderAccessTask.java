package ccc71.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.support.LibTask;
import app.util.CommonUtils;
import ccc71.util.BaseStateListener;

/**
 * Checks off the UI thread that a folder can be listed. When it cannot and the storage permission
 * is missing, asks the user for it (the activity gets the answer under requestCode); the listener,
 * if any, is told whether the folder can be listed.
 */
public final class FolderAccessTask extends LibTask<Void, Void, Boolean> {
    public final String path;
    public final Context context;
    public final BaseStateListener listener;
    public final int requestCode;

    public FolderAccessTask(String path, Context context, BaseStateListener listener, int requestCode) {
        this.path = path;
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        return CommonUtils.resolveFile(path).listChildren() != null;
    }

    @Override
    public void onPostExecute(Boolean readable) {
        if (!readable && context instanceof Activity
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
        if (listener != null) {
            listener.onStateChanged(readable);
        }
    }
}
