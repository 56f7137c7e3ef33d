/*
 * Runnable run with a mode. Mode 0 asks the view's parent to stop intercepting touches. Any other
 * mode calls the listener's a(). Then, if the view is enabled, not long-clickable and c() holds,
 * it claims the touch stream, sends the view a cancel event and sets g.
 */
package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class ViewTouchRunnable implements Runnable {
    public final int mode;
    public final androidx.appcompat.widget.h listener;

    public ViewTouchRunnable(androidx.appcompat.widget.h listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                // Mode 0 only claims the touch stream, and does nothing if the view has no parent.
                ViewParent parent = this.listener.d.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    return;
                }
                return;
            default:
                androidx.appcompat.widget.h listener = this.listener;
                listener.a();
                View view = listener.d;
                if (view.isEnabled() && !view.isLongClickable() && listener.c()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // send a cancel event so the view drops its own touch handling
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Action 3 is ACTION_CANCEL; it is stamped with the current uptime and carries
                    // no position or meta state.
                    MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                    view.onTouchEvent(obtain);
                    // The event goes back to the platform pool and must not be touched after this.
                    obtain.recycle();
                    listener.g = true;
                    return;
                }
                return;
        }
    }
}
