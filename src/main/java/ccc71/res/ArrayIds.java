package ccc71.res;

import ccc71.tm.R;

/**
 * String arrays.
 */
public final class ArrayIds {
    public static final int network_type = R.array.network_type;
}
