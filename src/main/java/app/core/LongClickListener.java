package app.core;

import android.view.View;

import ccc71.tm.R;

/**
 * Long press on the task viewer's include switch: tells what the switch does.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final LoadTask task;

    public LongClickListener(LoadTask task) {
        this.task = task;
    }

    @Override
    public boolean onLongClick(View v) {
        FileUtils.showToast(v.getContext(), R.string.text_include_exclude_hint);
        return true;
    }
}
