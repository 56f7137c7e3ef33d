/*
 * Declares named int constants whose values all share the upper half 0x7f09 and differ only in the
 * lower 16 bits, from 0x7f090000 up to 0x7f090268. The class holds no state and no methods; its
 * only job is to give each name one fixed number. The constants fall into two blocks. The first
 * runs in ASCII name order with values that rise in step. The second block's values fill gaps left
 * in the first block's sequence. Because every field is a static final int with a literal value,
 * Java inlines it into any class that reads it. Changing a number therefore only takes effect once
 * those readers are recompiled.
 */
package app.resourceids;

/**
 * Only static constants live here, so nothing is ever read through an instance. The invariant a
 * maintainer must keep is that each name maps to its own number: two names sharing a value could
 * not be told apart by anyone comparing against them. A new constant should take a value no other
 * field uses. Placing it where its name sorts keeps the pattern that makes gaps easy to spot.
 */
public final class ViewIds {
    /**
     * Uppercase names come first because ASCII puts capital letters (0x41–0x5A) before lowercase
     * ones (0x61–0x7A). The numbering starts at 0x7f090000 with ALT and climbs by one per name
     * through TOP_START at 0x7f090009.
     */
    public static final int ALT = 0x7f090000;
    public static final int BOTTOM_END = 0x7f090001;
    public static final int BOTTOM_START = 0x7f090002;
    public static final int CTRL = 0x7f090003;
    public static final int FUNCTION = 0x7f090004;
    public static final int META = 0x7f090005;
    public static final int SHIFT = 0x7f090006;
    public static final int SYM = 0x7f090007;
    public static final int TOP_END = 0x7f090008;
    public static final int TOP_START = 0x7f090009;
    /**
     * The lowercase run begins at 0x7f09000a, directly after TOP_START at 0x7f090009, with no gap
     * between the uppercase and lowercase runs.
     */
    public static final int abbreviationsBar = 0x7f09000a;
    /**
     * The word "action" sorts before "custom" at the first differing letter ('a' before 'c'). That
     * is why this single name takes 0x7f09000b, just ahead of the numbered custom-action series.
     */
    public static final int accessibility_action_clickable_span = 0x7f09000b;
    /**
     * The numbered suffixes follow string order, not numeric order. After _0 comes _1, then _10
     * through _19, then _2, and so on. A number can't be found by adding N to the value of _0.
     * Worked case: _0 is 0x7f09000c, so adding 2 gives 0x7f09000e, yet that value belongs to _10.
     * The value of _2 is 0x7f090018.
     */
    public static final int accessibility_custom_action_0 = 0x7f09000c;
    public static final int accessibility_custom_action_1 = 0x7f09000d;
    /**
     * _10 takes the value directly after _1 (0x7f09000d to 0x7f09000e). Comparing "1" with "10",
     * the shorter prefix sorts first, and every "1x" name then precedes "2".
     */
    public static final int accessibility_custom_action_10 = 0x7f09000e;
    public static final int accessibility_custom_action_11 = 0x7f09000f;
    public static final int accessibility_custom_action_12 = 0x7f090010;
    public static final int accessibility_custom_action_13 = 0x7f090011;
    public static final int accessibility_custom_action_14 = 0x7f090012;
    public static final int accessibility_custom_action_15 = 0x7f090013;
    public static final int accessibility_custom_action_16 = 0x7f090014;
    public static final int accessibility_custom_action_17 = 0x7f090015;
    public static final int accessibility_custom_action_18 = 0x7f090016;
    public static final int accessibility_custom_action_19 = 0x7f090017;
    /**
     * Here _2 finally appears, at 0x7f090018, twelve steps after _0. The ten "1x" names and _1
     * itself sit between them.
     */
    public static final int accessibility_custom_action_2 = 0x7f090018;
    public static final int accessibility_custom_action_20 = 0x7f090019;
    public static final int accessibility_custom_action_21 = 0x7f09001a;
    public static final int accessibility_custom_action_22 = 0x7f09001b;
    public static final int accessibility_custom_action_23 = 0x7f09001c;
    public static final int accessibility_custom_action_24 = 0x7f09001d;
    public static final int accessibility_custom_action_25 = 0x7f09001e;
    public static final int accessibility_custom_action_26 = 0x7f09001f;
    public static final int accessibility_custom_action_27 = 0x7f090020;
    public static final int accessibility_custom_action_28 = 0x7f090021;
    public static final int accessibility_custom_action_29 = 0x7f090022;
    public static final int accessibility_custom_action_3 = 0x7f090023;
    /**
     * _30 and _31 are the only two-digit names starting with 3. The series is 32 names long in
     * all, _0 through _31, and ends at _9 with 0x7f09002b.
     */
    public static final int accessibility_custom_action_30 = 0x7f090024;
    public static final int accessibility_custom_action_31 = 0x7f090025;
    /**
     * _4 follows _31 at 0x7f090026. From here the single digits 4 to 9 run consecutively, because
     * no two-digit suffix beginning with 4 to 9 exists.
     */
    public static final int accessibility_custom_action_4 = 0x7f090026;
    public static final int accessibility_custom_action_5 = 0x7f090027;
    public static final int accessibility_custom_action_6 = 0x7f090028;
    public static final int accessibility_custom_action_7 = 0x7f090029;
    public static final int accessibility_custom_action_8 = 0x7f09002a;
    public static final int accessibility_custom_action_9 = 0x7f09002b;
    public static final int action_bar = 0x7f09002c;
    public static final int action_bar_activity_content = 0x7f09002d;
    public static final int action_bar_container = 0x7f09002e;
    public static final int action_bar_root = 0x7f09002f;
    public static final int action_bar_spinner = 0x7f090030;
    public static final int action_bar_subtitle = 0x7f090031;
    public static final int action_bar_title = 0x7f090032;
    public static final int action_container = 0x7f090033;
    public static final int action_context_bar = 0x7f090034;
    public static final int action_divider = 0x7f090035;
    public static final int action_image = 0x7f090036;
    public static final int action_menu_divider = 0x7f090037;
    public static final int action_menu_presenter = 0x7f090038;
    public static final int action_mode_bar = 0x7f090039;
    public static final int action_mode_bar_stub = 0x7f09003a;
    public static final int action_mode_close_button = 0x7f09003b;
    public static final int action_text = 0x7f09003c;
    public static final int actions = 0x7f09003d;
    public static final int activity_chooser_view_content = 0x7f09003e;
    /**
     * "adView" sorts before "add" because its third character is the capital 'V' (0x56), lower
     * than 'd' (0x64). So mixed-case names are placed by raw character code, not alphabetically
     * ignoring case.
     */
    public static final int adView = 0x7f09003f;
    public static final int add = 0x7f090040;
    public static final int alertTitle = 0x7f090041;
    /**
     * 0x7f090042 is skipped between alertTitle and always; no constant in this class uses it. The
     * next value, 0x7f090044, belongs to app_icon in the second block.
     */
    public static final int always = 0x7f090043;
    /**
     * async is 0x7f090045, one past app_icon at 0x7f090044 in the second block. Taken together,
     * both blocks still read in name order: always, app_icon, async.
     */
    public static final int async = 0x7f090045;
    public static final int auto = 0x7f090046;
    /**
     * Two values lie between auto (0x7f090046) and beginning (0x7f090049). 0x7f090048 is
     * battery_level_fill in the second block, and 0x7f090047 is used by no constant here.
     */
    public static final int beginning = 0x7f090049;
    public static final int blocking = 0x7f09004a;
    /**
     * bottom is 0x7f09004b. The next value, 0x7f09004c, is bottom_icon in the second block, so
     * browser_actions_header_text continues at 0x7f09004d.
     */
    public static final int bottom = 0x7f09004b;
    public static final int browser_actions_header_text = 0x7f09004d;
    public static final int browser_actions_menu_item_icon = 0x7f09004e;
    public static final int browser_actions_menu_item_text = 0x7f09004f;
    public static final int browser_actions_menu_items = 0x7f090050;
    public static final int browser_actions_menu_view = 0x7f090051;
    public static final int button = 0x7f090052;
    /**
     * buttonPanel precedes button_abort because the capital 'P' (0x50) is lower than the
     * underscore (0x5F) at the point the two names first differ.
     */
    public static final int buttonPanel = 0x7f090053;
    public static final int button_abort = 0x7f090054;
    public static final int button_cancel = 0x7f090055;
    public static final int button_delete = 0x7f090056;
    /**
     * Values 0x7f090057 and 0x7f090058 are used by no constant in this class, so button_favs jumps
     * from button_delete's 0x7f090056 to 0x7f090059.
     */
    public static final int button_favs = 0x7f090059;
    public static final int button_inapp = 0x7f09005a;
    /**
     * Between button_inapp (0x7f09005a) and button_middle (0x7f09005e) the three values 0x7f09005b
     * to 0x7f09005d are unused here. A new name sorting in that range could take one without
     * renumbering anything.
     */
    public static final int button_middle = 0x7f09005e;
    public static final int button_minus = 0x7f09005f;
    public static final int button_net = 0x7f090060;
    public static final int button_no = 0x7f090061;
    public static final int button_no_all = 0x7f090062;
    public static final int button_ok = 0x7f090063;
    /**
     * After button_ok at 0x7f090063, six values (0x7f090064 to 0x7f090069) go unused before
     * button_plus at 0x7f09006a.
     */
    public static final int button_plus = 0x7f09006a;
    public static final int button_rename = 0x7f09006b;
    public static final int button_reset = 0x7f09006c;
    /**
     * The run from button_reset (0x7f09006c) to button_yes (0x7f090071) leaves 0x7f09006d to
     * 0x7f090070 free in this class.
     */
    public static final int button_yes = 0x7f090071;
    public static final int button_yes_all = 0x7f090072;
    public static final int calendarContainer = 0x7f090073;
    public static final int calendarGridView = 0x7f090074;
    public static final int calendarHeader = 0x7f090075;
    public static final int calendarViewPager = 0x7f090076;
    public static final int cancel_button = 0x7f090077;
    public static final int cb_browser_check = 0x7f090079;
    public static final int cb_browser_delete = 0x7f09007a;
    public static final int cb_browser_edit = 0x7f09007b;
    /**
     * center is 0x7f09007e. 0x7f09007f is unused, 0x7f090080 is center_value in the second block,
     * and center_vertical follows at 0x7f090081.
     */
    public static final int center = 0x7f09007e;
    public static final int center_vertical = 0x7f090081;
    public static final int checkbox = 0x7f090083;
    public static final int checked = 0x7f090084;
    public static final int child_content = 0x7f090085;
    public static final int chip = 0x7f090086;
    public static final int chip1 = 0x7f090087;
    public static final int chip2 = 0x7f090088;
    public static final int chip3 = 0x7f090089;
    public static final int chip_group = 0x7f09008a;
    public static final int chronometer = 0x7f09008b;
    public static final int classic = 0x7f09008c;
    public static final int clear_text = 0x7f09008d;
    public static final int collapseActionView = 0x7f090090;
    public static final int color_a = 0x7f090091;
    public static final int color_alpha = 0x7f090092;
    public static final int color_blue = 0x7f090093;
    public static final int color_cancel = 0x7f090094;
    public static final int color_dialog = 0x7f090095;
    public static final int color_gradient = 0x7f090096;
    public static final int color_green = 0x7f090097;
    public static final int color_middle = 0x7f090098;
    public static final int color_ok = 0x7f090099;
    public static final int color_red = 0x7f09009a;
    public static final int color_wheel = 0x7f09009b;
    public static final int confirm_button = 0x7f09009d;
    public static final int container = 0x7f09009e;
    public static final int content = 0x7f09009f;
    public static final int contentPanel = 0x7f0900a0;
    public static final int content_frame = 0x7f0900a1;
    public static final int content_view = 0x7f0900a2;
    public static final int coordinator = 0x7f0900a3;
    /**
     * count2 ends a run at 0x7f0900a5. The next constant, currentDateLabel, jumps to 0x7f0900ab,
     * leaving five values unused here.
     */
    public static final int count1 = 0x7f0900a4;
    public static final int count2 = 0x7f0900a5;
    public static final int currentDateLabel = 0x7f0900ab;
    public static final int custom = 0x7f0900ac;
    public static final int customPanel = 0x7f0900ad;
    public static final int custom_title = 0x7f0900ae;
    public static final int cut = 0x7f0900af;
    public static final int date_picker_actions = 0x7f0900b0;
    public static final int dayIcon = 0x7f0900b1;
    public static final int dayLabel = 0x7f0900b2;
    public static final int dd_sds = 0x7f0900b3;
    public static final int decor_content_parent = 0x7f0900b4;
    public static final int default_activity_button = 0x7f0900b5;
    public static final int design_bottom_sheet = 0x7f0900b6;
    public static final int design_menu_item_action_area = 0x7f0900b7;
    public static final int design_menu_item_action_area_stub = 0x7f0900b8;
    public static final int design_menu_item_text = 0x7f0900b9;
    public static final int design_navigation_view = 0x7f0900ba;
    public static final int dialog_button = 0x7f0900bb;
    public static final int disableHome = 0x7f0900be;
    public static final int disabler = 0x7f0900bf;
    public static final int divider = 0x7f0900c0;
    /**
     * The donate names show how underscores sort. After donate_1 comes donate_10, because '0'
     * (0x30) is lower than '_' (0x5F). donate_10_value follows, since donate_10 is its prefix.
     * Only then does donate_1_value come, at 0x7f0900c4. So the value for an amount's label cannot
     * be assumed to sit right after the amount's own constant.
     */
    public static final int donate_1 = 0x7f0900c1;
    public static final int donate_10 = 0x7f0900c2;
    public static final int donate_10_value = 0x7f0900c3;
    /**
     * donate_1_value lands three steps after donate_1 (0x7f0900c1 to 0x7f0900c4). donate_10 and
     * donate_10_value sort between them.
     */
    public static final int donate_1_value = 0x7f0900c4;
    public static final int donate_2 = 0x7f0900c5;
    public static final int donate_20 = 0x7f0900c6;
    public static final int donate_20_value = 0x7f0900c7;
    public static final int donate_2_value = 0x7f0900c8;
    public static final int donate_5 = 0x7f0900c9;
    public static final int donate_5_value = 0x7f0900ca;
    public static final int drawer_layout = 0x7f0900cb;
    public static final int dropdown_menu = 0x7f0900cc;
    public static final int edit_domain = 0x7f0900cd;
    public static final int edit_name = 0x7f0900ce;
    public static final int edit_password = 0x7f0900cf;
    public static final int edit_path = 0x7f0900d0;
    public static final int edit_query = 0x7f0900d1;
    public static final int edit_server = 0x7f0900d2;
    public static final int edit_user = 0x7f0900d3;
    public static final int end = 0x7f0900d5;
    public static final int expand_activities_button = 0x7f0900d9;
    public static final int expanded_menu = 0x7f0900da;
    public static final int fade = 0x7f0900db;
    public static final int fill = 0x7f0900dc;
    public static final int filled = 0x7f0900df;
    public static final int fixed = 0x7f0900e1;
    public static final int forever = 0x7f0900e2;
    public static final int forwardButton = 0x7f0900e3;
    /**
     * frameLayout (0x7f0900e4) sorts before frame_layout (0x7f0900e5, second block) because 'L'
     * (0x4C) is below '_' (0x5F). These are two distinct constants with distinct values.
     */
    public static final int frameLayout = 0x7f0900e4;
    public static final int fridayLabel = 0x7f0900e6;
    public static final int ghost_view = 0x7f0900e7;
    public static final int ghost_view_holder = 0x7f0900e8;
    public static final int gone = 0x7f0900e9;
    public static final int group_content = 0x7f0900ea;
    public static final int group_divider = 0x7f0900eb;
    public static final int group_img_left = 0x7f0900ec;
    public static final int group_img_right = 0x7f0900ed;
    public static final int gv_list = 0x7f0900ef;
    public static final int gv_title = 0x7f0900f0;
    public static final int home = 0x7f0900f2;
    public static final int homeAsUp = 0x7f0900f3;
    public static final int horizontal = 0x7f0900f4;
    public static final int icon = 0x7f0900f5;
    public static final int icon_group = 0x7f0900f6;
    public static final int ifRoom = 0x7f0900f7;
    public static final int image = 0x7f0900f8;
    public static final int img = 0x7f0900f9;
    public static final int imgAdView = 0x7f0900fa;
    public static final int indeterminate = 0x7f0900fb;
    public static final int info = 0x7f0900fc;
    public static final int info_name = 0x7f0900fd;
    public static final int invisible = 0x7f090100;
    public static final int italic = 0x7f090101;
    public static final int item_touch_helper_previous_elevation = 0x7f090102;
    /**
     * labeled is 0x7f09010a. It follows label_bg at 0x7f090109 in the second block, because '_'
     * (0x5F) sorts below 'e' (0x65) at their sixth character.
     */
    public static final int labeled = 0x7f09010a;
    public static final int largeLabel = 0x7f09010b;
    public static final int layoutMain = 0x7f09010c;
    public static final int layoutMainNoAds = 0x7f09010d;
    public static final int left = 0x7f09010e;
    /**
     * left_drawer is 0x7f09010f. left_level from the second block takes 0x7f090110, and line1
     * follows at 0x7f090111.
     */
    public static final int left_drawer = 0x7f09010f;
    public static final int line1 = 0x7f090111;
    public static final int line3 = 0x7f090112;
    public static final int listMode = 0x7f090113;
    public static final int list_item = 0x7f090114;
    public static final int ll = 0x7f090115;
    public static final int ll_progress1 = 0x7f090117;
    public static final int ll_progress2 = 0x7f090118;
    public static final int lv_inapps = 0x7f09011b;
    public static final int many_days_picker = 0x7f090120;
    public static final int masked = 0x7f090121;
    public static final int menu_download = 0x7f09012a;
    public static final int menu_filter = 0x7f09012b;
    public static final int menu_filter_app = 0x7f09012c;
    public static final int menu_help = 0x7f09012d;
    public static final int menu_hide_all_item = 0x7f09012e;
    public static final int menu_hide_item = 0x7f09012f;
    public static final int menu_hide_tab = 0x7f090130;
    /**
     * menu_on_boot sits at 0x7f090134, directly after menu_new (0x7f090133, second block).
     * 0x7f090131 and 0x7f090132 after menu_hide_tab are used by no constant here.
     */
    public static final int menu_on_boot = 0x7f090134;
    public static final int menu_reboot = 0x7f090138;
    public static final int menu_reset = 0x7f090139;
    public static final int menu_search = 0x7f09013a;
    public static final int menu_send = 0x7f09013b;
    public static final int menu_show_all_items = 0x7f09013c;
    public static final int menu_show_all_tabs = 0x7f09013d;
    /**
     * message jumps to 0x7f090147 after menu_show_all_tabs at 0x7f09013d. The nine values between
     * them are unused in this class.
     */
    public static final int message = 0x7f090147;
    public static final int middle = 0x7f090148;
    /**
     * mini is 0x7f09014a, one past min_max (0x7f090149, second block). "min_max" sorts first
     * because '_' (0x5F) is below 'i' (0x69).
     */
    public static final int mini = 0x7f09014a;
    public static final int mondayLabel = 0x7f09014b;
    public static final int month_grid = 0x7f09014c;
    public static final int month_navigation_bar = 0x7f09014d;
    public static final int month_navigation_fragment_toggle = 0x7f09014e;
    public static final int month_navigation_next = 0x7f09014f;
    public static final int month_navigation_previous = 0x7f090150;
    public static final int month_title = 0x7f090151;
    public static final int mtrl_calendar_day_selector_frame = 0x7f090152;
    public static final int mtrl_calendar_days_of_week = 0x7f090153;
    public static final int mtrl_calendar_frame = 0x7f090154;
    public static final int mtrl_calendar_main_pane = 0x7f090155;
    public static final int mtrl_calendar_months = 0x7f090156;
    public static final int mtrl_calendar_selection_frame = 0x7f090157;
    public static final int mtrl_calendar_text_input_frame = 0x7f090158;
    public static final int mtrl_calendar_year_selector_frame = 0x7f090159;
    public static final int mtrl_card_checked_layer_id = 0x7f09015a;
    public static final int mtrl_child_content_container = 0x7f09015b;
    public static final int mtrl_internal_children_alpha_tag = 0x7f09015c;
    public static final int mtrl_picker_fullscreen = 0x7f09015d;
    public static final int mtrl_picker_header = 0x7f09015e;
    public static final int mtrl_picker_header_selection_text = 0x7f09015f;
    public static final int mtrl_picker_header_title_and_selection = 0x7f090160;
    public static final int mtrl_picker_header_toggle = 0x7f090161;
    public static final int mtrl_picker_text_input_date = 0x7f090162;
    public static final int mtrl_picker_text_input_range_end = 0x7f090163;
    public static final int mtrl_picker_text_input_range_start = 0x7f090164;
    public static final int mtrl_picker_title_text = 0x7f090165;
    public static final int multiply = 0x7f090166;
    public static final int navigation_header_container = 0x7f090168;
    public static final int negative_button = 0x7f090169;
    public static final int never = 0x7f09016a;
    public static final int none = 0x7f09016c;
    public static final int normal = 0x7f09016d;
    public static final int notification_background = 0x7f09016e;
    public static final int notification_main_column = 0x7f09016f;
    public static final int notification_main_column_container = 0x7f090170;
    public static final int off = 0x7f090171;
    public static final int ok_cancel = 0x7f090172;
    public static final int on = 0x7f090173;
    public static final int one_day_picker = 0x7f090174;
    public static final int original = 0x7f090175;
    public static final int outline = 0x7f090176;
    public static final int packed = 0x7f09017a;
    public static final int pager_title_strip = 0x7f09017b;
    public static final int pager_title_strip_bottom = 0x7f09017c;
    public static final int parallax = 0x7f09017d;
    public static final int parent = 0x7f09017e;
    public static final int parentPanel = 0x7f09017f;
    public static final int parent_matrix = 0x7f090180;
    public static final int password_toggle = 0x7f090181;
    public static final int percent = 0x7f090183;
    public static final int percent1 = 0x7f090184;
    public static final int percent2 = 0x7f090185;
    /**
     * pin is 0x7f090186. The seven second-block pmw constants follow consecutively from 0x7f090187
     * to 0x7f09018d, and positive_button resumes at 0x7f09018e.
     */
    public static final int pin = 0x7f090186;
    public static final int positive_button = 0x7f09018e;
    public static final int previousButton = 0x7f09018f;
    /**
     * price_inapp is 0x7f090190. The process constants of the second block use 0x7f090191,
     * 0x7f090192, 0x7f09019b and 0x7f09019c. progress1 then skips ahead to 0x7f0901a3.
     */
    public static final int price_inapp = 0x7f090190;
    public static final int progress1 = 0x7f0901a3;
    public static final int progress2 = 0x7f0901a4;
    public static final int progress_circular = 0x7f0901a5;
    public static final int progress_horizontal = 0x7f0901a6;
    public static final int progress_indicator = 0x7f0901a7;
    public static final int progress_indicator_text = 0x7f0901a8;
    public static final int radio = 0x7f0901a9;
    public static final int range_picker = 0x7f0901aa;
    /**
     * realtabcontent is 0x7f0901ab. 0x7f0901ac is remove in the second block, so right continues
     * at 0x7f0901ad.
     */
    public static final int realtabcontent = 0x7f0901ab;
    public static final int right = 0x7f0901ad;
    /**
     * right_icon (0x7f0901ae) and right_side (0x7f0901b0) bracket right_level, which is 0x7f0901af
     * in the second block.
     */
    public static final int right_icon = 0x7f0901ae;
    public static final int right_side = 0x7f0901b0;
    public static final int rounded = 0x7f0901b1;
    public static final int row_domain = 0x7f0901b2;
    public static final int saturdayLabel = 0x7f0901b3;
    public static final int save_non_transition_alpha = 0x7f0901b4;
    public static final int save_overlay_view = 0x7f0901b5;
    public static final int scale = 0x7f0901b6;
    public static final int screen = 0x7f0901b7;
    public static final int scrollIndicatorDown = 0x7f0901b9;
    public static final int scrollIndicatorUp = 0x7f0901ba;
    public static final int scrollView = 0x7f0901bb;
    public static final int scrollable = 0x7f0901bc;
    public static final int search_badge = 0x7f0901bf;
    public static final int search_bar = 0x7f0901c0;
    public static final int search_button = 0x7f0901c1;
    public static final int search_close_btn = 0x7f0901c2;
    public static final int search_edit_frame = 0x7f0901c3;
    public static final int search_go_btn = 0x7f0901c4;
    public static final int search_mag_icon = 0x7f0901c5;
    public static final int search_plate = 0x7f0901c6;
    public static final int search_src_text = 0x7f0901c7;
    public static final int search_voice_btn = 0x7f0901c8;
    public static final int select_dialog_listview = 0x7f0901c9;
    public static final int selected = 0x7f0901ca;
    public static final int sep = 0x7f0901cb;
    public static final int settings = 0x7f0901cc;
    public static final int shape_color = 0x7f0901cd;
    public static final int shortcut = 0x7f0901ce;
    public static final int showCustom = 0x7f0901cf;
    public static final int showHome = 0x7f0901d0;
    public static final int showTitle = 0x7f0901d1;
    public static final int slide = 0x7f0901d3;
    public static final int smallLabel = 0x7f0901d4;
    public static final int snackbar_action = 0x7f0901d5;
    public static final int snackbar_text = 0x7f0901d6;
    public static final int sp_type = 0x7f0901db;
    public static final int spacer = 0x7f0901dc;
    public static final int spinner = 0x7f0901dd;
    public static final int split_action_bar = 0x7f0901de;
    public static final int spread = 0x7f0901df;
    public static final int spread_inside = 0x7f0901e0;
    public static final int src = 0x7f0901e1;
    public static final int src_atop = 0x7f0901e2;
    public static final int src_in = 0x7f0901e3;
    public static final int src_over = 0x7f0901e4;
    public static final int start = 0x7f0901e6;
    public static final int stretch = 0x7f0901e7;
    public static final int submenuarrow = 0x7f0901e8;
    public static final int submit_area = 0x7f0901e9;
    public static final int sundayLabel = 0x7f0901ea;
    public static final int support_view = 0x7f0901eb;
    public static final int switch_header = 0x7f0901ec;
    public static final int switch_pref = 0x7f0901ed;
    public static final int tabMode = 0x7f0901ee;
    public static final int tag_accessibility_actions = 0x7f0901ef;
    public static final int tag_accessibility_clickable_spans = 0x7f0901f0;
    public static final int tag_accessibility_heading = 0x7f0901f1;
    public static final int tag_accessibility_pane_title = 0x7f0901f2;
    public static final int tag_hue = 0x7f0901f3;
    public static final int tag_list_item = 0x7f0901f4;
    public static final int tag_screen_reader_focusable = 0x7f0901f5;
    public static final int tag_transition_group = 0x7f0901f6;
    public static final int tag_unhandled_key_event_manager = 0x7f0901f7;
    public static final int tag_unhandled_key_listeners = 0x7f0901f8;
    public static final int test_checkbox_android_button_tint = 0x7f0901f9;
    public static final int test_checkbox_app_button_tint = 0x7f0901fa;
    public static final int text = 0x7f0901fb;
    public static final int text2 = 0x7f0901fc;
    /**
     * textSpacerNoButtons (0x7f0901fe) sorts after text2 because '2' (0x32) is below 'S' (0x53).
     * It sorts before the text_input names because 'S' is below '_'. 0x7f090200 is skipped before
     * text_input_end_icon.
     */
    public static final int textSpacerNoButtons = 0x7f0901fe;
    public static final int textSpacerNoTitle = 0x7f0901ff;
    public static final int text_input_end_icon = 0x7f090201;
    public static final int text_input_start_icon = 0x7f090202;
    /**
     * Between text_input_start_icon (0x7f090202) and textinput_counter (0x7f09020d), ten values
     * are unused here. The underscore form sorts before the joined form since '_' is below 'i'.
     */
    public static final int textinput_counter = 0x7f09020d;
    public static final int textinput_error = 0x7f09020e;
    public static final int textinput_helper_text = 0x7f09020f;
    public static final int textinput_placeholder = 0x7f090210;
    public static final int textinput_prefix_text = 0x7f090211;
    public static final int textinput_suffix_text = 0x7f090212;
    public static final int thursdayLabel = 0x7f090213;
    public static final int time = 0x7f090214;
    public static final int title = 0x7f090215;
    public static final int titleDividerNoCustom = 0x7f090216;
    public static final int title_template = 0x7f090217;
    public static final int today_button = 0x7f090218;
    public static final int toggle_3g = 0x7f090219;
    public static final int toggle_apn = 0x7f09021a;
    public static final int toggle_auto_sync = 0x7f09021b;
    public static final int toggle_back = 0x7f09021c;
    public static final int toggle_bt = 0x7f09021d;
    public static final int toggle_bt_ap = 0x7f09021e;
    public static final int toggle_bt_disco = 0x7f09021f;
    public static final int toggle_button = 0x7f090220;
    public static final int toggle_debug_mode = 0x7f090221;
    public static final int toggle_debug_wifi = 0x7f090222;
    public static final int toggle_delete = 0x7f090223;
    public static final int toggle_flashlight = 0x7f090224;
    public static final int toggle_gps = 0x7f090225;
    public static final int toggle_lcd = 0x7f090226;
    public static final int toggle_loc_wifi = 0x7f090227;
    public static final int toggle_localization = 0x7f090228;
    public static final int toggle_name = 0x7f090229;
    public static final int toggle_nfc = 0x7f09022a;
    public static final int toggle_plane = 0x7f09022b;
    public static final int toggle_reboot = 0x7f09022c;
    public static final int toggle_reboot_simple = 0x7f09022d;
    public static final int toggle_ringer = 0x7f09022e;
    public static final int toggle_rotate = 0x7f09022f;
    public static final int toggle_screen_timeout = 0x7f090230;
    public static final int toggle_shortcut = 0x7f090231;
    public static final int toggle_simple_reboot = 0x7f090232;
    public static final int toggle_stay_awake = 0x7f090233;
    public static final int toggle_sync = 0x7f090234;
    public static final int toggle_type = 0x7f090235;
    public static final int toggle_unknown_sources = 0x7f090236;
    public static final int toggle_usb_ap = 0x7f090237;
    public static final int toggle_usb_storage = 0x7f090238;
    public static final int toggle_vibrate = 0x7f090239;
    public static final int toggle_wifi = 0x7f09023a;
    public static final int toggle_wifi_ap = 0x7f09023b;
    public static final int toggle_wifi_policy = 0x7f09023c;
    public static final int top = 0x7f09023d;
    /**
     * topPanel is 0x7f09023e. top_icon from the second block takes 0x7f09023f, because 'P' (0x50)
     * sorts below '_' (0x5F), and touch_outside follows at 0x7f090240.
     */
    public static final int topPanel = 0x7f09023e;
    public static final int touch_outside = 0x7f090240;
    public static final int tp_time = 0x7f090241;
    public static final int track = 0x7f090242;
    public static final int transition_current_scene = 0x7f090243;
    public static final int transition_layout_save = 0x7f090244;
    public static final int transition_position = 0x7f090245;
    public static final int transition_scene_layoutid_cache = 0x7f090246;
    public static final int transition_transform = 0x7f090247;
    public static final int translation = 0x7f090248;
    public static final int translation_table = 0x7f090249;
    public static final int tuesdayLabel = 0x7f09024a;
    public static final int unchecked = 0x7f09024f;
    public static final int uniform = 0x7f090250;
    public static final int unlabeled = 0x7f090251;
    public static final int up = 0x7f090252;
    public static final int useLogo = 0x7f090253;
    public static final int vertical = 0x7f090254;
    public static final int view_offset_helper = 0x7f090255;
    public static final int visible = 0x7f090256;
    /**
     * wednesdayLabel is 0x7f090257. The fourteen widget constants of the second block fill
     * 0x7f090258 to 0x7f090265 without a gap, and withText resumes at 0x7f090266.
     */
    public static final int wednesdayLabel = 0x7f090257;
    public static final int withText = 0x7f090266;
    public static final int wrap = 0x7f090267;
    /**
     * This is the highest value in the class, 0x7f090268. A constant whose name sorts after every
     * current name would continue from here.
     */
    public static final int wrap_content = 0x7f090268;

