package app.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.core.FileUtils;

import ccc71.tm.R;

/**
 * Opens a file or folder in an app that can view it; the type, when null, is left to that app.
 */
public final class IntentLauncher {
    public static void launch(Activity activity, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type != null ? type : "*/*");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            FileUtils.showToast(activity, R.string.text_not_available);
        }
    }
}
