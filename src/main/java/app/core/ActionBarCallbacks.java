/*
 * Receives a menu with its callback, a menu-prepared signal, a window callback and a window title.
 */
package app.core;

import android.view.Menu;
import android.view.Window;

public interface ActionBarCallbacks {
    void setMenu(Menu menu, MenuCallback menuInflater);

    void setMenuPrepared();

    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence title);
}
