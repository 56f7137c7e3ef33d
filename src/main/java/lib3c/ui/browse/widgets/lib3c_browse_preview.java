/*
 * Builds a browse row type that adds nothing to the base row; both constructors leave its icon and
 * label unbuilt.
 */
package lib3c.ui.browse.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class lib3c_browse_preview extends lib3c_browse_item {

    public lib3c_browse_preview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lib3c_browse_preview(Context context) {
        super(context);
    }
}
