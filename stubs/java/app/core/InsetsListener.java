// Stand-in for androidx OnApplyWindowInsetsListener (lost name).
package app.core;

import android.view.View;

public interface InsetsListener {
    WindowInsetsHolder onApplyInsets(View view, WindowInsetsHolder insets);
}
