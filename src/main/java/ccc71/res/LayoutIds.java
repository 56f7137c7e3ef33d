package ccc71.res;

import ccc71.tm.R;

/**
 * Layout resources.
 */
public final class LayoutIds {
    public static final int lib3c_activity_empty = R.layout.lib3c_activity_empty;
    public static final int at_loading = R.layout.at_loading;
    public static final int at_dialog_activity = R.layout.at_dialog_activity;
    public static final int lib3c_progress_dialog = R.layout.lib3c_progress_dialog;
    public static final int lib3c_inapp = R.layout.lib3c_inapp;
    public static final int lib3c_inapp_item = R.layout.lib3c_inapp_item;

    // widgets
    public static final int level_00 = R.layout.level_00;
    public static final int level_01 = R.layout.level_01;
    public static final int level_02 = R.layout.level_02;
    public static final int level_03 = R.layout.level_03;
    public static final int level_04 = R.layout.level_04;
    public static final int level_05 = R.layout.level_05;
    public static final int level_06 = R.layout.level_06;
    public static final int level_07 = R.layout.level_07;
    public static final int level_08 = R.layout.level_08;
    public static final int level_09 = R.layout.level_09;
    public static final int level_10 = R.layout.level_10;
    public static final int level_11 = R.layout.level_11;
    public static final int level_12 = R.layout.level_12;
    public static final int level_13 = R.layout.level_13;
    public static final int level_14 = R.layout.level_14;
    public static final int level_15 = R.layout.level_15;
    public static final int level_16 = R.layout.level_16;
    public static final int level_17 = R.layout.level_17;
    public static final int level_18 = R.layout.level_18;
    public static final int level_19 = R.layout.level_19;
    public static final int level_20 = R.layout.level_20;
    public static final int level_21 = R.layout.level_21;
    public static final int level_22 = R.layout.level_22;
    public static final int level_23 = R.layout.level_23;
    public static final int level_24 = R.layout.level_24;
    public static final int level_25 = R.layout.level_25;
    public static final int level_26 = R.layout.level_26;
    public static final int level_27 = R.layout.level_27;
    public static final int level_28 = R.layout.level_28;
    public static final int level_29 = R.layout.level_29;
    public static final int level_30 = R.layout.level_30;
    public static final int level_31 = R.layout.level_31;
    public static final int level_32 = R.layout.level_32;
    public static final int level_33 = R.layout.level_33;
    public static final int level_34 = R.layout.level_34;
    public static final int level_35 = R.layout.level_35;
    public static final int level_36 = R.layout.level_36;
    public static final int level_37 = R.layout.level_37;
    public static final int level_38 = R.layout.level_38;
    public static final int level_39 = R.layout.level_39;
    public static final int level_40 = R.layout.level_40;
    public static final int level_41 = R.layout.level_41;
    public static final int level_42 = R.layout.level_42;
    public static final int level_43 = R.layout.level_43;
    public static final int level_44 = R.layout.level_44;
    public static final int level_45 = R.layout.level_45;
    public static final int level_46 = R.layout.level_46;
    public static final int level_47 = R.layout.level_47;
    public static final int level_48 = R.layout.level_48;
    public static final int level_49 = R.layout.level_49;
    public static final int level_50 = R.layout.level_50;
    public static final int level_51 = R.layout.level_51;
    public static final int level_52 = R.layout.level_52;
    public static final int level_53 = R.layout.level_53;
    public static final int level_54 = R.layout.level_54;
    public static final int level_55 = R.layout.level_55;
    public static final int level_56 = R.layout.level_56;
    public static final int level_57 = R.layout.level_57;
    public static final int level_58 = R.layout.level_58;
    public static final int level_59 = R.layout.level_59;
    public static final int level_60 = R.layout.level_60;
    public static final int level_61 = R.layout.level_61;
    public static final int level_62 = R.layout.level_62;
    public static final int level_63 = R.layout.level_63;
    public static final int level_64 = R.layout.level_64;
    public static final int level_65 = R.layout.level_65;
    public static final int level_66 = R.layout.level_66;
    public static final int level_67 = R.layout.level_67;
    public static final int level_68 = R.layout.level_68;
    public static final int level_69 = R.layout.level_69;
    public static final int level_70 = R.layout.level_70;
    public static final int level_71 = R.layout.level_71;
    public static final int level_72 = R.layout.level_72;
    public static final int level_73 = R.layout.level_73;
    public static final int level_74 = R.layout.level_74;
    public static final int level_75 = R.layout.level_75;
    public static final int level_76 = R.layout.level_76;
    public static final int level_77 = R.layout.level_77;
    public static final int level_78 = R.layout.level_78;
    public static final int level_79 = R.layout.level_79;
    public static final int level_80 = R.layout.level_80;
    public static final int level_81 = R.layout.level_81;
    public static final int level_82 = R.layout.level_82;
    public static final int level_83 = R.layout.level_83;
    public static final int level_84 = R.layout.level_84;
    public static final int level_85 = R.layout.level_85;
    public static final int level_86 = R.layout.level_86;
    public static final int level_87 = R.layout.level_87;
    public static final int level_88 = R.layout.level_88;
    public static final int level_89 = R.layout.level_89;
    public static final int level_90 = R.layout.level_90;
    public static final int level_91 = R.layout.level_91;
    public static final int level_92 = R.layout.level_92;
    public static final int level_93 = R.layout.level_93;
    public static final int level_94 = R.layout.level_94;
    public static final int level_95 = R.layout.level_95;
    public static final int level_96 = R.layout.level_96;
    public static final int level_97 = R.layout.level_97;
    public static final int level_98 = R.layout.level_98;
    public static final int level_99 = R.layout.level_99;
    public static final int level_100 = R.layout.level_100;
    public static final int at_widget_graph = R.layout.at_widget_graph;
    public static final int at_widget_single_1x1 = R.layout.at_widget_single_1x1;
    public static final int pmw_widget_1x1_s3 = R.layout.pmw_widget_1x1_s3;
    public static final int pmw_widget_1x1_s3_light = R.layout.pmw_widget_1x1_s3_light;
    public static final int pmw_widget_2x1_ds_s3 = R.layout.pmw_widget_2x1_ds_s3;
    public static final int pmw_widget_2x1_ds_s3_light = R.layout.pmw_widget_2x1_ds_s3_light;
    public static final int at_widget_graph_light = R.layout.at_widget_graph_light;

    // settings screens
    public static final int at_hcs_general = R.xml.at_hcs_general;
    public static final int at_hcs_general_colors = R.xml.at_hcs_general_colors;
    public static final int at_hcs_theme = R.xml.at_hcs_theme;
    public static final int at_hcs_notification = R.xml.at_hcs_notification;
    public static final int at_hcs_support = R.xml.at_hcs_support;

    // expandable lists
    public static final int at_expandable_child = R.layout.at_expandable_child;
    public static final int at_expandable_group = R.layout.at_expandable_group;
}
