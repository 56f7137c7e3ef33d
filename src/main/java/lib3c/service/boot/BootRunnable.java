/*
 * Runs the boot implementation's confirm callback on a background-priority thread; the constructor
 * starts the thread itself, so creating an instance is enough to run the work.
 */
package lib3c.service.boot;

import android.content.Context;
import android.os.Process;

import app.support.ActionCallback;
import app.support.PriorityThread;

public final class BootRunnable extends PriorityThread {
    public BootRunnable(Context context) {
        super(Process.THREAD_PRIORITY_BACKGROUND);
        start();
    }

    @Override
    public final void runThread() {
        ActionCallback callback = lib3c_boot_service.createBootImpl();
        callback.onConfirm();
    }
}
