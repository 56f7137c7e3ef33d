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
    public static final int button_minus = R.id.button_minus;
    public static final int button_plus = R.id.button_plus;
    public static final int button_reset = R.id.button_reset;
    public static final int edit_name = R.id.edit_name;
    public static final int edit_path = R.id.edit_path;
    public static final int edit_server = R.id.edit_server;
    public static final int edit_domain = R.id.edit_domain;
    public static final int edit_user = R.id.edit_user;
    public static final int edit_password = R.id.edit_password;
    public static final int sp_type = R.id.sp_type;
    public static final int row_domain = R.id.row_domain;
    public static final int text = R.id.text;
    public static final int img = R.id.img;
    public static final int content_view = ccc71.ids.ResourceIds.content_view;
}
