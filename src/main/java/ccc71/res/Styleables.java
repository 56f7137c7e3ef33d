package ccc71.res;

import ccc71.tm.R;

/**
 * Attribute sets of the lib3c widgets.
 */
public final class Styleables {
    public static final int[] lib3c_check_box = R.styleable.lib3c_check_box;
    public static final int lib3c_check_box_indeterminate = R.styleable.lib3c_check_box_indeterminate;
    public static final int[] lib3c_seek_value_bar = R.styleable.lib3c_seek_value_bar;
    public static final int lib3c_seek_value_bar_unit = R.styleable.lib3c_seek_value_bar_unit;
    public static final int lib3c_seek_value_bar_min = R.styleable.lib3c_seek_value_bar_min;
    public static final int lib3c_seek_value_bar_max = R.styleable.lib3c_seek_value_bar_max;
    public static final int lib3c_seek_value_bar_step = R.styleable.lib3c_seek_value_bar_step;
}
