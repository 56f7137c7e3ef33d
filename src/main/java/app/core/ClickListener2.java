package app.core;

import android.view.View;

/**
 * Click handler chosen by mode. Mode 2: cancels the running task it holds.
 */
public final class ClickListener2 implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ClickListener2(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 2:
                ((BackgroundTask) target).cancel(false);
                break;
        }
    }
}
