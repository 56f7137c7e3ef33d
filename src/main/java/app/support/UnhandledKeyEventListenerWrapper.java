/*
 * Adapts a ViewCompat unhandled-key listener to the platform View.OnUnhandledKeyEventListener. It
 * forwards each event and returns the wrapped listener's result, which tells the framework whether
 * the key was consumed.
 */
package app.support;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class UnhandledKeyEventListenerWrapper implements View.OnUnhandledKeyEventListener {

    public final ViewCompat.OnUnhandledKeyEventListenerCompat listener;

    public UnhandledKeyEventListenerWrapper(
            ViewCompat.OnUnhandledKeyEventListenerCompat onUnhandledKeyEventListenerCompat) {
        listener = onUnhandledKeyEventListenerCompat;
    }

    @Override
    public boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        return listener.onUnhandledKeyEvent(view, keyEvent);
    }
}
