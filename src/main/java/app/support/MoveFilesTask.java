/*
 * Background task that lists the entries of one VirtualFile off the UI thread. Afterwards
 * onPostExecute queues those entries and starts a DialogPresenter, labelled with the moving text,
 * on them.
 */
package app.support;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.annotation.Nullable;

import ccc71.tm.R;

import java.util.ArrayList;
import java.util.Arrays;

import lib3c.ui.settings.lib3c_ui_settings;

public final class MoveFilesTask extends LibTask
{
    @SuppressLint("StaticFieldLeak")
    public final Activity activity;
    public final VirtualFile destination, source;
    public VirtualFile[] files;
    public final ArrayList<VirtualFile> queue = new ArrayList<>();

    public MoveFilesTask(lib3c_ui_settings activity, VirtualFile src, VirtualFile dst)
    {
        this.source = src;
        this.destination = dst;
        this.activity = activity;
    }

    @Override
    @Nullable
    public final Object doInBackground(Object[] objects)
    {
        source.isFile();
        files = destination.listEntries();
        return null;
    }

    @Override
    public final void onPostExecute(@Nullable Object o)
    {
        // A null listing queues nothing and starts no presenter.
        if (files != null) {
            queue.addAll(Arrays.asList(files));
            // Both shared FileTransfer flags are reset before the presenter runs, so state left by
            // an earlier transfer does not carry over.
            FileTransfer.copyFile = false;
            FileTransfer.stopped = false;
            new DialogPresenter(activity, activity.getString(R.string.text_moving), queue, source)
                    .executeParallel(new Void[0]);
        }
    }
}
