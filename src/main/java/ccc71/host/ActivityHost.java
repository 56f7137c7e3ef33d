/*
 * Contract for a host that can be closed, refreshed and given a result, and that reports its
 * context and finishing state.
 */
package ccc71.host;

import android.content.Context;

import ccc71.util.BaseStateListener;

public interface ActivityHost {
    void dismiss();

    void refresh();

    void handleResult(BaseStateListener baseStateListener);

    Context getApplicationContext();

    boolean isFinishing();
}