    /**
     * The second block keeps to the same numbering and name order. Each of its values fits into a
     * hole in the first block. For example, app_icon (0x7f090044) sits between always (0x7f090043)
     * and async (0x7f090045). Read by value, the two blocks merge into one sequence sorted by
     * name. Before choosing a number for a new field, check both blocks so no value is reused.
     */
    public static final int app_icon = 0x7f090044;
    public static final int battery_level_fill = 0x7f090048;
    public static final int bottom_icon = 0x7f09004c;
    public static final int center_value = 0x7f090080;
    /**
     * This is frame_layout, not frameLayout at 0x7f0900e4. The two are easy to confuse when edited
     * by hand, yet each has its own value.
     */
    public static final int frame_layout = 0x7f0900e5;
    public static final int label = 0x7f090104;
    /**
     * label is 0x7f090104 and label_bg is 0x7f090109. Four values between them (0x7f090105 to
     * 0x7f090108) are used by no constant here.
     */
    public static final int label_bg = 0x7f090109;
    public static final int left_level = 0x7f090110;
    public static final int menu_new = 0x7f090133;
    public static final int min_max = 0x7f090149;
    /**
     * These seven names take one unbroken run, 0x7f090187 to 0x7f09018d. It is ordered
     * icon_bottom, icon_top, then the text names by position, matching their string order.
     */
    public static final int pmw_icon_bottom = 0x7f090187;
    public static final int pmw_icon_top = 0x7f090188;
    public static final int pmw_text_bottom_left = 0x7f090189;
    public static final int pmw_text_bottom_right = 0x7f09018a;
    public static final int pmw_text_center = 0x7f09018b;
    public static final int pmw_text_top_left = 0x7f09018c;
    public static final int pmw_text_top_right = 0x7f09018d;
    /**
     * process_bmp and process_count are consecutive at 0x7f090191 and 0x7f090192. process_memory
     * and process_monitor jump to 0x7f09019b and 0x7f09019c, leaving 0x7f090193 to 0x7f09019a
     * unused here.
     */
    public static final int process_bmp = 0x7f090191;
    public static final int process_count = 0x7f090192;
    public static final int process_memory = 0x7f09019b;
    public static final int process_monitor = 0x7f09019c;
    public static final int remove = 0x7f0901ac;
    public static final int right_level = 0x7f0901af;
    public static final int top_icon = 0x7f09023f;
    public static final int widget_bg = 0x7f090258;
    /**
     * The widget_data names again follow string order: _1, _2, then max1, max2, min1, min2. Digits
     * (0x31, 0x32) sort before 'm', and "max" before "min". Their values run 0x7f090259 to
     * 0x7f09025e.
     */
    public static final int widget_data_1 = 0x7f090259;
    public static final int widget_data_2 = 0x7f09025a;
    public static final int widget_data_max1 = 0x7f09025b;
    public static final int widget_data_max2 = 0x7f09025c;
    public static final int widget_data_min1 = 0x7f09025d;
    public static final int widget_data_min2 = 0x7f09025e;
    public static final int widget_gallery = 0x7f09025f;
    public static final int widget_graph = 0x7f090260;
    public static final int widget_icon_bottom = 0x7f090261;
    public static final int widget_icon_top = 0x7f090262;
    public static final int widget_image = 0x7f090263;
    public static final int widget_label = 0x7f090264;
    /**
     * widget_preview ends the second block at 0x7f090265, exactly one below withText (0x7f090266)
     * in the first block. The widget run therefore leaves no spare value at its upper end.
     */
    public static final int widget_preview = 0x7f090265;
}
