package ccc71.res;

import ccc71.tm.R;

/**
 * View ids of the shared expandable list frames.
 */
public final class IdRes {
    public static final int child_content = R.id.child_content;
    public static final int tag_list_item = R.id.tag_list_item;
    public static final int sep = R.id.sep;
    public static final int group_img_left = R.id.group_img_left;
    public static final int group_img_right = R.id.group_img_right;
    public static final int group_content = R.id.group_content;
    public static final int menu_filter = R.id.menu_filter;
    public static final int menu_filter_app = R.id.menu_filter_app;
}
