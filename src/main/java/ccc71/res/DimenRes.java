package ccc71.res;

import ccc71.tm.R;

/**
 * Dimension resources.
 */
public final class DimenRes {
    public static final int screen_margin = R.dimen.screen_margin;
}
