package ccc71.common;

import ccc71.tm.R;

/**
 * View ids of the folder browser.
 */
public final class ViewIds {
    public static final int button_net = R.id.button_net;
    public static final int button_favs = R.id.button_favs;
    public static final int progress_indicator = R.id.progress_indicator;
    public static final int dd_sds = R.id.dd_sds;
    public static final int gv_list = R.id.gv_list;
    public static final int menu_new = R.id.menu_new;
}
