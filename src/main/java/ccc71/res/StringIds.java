package ccc71.res;

import ccc71.tm.R;

/**
 * Texts of the folder browser and its favorites.
 */
public final class StringIds {
    public static final int activity_explorer = R.string.activity_explorer;
    public static final int text_favs = R.string.text_favs;
    public static final int text_net = R.string.text_net;
    public static final int text_confirm_favs_uri_delete = R.string.text_confirm_favs_uri_delete;
    public static final int text_confirm_favs_delete = R.string.text_confirm_favs_delete;
    public static final int text_edit_net = R.string.text_edit_net;
    public static final int button_test = R.string.button_test;
    public static final int text_net_path_hint = R.string.text_net_path_hint;
    public static final int text_net_path_hint_required = R.string.text_net_path_hint_required;
    public static final int text_confirm_net_delete = R.string.text_confirm_net_delete;
    public static final int text_op_interrupted = R.string.text_op_interrupted;
    public static final int text_op_success = R.string.text_op_success;
    public static final int text_op_failed = R.string.text_op_failed;
}
