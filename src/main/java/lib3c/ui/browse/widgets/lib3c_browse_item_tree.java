/*
 * Builds a browse row that stores a FolderInfo as its view tag; FolderInfo has no fields, and both
 * constructors leave the base row's icon and label unbuilt.
 */
package lib3c.ui.browse.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class lib3c_browse_item_tree extends lib3c_browse_item {

    public void setFolderInfo(FolderInfo folderInfo) {
        setTag(folderInfo);
        throw new NullPointerException();
    }

    public static final class FolderInfo {
    }

    public lib3c_browse_item_tree(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lib3c_browse_item_tree(Context context) {
        super(context);
    }
}
