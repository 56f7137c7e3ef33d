/*
 * Static lookup tables that map small integer indexes to drawable and layout resource ids for
 * widget backgrounds, label caps, level graphics, charge state and status icons. All tables are
 * filled once in the static initializer when the class is first used, and nothing here changes
 * them afterwards. Callers index straight into the arrays, so an index beyond an array's length
 * throws ArrayIndexOutOfBoundsException rather than falling back.
 */
package ccc71.widget;

import ccc71.res.DrawableRes;
import ccc71.res.LayoutIds;

/*
 * Icon resources used by the widgets.
 */
public class WidgetIcons {
    /**
     * Four rows of 18 entries each, and the slot numbers 0–17 noted in the first row apply to
     * every row. Slots 9, 11 and 13 to 17 hold the same resource in all four rows, so the row only
     * matters for the other slots. In the first row, slots 4, 5 and 8 all share widget_nbg, while
     * the other rows use distinct resources there.
     */
    public static int[][] backgroundsByStyle;
    /**
     * Holds 18 entries, one per background slot. widget_label_white sits at slots 1, 3, 5, 15 and
     * 17 and widget_label everywhere else, so slot 14 gets widget_label and slot 15 gets the white
     * one.
     */
    public static int[] labelIcons;
    /**
     * Holds 101 entries running from level_00 to level_100, so the index equals the level; for
     * example, level 37 reads LayoutIds.level_37. Unlike the other tables, these ids come from
     * LayoutIds.
     */
    public static int[] levelIcons;
    public static int[] chargingIcons;
    public static int[] dischargingIcons;
    public static int[] statusIcons;

