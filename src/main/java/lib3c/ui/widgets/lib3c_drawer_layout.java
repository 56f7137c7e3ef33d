package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The navigation drawer that holds a screen's content.
 */
public class lib3c_drawer_layout extends DrawerLayout {
    public lib3c_drawer_layout(Context context) {
        super(context);
    }

    public lib3c_drawer_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