    static {
        // background icons
        backgroundsByStyle = new int[][] {
                {
                // 0, 1
                DrawableRes.widget_bbg, DrawableRes.widget_wbg,
                // 2, 3
                DrawableRes.widget_tbbg, DrawableRes.widget_twbg,
                // 4, 5
                DrawableRes.widget_nbg, DrawableRes.widget_nbg,
                // 6, 7
                DrawableRes.widget_bbg3, DrawableRes.widget_tbbg3,
                // 8, 9
                DrawableRes.widget_nbg, DrawableRes.widget_gbg,
                // 10, 11
                DrawableRes.widget_ics3, DrawableRes.widget_gbg2,
                // 12, 13
                DrawableRes.widget_tics3, DrawableRes.widget_label_clear,
                //14, 15
        	DrawableRes.material_dark, DrawableRes.material_light,
                 //16, 17
                DrawableRes.tmaterial_dark, DrawableRes.tmaterial_light
                },
                {
                DrawableRes.widget_rbbg, DrawableRes.widget_rwbg, DrawableRes.widget_rtbbg, DrawableRes.widget_rtwbg, DrawableRes.widget_nrbbg, DrawableRes.widget_nrwbg, DrawableRes.widget_rbbg3,
                        DrawableRes.widget_rtbbg3, DrawableRes.widget_nrbbg3, DrawableRes.widget_gbg,
                        DrawableRes.widget_rics3, DrawableRes.widget_gbg2,
                        DrawableRes.widget_rtics3, DrawableRes.widget_label_clear,
        		DrawableRes.material_dark, DrawableRes.material_light,
			DrawableRes.tmaterial_dark, DrawableRes.tmaterial_light
                },
                {
                DrawableRes.widget_lbbg, DrawableRes.widget_lwbg, DrawableRes.widget_ltbbg, DrawableRes.widget_ltwbg, DrawableRes.widget_nlbbg, DrawableRes.widget_nlwbg, DrawableRes.widget_lbbg3,
                        DrawableRes.widget_ltbbg3, DrawableRes.widget_nlbbg3, DrawableRes.widget_gbg,
                        DrawableRes.widget_lics3, DrawableRes.widget_gbg2,
                        DrawableRes.widget_ltics3, DrawableRes.widget_label_clear,
        		DrawableRes.material_dark, DrawableRes.material_light,
        DrawableRes.tmaterial_dark, DrawableRes.tmaterial_light
                },
                {
                DrawableRes.widget_dbbg, DrawableRes.widget_dwbg, DrawableRes.widget_dtbbg, DrawableRes.widget_dtwbg, DrawableRes.widget_ndbbg, DrawableRes.widget_ndwbg, DrawableRes.widget_dbbg3,
                        DrawableRes.widget_dtbbg3, DrawableRes.widget_ndbbg3, DrawableRes.widget_gbg,
                        DrawableRes.widget_dics3, DrawableRes.widget_gbg2,
                        DrawableRes.widget_dtics3, DrawableRes.widget_label_clear,
			DrawableRes.material_dark, DrawableRes.material_light,
                         DrawableRes.tmaterial_dark, DrawableRes.tmaterial_light
                }    };

        // label / end cap
        labelIcons = new int[] { DrawableRes.widget_label, DrawableRes.widget_label_white,
                DrawableRes.widget_label, DrawableRes.widget_label_white,
                DrawableRes.widget_label, DrawableRes.widget_label_white,
                DrawableRes.widget_label, DrawableRes.widget_label, DrawableRes.widget_label, DrawableRes.widget_label, DrawableRes.widget_label, DrawableRes.widget_label,
                DrawableRes.widget_label, DrawableRes.widget_label, DrawableRes.widget_label,
                DrawableRes.widget_label_white, DrawableRes.widget_label, DrawableRes.widget_label_white};
        // level icons
        levelIcons = new int[] { LayoutIds.level_00, LayoutIds.level_01, LayoutIds.level_02,
                LayoutIds.level_03, LayoutIds.level_04, LayoutIds.level_05, LayoutIds.level_06,
                LayoutIds.level_07, LayoutIds.level_08, LayoutIds.level_09, LayoutIds.level_10,
                LayoutIds.level_11, LayoutIds.level_12, LayoutIds.level_13, LayoutIds.level_14,
                LayoutIds.level_15, LayoutIds.level_16, LayoutIds.level_17, LayoutIds.level_18,
                LayoutIds.level_19, LayoutIds.level_20, LayoutIds.level_21, LayoutIds.level_22,
                LayoutIds.level_23, LayoutIds.level_24, LayoutIds.level_25, LayoutIds.level_26,
                LayoutIds.level_27, LayoutIds.level_28, LayoutIds.level_29, LayoutIds.level_30,
                LayoutIds.level_31, LayoutIds.level_32, LayoutIds.level_33, LayoutIds.level_34,
                LayoutIds.level_35, LayoutIds.level_36, LayoutIds.level_37, LayoutIds.level_38,
                LayoutIds.level_39, LayoutIds.level_40, LayoutIds.level_41, LayoutIds.level_42,
                LayoutIds.level_43, LayoutIds.level_44, LayoutIds.level_45, LayoutIds.level_46,
                LayoutIds.level_47, LayoutIds.level_48, LayoutIds.level_49, LayoutIds.level_50,
                LayoutIds.level_51, LayoutIds.level_52, LayoutIds.level_53, LayoutIds.level_54,
                LayoutIds.level_55, LayoutIds.level_56, LayoutIds.level_57, LayoutIds.level_58,
                LayoutIds.level_59, LayoutIds.level_60, LayoutIds.level_61, LayoutIds.level_62,
                LayoutIds.level_63, LayoutIds.level_64, LayoutIds.level_65, LayoutIds.level_66,
                LayoutIds.level_67, LayoutIds.level_68, LayoutIds.level_69, LayoutIds.level_70,
                LayoutIds.level_71, LayoutIds.level_72, LayoutIds.level_73, LayoutIds.level_74,
                LayoutIds.level_75, LayoutIds.level_76, LayoutIds.level_77, LayoutIds.level_78,
                LayoutIds.level_79, LayoutIds.level_80, LayoutIds.level_81, LayoutIds.level_82,
                LayoutIds.level_83, LayoutIds.level_84, LayoutIds.level_85, LayoutIds.level_86,
                LayoutIds.level_87, LayoutIds.level_88, LayoutIds.level_89, LayoutIds.level_90,
                LayoutIds.level_91, LayoutIds.level_92, LayoutIds.level_93, LayoutIds.level_94,
                LayoutIds.level_95, LayoutIds.level_96, LayoutIds.level_97, LayoutIds.level_98,
                LayoutIds.level_99, LayoutIds.level_100, };

        // Seven entries whose order does not follow the numerals in their names. Index 1 is
        // charging3 and index 3 is charging2, while indexes 0 and 4 to 6 match charging1 and
        // charging5 to charging7.
        chargingIcons = new int[] { DrawableRes.charging1, DrawableRes.charging3,
                DrawableRes.charging4, DrawableRes.charging2, DrawableRes.charging5,
                DrawableRes.charging6, DrawableRes.charging7, };
        // Seven entries in the same order as chargingIcons, so one index picks the same numbered
        // variant in both tables.
        dischargingIcons = new int[] { DrawableRes.discharging1,
                DrawableRes.discharging3, DrawableRes.discharging4, DrawableRes.discharging2,
                DrawableRes.discharging5, DrawableRes.discharging6, DrawableRes.discharging7, };

        // status icons
        statusIcons = new int[] { /*0*/
                DrawableRes.processes1, /*1-3*/
                DrawableRes.processes2, DrawableRes.processes3, DrawableRes.cpu, /*4-12*/
                DrawableRes.android_microsd, DrawableRes.blue_microsd, DrawableRes.blue_sd,
                DrawableRes.green_sd, DrawableRes.system_active, DrawableRes.kernel_active,
                DrawableRes.android_blue, DrawableRes.android_red, DrawableRes.android_gold,
                /*13-16*/
                DrawableRes.mem, DrawableRes.mem_inactive, DrawableRes.multi_on,
                DrawableRes.multi_off, /*17-20*/
                DrawableRes.voltage, DrawableRes.voltage_inactive, DrawableRes.freeze,
                DrawableRes.unfreeze, /*21-23*/
                DrawableRes.task_manager, DrawableRes.task_manager_inactive,
                DrawableRes.thermo2, /*24-28*/
                DrawableRes.thermo1, DrawableRes.double_thermo,
                DrawableRes.ic_action_network_wifi, DrawableRes.ic_action_network_wifi_light,
                DrawableRes.ic_action_apn,
                DrawableRes.ic_action_apn_light,
                DrawableRes.network };
    }
}
