/*
 * Gives named int values to a long list of identifiers, one public static final field per name, so
 * other code can refer to a value by name instead of repeating the literal. The class has no
 * methods. Its only behaviour is the static initializer at the end, which assigns the six
 * text_memory_N fields when the class is first initialized. Fields given a literal in their
 * declaration are compile-time constants that the Java compiler copies into every class reading
 * them. The six fields set in the static block are read from this class at run time instead.
 */
package ccc71.resources2;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies the
 * implicit public no-argument one, although an instance has nothing of its own to hold. Fields are
 * listed in the order of their names, with every upper-case name ahead of every lower-case one,
 * and the literal values rise in that same order. A new field placed out of that order still
 * compiles, but it breaks the pattern that lets a reader find a value by name.
 */
public final class StringIds {
    /**
     * Each field whose initializer is a literal is a constant variable. Code that reads it gets
     * the number built in at its own compile time, and that read does not start initialization of
     * this class. If a literal here is changed, every class that uses the field must be
     * recompiled. Otherwise that class keeps the old number without any error.
     */
    public static final int PREFSKEY_APP_COLORS = 2131755008;
    public static final int PREFSKEY_APP_DATA = 2131755009;
    /**
     * The values skip from 2131755009 to 2131755015, so 2131755010 through 2131755014 belong to no
     * field in this class. Gaps like this one recur all through the list. A new field must not
     * reuse a value already held by another name, because two names with one value cannot both be
     * case labels in one switch.
     */
    public static final int PREFSKEY_BACKUP_ID = 2131755015;
    public static final int PREFSKEY_BACKUP_LOCATION = 2131755016;
    public static final int PREFSKEY_BATT_MONITORING = 2131755017;
    /**
     * PREFSKEY_CPU_BOOT_MPD, PREFSKEY_CPU_BOOT_THERMAL and PREFSKEY_CPU_BOOT_VOLTAGE take the
     * consecutive values 2131755019, 2131755020 and 2131755021. Their value order matches their
     * name order.
     */
    public static final int PREFSKEY_CPU_BOOT_MPD = 2131755019;
    public static final int PREFSKEY_CPU_BOOT_THERMAL = 2131755020;
    public static final int PREFSKEY_CPU_BOOT_VOLTAGE = 2131755021;
    public static final int PREFSKEY_ESTIMATES_DURATION = 2131755022;
    public static final int PREFSKEY_FONT_SIZE = 2131755023;
    public static final int PREFSKEY_ICON_THEME = 2131755024;
    public static final int PREFSKEY_KERNEL_COLOR = 2131755025;
    public static final int PREFSKEY_LANGUAGE = 2131755027;
    public static final int PREFSKEY_LANGUAGE_HELP = 2131755028;
    public static final int PREFSKEY_LIGHT_THEME = 2131755029;
    /**
     * The four PREFSKEY_LOG_*_COLOR fields take 2131755031 to 2131755034 in the name order DEBUG,
     * ERROR, INFO, WARN. That alphabetical order is the only order their values express.
     */
    public static final int PREFSKEY_LOG_DEBUG_COLOR = 2131755031;
    public static final int PREFSKEY_LOG_ERROR_COLOR = 2131755032;
    public static final int PREFSKEY_LOG_INFO_COLOR = 2131755033;
    public static final int PREFSKEY_LOG_WARN_COLOR = 2131755034;
    public static final int PREFSKEY_MAIN_BUTTONS = 2131755035;
    public static final int PREFSKEY_NOTIFICATION_SHORTCUT = 2131755036;
    public static final int PREFSKEY_NOTIF_HIDDEN = 2131755037;
    public static final int PREFSKEY_RESET_NAV_BAR = 2131755039;
    public static final int PREFSKEY_RESET_YES_NO = 2131755040;
    public static final int PREFSKEY_SECONDARY_BACKUP_LOCATION = 2131755041;
    public static final int PREFSKEY_SYSTEM_COLOR = 2131755049;
    public static final int PREFSKEY_TAB_FONT_SIZE = 2131755050;
    public static final int PREFSKEY_TAB_STYLE = 2131755051;
    public static final int PREFSKEY_TEMPERATURE = 2131755052;
    public static final int PREFSKEY_USAGE_COLOR = 2131755059;
    public static final int PREFSKEY_USER_COLOR = 2131755060;
    /**
     * The upper-case group ends at PREFSKEY_USER_COLOR, 2131755060, and the lower-case names begin
     * here at 2131755124. Values 2131755061 through 2131755123 have no field here.
     */
    public static final int ab_apply_boot = 2131755124;
    public static final int ab_apply_boot_init = 2131755125;
    public static final int ab_apply_boot_on = 2131755126;
    public static final int ab_apply_boot_update = 2131755127;
    public static final int ab_apply_tap_update = 2131755128;

    /**
     * The abc_ fields run without a break from 2131755129 to 2131755155. Each one is exactly one
     * more than the field before it, and a blank line inside the run does not mark any gap in the
     * values.
     */
    public static final int abc_action_bar_home_description = 2131755129;
    public static final int abc_action_bar_up_description = 2131755130;

    public static final int abc_action_menu_overflow_description = 2131755131;

    public static final int abc_action_mode_done = 2131755132;

    public static final int abc_activity_chooser_view_see_all = 2131755133;

    public static final int abc_activitychooserview_choose_application = 2131755134;

    public static final int abc_capital_off = 2131755135;
    public static final int abc_capital_on = 2131755136;

    public static final int abc_menu_alt_shortcut_label = 2131755137;

    public static final int abc_menu_ctrl_shortcut_label = 2131755138;

    public static final int abc_menu_delete_shortcut_label = 2131755139;

    public static final int abc_menu_enter_shortcut_label = 2131755140;

    public static final int abc_menu_function_shortcut_label = 2131755141;

    public static final int abc_menu_meta_shortcut_label = 2131755142;

    public static final int abc_menu_shift_shortcut_label = 2131755143;

    public static final int abc_menu_space_shortcut_label = 2131755144;

    public static final int abc_menu_sym_shortcut_label = 2131755145;

    public static final int abc_prepend_shortcut_label = 2131755146;

    public static final int abc_search_hint = 2131755147;

    public static final int abc_searchview_description_clear = 2131755148;

    public static final int abc_searchview_description_query = 2131755149;

    public static final int abc_searchview_description_search = 2131755150;

    public static final int abc_searchview_description_submit = 2131755151;

    public static final int abc_searchview_description_voice = 2131755152;

    public static final int abc_shareactionprovider_share_with = 2131755153;

    public static final int abc_shareactionprovider_share_with_application = 2131755154;

    public static final int abc_toolbar_collapse_description = 2131755155;

    /**
     * activity_explorer is 2131755157, which leaves 2131755156 unused just before it.
     */
    public static final int activity_explorer = 2131755157;

    public static final int app_name = 2131755160;

    /**
     * The name app_shorcut is kept exactly as written. Code that reads the field must use this
     * spelling.
     */
    public static final int app_shorcut = 2131755161;
    public static final int appbar_scrolling_view_behavior = 2131755162;
    public static final int automatic = 2131755163;
    public static final int bottom_sheet_behavior = 2131755164;

    /**
     * The button_ values have gaps at 2131755168, 2131755170, 2131755172, 2131755177, 2131755179
     * to 2131755180, 2131755184 to 2131755186 and 2131755194 to 2131755195. None of those numbers
     * is assigned to a field in this class.
     */
    public static final int button_backup = 2131755165;
    public static final int button_clear = 2131755166;
    public static final int button_details = 2131755167;

    public static final int button_filter = 2131755169;

    public static final int button_install = 2131755171;

    public static final int button_kill = 2131755173;
    public static final int button_loadlog = 2131755174;
    public static final int button_multi_off = 2131755175;
    public static final int button_multi_on = 2131755176;

    public static final int button_open_backup = 2131755178;

    public static final int button_optim = 2131755181;
    public static final int button_optim_battery = 2131755182;
    public static final int button_predefined = 2131755183;

    public static final int button_rename = 2131755187;
    public static final int button_reset = 2131755188;
    public static final int button_restore = 2131755189;
    public static final int button_savelog = 2131755190;
    public static final int button_select_all = 2131755191;
    public static final int button_select_user = 2131755192;
    public static final int button_share = 2131755193;

    public static final int button_sort_data = 2131755196;

    /**
     * button_statistics follows button_sort_data after a jump from 2131755196 to 2131755204. From
     * there button_stop through button_usage_full run without a break to 2131755209.
     */
    public static final int button_statistics = 2131755204;
    public static final int button_stop = 2131755205;
    public static final int button_test = 2131755206;
    public static final int button_tests = 2131755207;
    public static final int button_usage = 2131755208;
    public static final int button_usage_full = 2131755209;
    public static final int character_counter_content_description = 2131755210;
    public static final int character_counter_overflowed_content_description = 2131755211;
    public static final int character_counter_pattern = 2131755212;
    public static final int chip_text = 2131755213;
    public static final int clear_calllog = 2131755215;

    public static final int clear_sms = 2131755217;
    public static final int clear_text_end_icon_content_description = 2131755218;
    public static final int common_google_play_services_unknown_issue = 2131755221;
    public static final int debug_density = 2131755222;
    public static final int donate = 2131755224;
    public static final int easy_debug_text = 2131755225;
    public static final int easy_debug_title = 2131755226;
    public static final int easy_donate_text = 2131755227;
    public static final int easy_rate_text = 2131755228;
    public static final int easy_rate_title = 2131755229;
    public static final int easy_reboot_title = 2131755230;
    public static final int easy_support_text = 2131755231;
    public static final int easy_support_title = 2131755232;
    public static final int easy_version_text = 2131755233;
    public static final int easy_version_title = 2131755234;
    public static final int error_icon_content_description = 2131755235;
    public static final int export_settings = 2131755236;
    public static final int export_settings_summary = 2131755237;
    public static final int exported_settings = 2131755238;
    public static final int exporting_settings = 2131755239;
    public static final int exposed_dropdown_menu_content_description = 2131755240;
    public static final int fab_transformation_scrim_behavior = 2131755241;
    public static final int fab_transformation_sheet_behavior = 2131755242;
    /**
     * These duration names sort alphabetically, not by length of time. So fifteen_minutes
     * (2131755243) comes before fifteen_seconds (2131755244), and both come before five_minutes
     * and five_seconds. Code that needs durations in time order cannot get that order by comparing
     * these values.
     */
    public static final int fifteen_minutes = 2131755243;
    public static final int fifteen_seconds = 2131755244;
    public static final int five_minutes = 2131755245;
    public static final int five_seconds = 2131755246;
    public static final int from_provider = 2131755248;
    /**
     * The full_label_ fields run from 2131755249 to 2131755277 with no gap, in alphabetical name
     * order. For example, full_label_plane is 2131755263, one past full_label_non_market at
     * 2131755262.
     */
    public static final int full_label_auto_sync = 2131755249;
    public static final int full_label_back_data = 2131755250;
    public static final int full_label_bluetooth = 2131755251;
    public static final int full_label_brightness = 2131755252;
    public static final int full_label_bt_disco = 2131755253;
    public static final int full_label_bt_tether = 2131755254;
    public static final int full_label_data = 2131755255;
    public static final int full_label_debug_mode = 2131755256;
    public static final int full_label_debug_wifi = 2131755257;
    public static final int full_label_flashlight = 2131755258;
    public static final int full_label_gps = 2131755259;
    public static final int full_label_loc_wifi = 2131755260;
    public static final int full_label_localization = 2131755261;
    public static final int full_label_non_market = 2131755262;

    public static final int full_label_plane = 2131755263;
    public static final int full_label_reboot_auto = 2131755264;
    public static final int full_label_reboot_full = 2131755265;
    public static final int full_label_reboot_simple = 2131755266;
    public static final int full_label_ringer = 2131755267;
    public static final int full_label_rotate = 2131755268;
    public static final int full_label_screen_timeout = 2131755269;
    public static final int full_label_stay_awake = 2131755270;
    public static final int full_label_sync = 2131755271;
    public static final int full_label_usb_ap = 2131755272;
    public static final int full_label_usb_storage = 2131755273;
    public static final int full_label_vibrate = 2131755274;
    public static final int full_label_wifi = 2131755275;
    public static final int full_label_wifi_ap = 2131755276;
    public static final int full_label_wifi_policy = 2131755277;
    public static final int go_pro = 2131755278;

    public static final int hide_bottom_view_on_scroll_behavior = 2131755281;
    public static final int icon_content_description = 2131755282;
    public static final int import_settings = 2131755283;
    public static final int import_settings_summary = 2131755284;
    public static final int imported_settings = 2131755285;
    public static final int importing_settings = 2131755286;
    public static final int inapp_owned = 2131755287;
    public static final int inapp_unsupported = 2131755288;
    /**
     * label_3g is 2131755289, and label_nfc jumps to 2131755291. Likewise label_reboot is
     * 2131755292, and locked jumps to 2131755295.
     */
    public static final int label_3g = 2131755289;

    public static final int label_nfc = 2131755291;
    public static final int label_reboot = 2131755292;

    public static final int locked = 2131755295;
    public static final int manage = 2131755296;
    public static final int manage_long = 2131755297;
    /**
     * The weekday fields are in alphabetical order, not calendar order. friday is 2131755298,
     * monday 2131755299, then the two button names, then saturday, sunday, thursday, today_button,
     * tuesday and wednesday. Mapping a day index to one of these by adding an offset would
     * therefore give the wrong field.
     */
    public static final int material_calendar_friday = 2131755298;
    public static final int material_calendar_monday = 2131755299;
    public static final int material_calendar_negative_button = 2131755300;
    public static final int material_calendar_positive_button = 2131755301;
    public static final int material_calendar_saturday = 2131755302;
    public static final int material_calendar_sunday = 2131755303;
    public static final int material_calendar_thursday = 2131755304;
    public static final int material_calendar_today_button = 2131755305;
    public static final int material_calendar_tuesday = 2131755306;
    public static final int material_calendar_wednesday = 2131755307;

    /**
     * menu_add through menu_settings take consecutive values from 2131755308 to 2131755329. After
     * that, menu_sort_memory jumps to 2131755335 and menu_text_search to 2131755340.
     */
    public static final int menu_add = 2131755308;
    public static final int menu_clone = 2131755309;
    public static final int menu_copy = 2131755310;
    public static final int menu_disable = 2131755311;
    public static final int menu_download = 2131755312;
    public static final int menu_edit = 2131755313;
    public static final int menu_enable = 2131755314;
    public static final int menu_explore = 2131755315;
    public static final int menu_help = 2131755316;
    public static final int menu_info = 2131755317;
    public static final int menu_on_boot = 2131755318;
    public static final int menu_online_help = 2131755319;
    public static final int menu_pause = 2131755320;
    public static final int menu_play = 2131755321;
    public static final int menu_record_delete_all = 2131755322;

    public static final int menu_reload = 2131755323;
    public static final int menu_reset = 2131755324;
    public static final int menu_run = 2131755325;
    public static final int menu_select_all = 2131755326;
    public static final int menu_select_none = 2131755327;
    public static final int menu_send = 2131755328;
    public static final int menu_settings = 2131755329;
    public static final int menu_sort_memory = 2131755335;
    public static final int menu_sort_name = 2131755336;

    public static final int menu_text_search = 2131755340;

    /**
     * The mtrl_ fields run without a break from 2131755341 to 2131755374. The blank line before
     * mtrl_picker_day_of_week_column_header does not mark a gap in the values.
     */
    public static final int mtrl_badge_numberless_content_description = 2131755341;
    public static final int mtrl_chip_close_icon_content_description = 2131755342;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131755343;
    public static final int mtrl_picker_a11y_next_month = 2131755344;
    public static final int mtrl_picker_a11y_prev_month = 2131755345;
    public static final int mtrl_picker_announce_current_selection = 2131755346;
    public static final int mtrl_picker_cancel = 2131755347;
    public static final int mtrl_picker_confirm = 2131755348;
    public static final int mtrl_picker_date_header_selected = 2131755349;
    public static final int mtrl_picker_date_header_title = 2131755350;
    public static final int mtrl_picker_date_header_unselected = 2131755351;

    public static final int mtrl_picker_day_of_week_column_header = 2131755352;
    public static final int mtrl_picker_invalid_format = 2131755353;
    public static final int mtrl_picker_invalid_format_example = 2131755354;
    public static final int mtrl_picker_invalid_format_use = 2131755355;
    public static final int mtrl_picker_invalid_range = 2131755356;
    public static final int mtrl_picker_navigate_to_year_description = 2131755357;
    public static final int mtrl_picker_out_of_range = 2131755358;
    public static final int mtrl_picker_range_header_only_end_selected = 2131755359;
    public static final int mtrl_picker_range_header_only_start_selected = 2131755360;
    public static final int mtrl_picker_range_header_selected = 2131755361;
    public static final int mtrl_picker_range_header_title = 2131755362;
    public static final int mtrl_picker_range_header_unselected = 2131755363;
    public static final int mtrl_picker_save = 2131755364;
    public static final int mtrl_picker_text_input_date_hint = 2131755365;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131755366;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131755367;
    public static final int mtrl_picker_text_input_day_abbr = 2131755368;
    public static final int mtrl_picker_text_input_month_abbr = 2131755369;
    public static final int mtrl_picker_text_input_year_abbr = 2131755370;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755371;
    public static final int mtrl_picker_toggle_to_day_selection = 2131755372;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131755373;
    public static final int mtrl_picker_toggle_to_year_selection = 2131755374;

    public static final int no_permission = 2131755375;
    public static final int normal = 2131755376;

    /**
     * The notification_channel_ fields come in pairs of a base name and a _title name, each pair
     * with neighbouring values. For example, notification_channel_installation is 2131755382 and
     * notification_channel_installation_title is 2131755383. notification_channel_hidden_title, at
     * 2131755381, is the only name in the group with no matching base name.
     */
    public static final int notification_channel_general = 2131755379;
    public static final int notification_channel_general_title = 2131755380;
    public static final int notification_channel_hidden_title = 2131755381;
    public static final int notification_channel_installation = 2131755382;
    public static final int notification_channel_installation_title = 2131755383;
    public static final int notification_channel_progress = 2131755384;
    public static final int notification_channel_progress_title = 2131755385;
    public static final int on_boot_completed = 2131755386;
    /**
     * one_minute (2131755387) sits apart from the other duration names because values follow
     * alphabetical order. The durations are spread across the list as fifteen_*, five_*,
     * one_minute, ten_*, thirty_* and two_minutes.
     */
    public static final int one_minute = 2131755387;
    public static final int open_long = 2131755388;
    public static final int password_toggle_content_description = 2131755390;
    public static final int path_password_eye = 2131755391;
    public static final int path_password_eye_mask_strike_through = 2131755392;
    public static final int path_password_eye_mask_visible = 2131755393;
    public static final int path_password_strike_through = 2131755394;

    public static final int permission_alert = 2131755395;

    public static final int permission_read_external = 2131755397;
    public static final int permission_ringer = 2131755398;
    public static final int permission_write_settings = 2131755399;
    /**
     * The prefs_ lower-case fields are separate from the upper-case PREFSKEY_ fields and do not
     * share their values. For example, prefs_app_data is 2131755400 while PREFSKEY_APP_DATA is
     * 2131755009.
     */
    public static final int prefs_app_data = 2131755400;
    public static final int prefs_app_data_summary = 2131755401;
    public static final int prefs_default_battery_monitoring = 2131755412;

    public static final int prefs_font_size_default = 2131755414;

    /**
     * prefs_icon_theme and its six variants take 2131755418 to 2131755424. The option names fall
     * in the order 3d, 3d_theme, android, android_theme, none, summary.
     */
    public static final int prefs_icon_theme = 2131755418;
    public static final int prefs_icon_theme_3d = 2131755419;
    public static final int prefs_icon_theme_3d_theme = 2131755420;
    public static final int prefs_icon_theme_android = 2131755421;
    public static final int prefs_icon_theme_android_theme = 2131755422;
    public static final int prefs_icon_theme_none = 2131755423;
    public static final int prefs_icon_theme_summary = 2131755424;
    public static final int prefs_inapp_summary = 2131755425;
    public static final int prefs_inapp_title = 2131755426;

    public static final int prefs_light_theme = 2131755427;
    public static final int prefs_light_theme_off = 2131755428;
    public static final int prefs_light_theme_on = 2131755429;
    public static final int prefs_notif_hidden = 2131755430;
    public static final int prefs_notif_hidden_off = 2131755431;
    public static final int prefs_notif_hidden_on = 2131755432;
    public static final int prefs_notifs_summary = 2131755433;
    public static final int prefs_notifs_title = 2131755434;
    /**
     * The prefs_reset_ pairs are each a name plus a _summary name with the next value. For
     * example, prefs_reset_nav_bar is 2131755435 and prefs_reset_nav_bar_summary is 2131755436.
     */
    public static final int prefs_reset_nav_bar = 2131755435;
    public static final int prefs_reset_nav_bar_summary = 2131755436;

    public static final int prefs_reset_yes_no = 2131755437;
    public static final int prefs_reset_yes_no_summary = 2131755438;

    public static final int prefs_screen_active_tweaks = 2131755441;
    public static final int prefs_screen_active_tweaks_summary = 2131755442;

    public static final int prefs_screen_colors = 2131755445;
    public static final int prefs_screen_colors_summary = 2131755446;
    public static final int prefs_screen_general = 2131755447;
    public static final int prefs_screen_general_summary = 2131755448;
    public static final int prefs_screen_main_button = 2131755449;
    public static final int prefs_screen_main_button_summary = 2131755450;

    public static final int prefs_screen_theme = 2131755452;
    public static final int prefs_screen_theme_summary = 2131755453;

    /**
     * prefs_shortcut_notif_summary (2131755469) comes after the two _remove fields because the
     * underscore-separated names sort that way. A base name and its _summary here are therefore
     * not neighbours in value.
     */
    public static final int prefs_shortcut_notif = 2131755466;
    public static final int prefs_shortcut_notif_remove = 2131755467;
    public static final int prefs_shortcut_notif_remove_summary = 2131755468;
    public static final int prefs_shortcut_notif_summary = 2131755469;

    public static final int prefs_shortcut_theme_flat_dark = 2131755470;
    public static final int prefs_shortcut_theme_flat_light = 2131755471;
    public static final int prefs_summary_backup_location = 2131755482;
    public static final int prefs_summary_font_size = 2131755483;

    public static final int prefs_summary_general_font_size = 2131755484;
    public static final int prefs_summary_kernel_color = 2131755485;
    public static final int prefs_summary_language = 2131755486;
    public static final int prefs_summary_notif_refresh_rate = 2131755487;
    public static final int prefs_summary_refresh_rate_warning = 2131755488;

    public static final int prefs_summary_support = 2131755490;
    public static final int prefs_summary_system_color = 2131755491;
    public static final int prefs_summary_temperature = 2131755492;
    public static final int prefs_summary_translate = 2131755493;
    public static final int prefs_summary_usage_color = 2131755494;
    public static final int prefs_summary_user_color = 2131755495;

    public static final int prefs_tab_font_size_summary = 2131755507;
    public static final int prefs_tab_font_size_title = 2131755508;
    public static final int prefs_tab_style_summary = 2131755509;
    public static final int prefs_tab_style_title = 2131755510;
    /**
     * prefs_title_ fields mirror many prefs_summary_ fields by suffix, but the two groups lie in
     * separate value ranges. For example, prefs_summary_temperature is 2131755492 and
     * prefs_title_temperature is 2131755524.
     */
    public static final int prefs_title_backup_location = 2131755511;
    public static final int prefs_title_font_size = 2131755512;

    public static final int prefs_title_help = 2131755513;
    public static final int prefs_title_kernel_color = 2131755514;

    public static final int prefs_title_language = 2131755515;

    public static final int prefs_title_support = 2131755522;
    public static final int prefs_title_system_color = 2131755523;
    public static final int prefs_title_temperature = 2131755524;
    public static final int prefs_title_translate = 2131755525;
    public static final int prefs_title_usage_color = 2131755526;
    public static final int prefs_title_user_color = 2131755527;
    /**
     * profile_inherited_default jumps to 2131755640 from prefs_title_user_color at 2131755527.
     * Values 2131755528 through 2131755639 have no field in this class.
     */
    public static final int profile_inherited_default = 2131755640;
    public static final int profile_network_delay_header = 2131755641;
    public static final int profile_no_default = 2131755642;

    public static final int profile_no_screen_off = 2131755643;
    public static final int remove = 2131755644;
    public static final int required_permission = 2131755645;
    public static final int s1 = 2131755646;
    public static final int s2 = 2131755647;
    public static final int s3 = 2131755648;
    public static final int s4 = 2131755649;
    public static final int s5 = 2131755650;
    public static final int s6 = 2131755651;
    public static final int s7 = 2131755652;
    /**
     * The screen_stat_ names are in alphabetical order, not by level. high is 2131755653, highest
     * 2131755654, low 2131755655, lowest 2131755656 and medium 2131755657. A comparison such as
     * value greater than screen_stat_low does not mean a higher level.
     */
    public static final int screen_stat_high = 2131755653;
    public static final int screen_stat_highest = 2131755654;
    public static final int screen_stat_low = 2131755655;
    public static final int screen_stat_lowest = 2131755656;
    public static final int screen_stat_medium = 2131755657;
    public static final int search_build_prop_hint = 2131755658;
    public static final int search_menu_title = 2131755659;
    public static final int seconds = 2131755661;
    public static final int settings_file = 2131755662;
    public static final int show = 2131755663;
    public static final int space_not_supported = 2131755664;
    /**
     * The three stat_type_since_ fields take 2131755665 to 2131755667 in the order charged, ref,
     * unplugged.
     */
    public static final int stat_type_since_charged = 2131755665;
    public static final int stat_type_since_ref = 2131755666;
    public static final int stat_type_since_unplugged = 2131755667;
    public static final int status_bar_notification_info_overflow = 2131755668;
    /**
     * The style_ fields skip 2131755671 to 2131755672 and 2131755677 to 2131755678. A loop over a
     * range of these values would reach numbers that belong to no field.
     */
    public static final int style_blue = 2131755669;
    public static final int style_button_color = 2131755670;
    public static final int style_green = 2131755673;
    public static final int style_hidden = 2131755674;
    public static final int style_ics = 2131755675;
    public static final int style_ics_engraved = 2131755676;
    public static final int style_orange = 2131755679;
    public static final int style_red = 2131755680;
    public static final int system_default = 2131755692;
    public static final int tab_graphics = 2131755693;
    public static final int tab_past_stats = 2131755694;
    public static final int tab_style_bottom = 2131755695;
    public static final int tab_style_top = 2131755696;
    /**
     * temp_c, temp_f and temp_k are the consecutive values 2131755697, 2131755698 and 2131755699.
     * temp_c + 1 equals temp_f only because of how these literals happen to be assigned.
     */
    public static final int temp_c = 2131755697;
    public static final int temp_f = 2131755698;
    public static final int temp_k = 2131755699;
    public static final int ten_minutes = 2131755700;
    public static final int ten_seconds = 2131755701;
    /**
     * The text_ group is the largest, stretching from 2131755703 to 2131756051. It has many gaps,
     * for example between text_abort at 2131755703 and text_aid at 2131755708.
     */
    public static final int text_abort = 2131755703;
    public static final int text_aid = 2131755708;
    public static final int text_all = 2131755713;
    public static final int text_all_apps = 2131755714;
    public static final int text_all_succeeded = 2131755715;
    public static final int text_all_succeeded_reboot = 2131755716;
    public static final int text_all_succeeded_reboot_required = 2131755717;
    public static final int text_allowed = 2131755718;
    public static final int text_analyzing_content = 2131755719;
    public static final int text_analyzing_prepare = 2131755720;

    public static final int text_app_data_android = 2131755727;
    public static final int text_app_data_custom = 2131755728;
    public static final int text_app_data_sd_root = 2131755729;
    public static final int text_app_id = 2131755730;

    public static final int text_applied_profile = 2131755731;
    public static final int text_applying = 2131755732;
    public static final int text_auto = 2131755733;
    public static final int text_average = 2131755734;

    public static final int text_backup_call_log = 2131755736;
    public static final int text_backup_sms = 2131755737;

    public static final int text_backups = 2131755739;
    public static final int text_blocked = 2131755740;

    public static final int text_brightness = 2131755746;

    public static final int text_cell_standby = 2131755749;

    public static final int text_close_navbar = 2131755751;
    public static final int text_coming_soon = 2131755752;
    public static final int text_components = 2131755753;
    public static final int text_confirm_favs_delete = 2131755754;
    public static final int text_confirm_favs_uri_delete = 2131755755;
    public static final int text_confirm_net_delete = 2131755756;
    public static final int text_confirm_reboot = 2131755757;
    public static final int text_confirm_remove_nav_bar = 2131755758;
    public static final int text_confirm_reset = 2131755759;
    public static final int text_copy_to_clipboard = 2131755760;
    public static final int text_copying = 2131755761;
    public static final int text_cpu = 2131755762;

    public static final int text_cpu_freq = 2131755766;

    public static final int text_custom = 2131755769;
    public static final int text_custom_event = 2131755770;

    public static final int text_data = 2131755772;

    public static final int text_delete = 2131755774;
    public static final int text_device_idle = 2131755775;
    public static final int text_disabled = 2131755776;

    public static final int text_edit_net = 2131755779;

    public static final int text_enabled = 2131755781;
    public static final int text_entropy = 2131755782;
    public static final int text_event_type = 2131755783;
    public static final int text_every = 2131755784;
    public static final int text_extra_large = 2131755785;
    public static final int text_failed_import_backup = 2131755786;
    public static final int text_failed_import_file = 2131755787;
    public static final int text_failed_import_settings = 2131755788;
    public static final int text_fav_name = 2131755790;
    public static final int text_fav_path = 2131755791;
    public static final int text_favs = 2131755792;

    public static final int text_free = 2131755796;
    public static final int text_gamma = 2131755797;

    public static final int text_gpu = 2131755799;

    public static final int text_graphic_length = 2131755804;

    public static final int text_grid_length = 2131755806;
    public static final int text_group = 2131755807;
    public static final int text_hide_all_items = 2131755808;
    public static final int text_hide_item = 2131755809;

    public static final int text_iid = 2131755817;
    public static final int text_imported_file = 2131755818;
    public static final int text_importing_file = 2131755819;

    public static final int text_initd = 2131755821;
    public static final int text_install_feature = 2131755822;

    public static final int text_internal = 2131755824;
    public static final int text_io = 2131755825;
    public static final int text_jours = 2131755826;
    public static final int text_kernel = 2131755827;
    public static final int text_key = 2131755828;

    public static final int text_large = 2131755835;
    public static final int text_large_tablet = 2131755836;

    public static final int text_loading = 2131755840;

    /**
     * text_memory is a literal constant at 2131755845. The six text_memory_N fields that follow
     * get no value in their declarations.
     */
    public static final int text_memory = 2131755845;
    /**
     * Declared without an initializer, text_memory_0 through text_memory_5 are blank finals. The
     * compiler requires each one to be assigned exactly once in a static initializer, and the
     * block at the end of the class does that. Because they are not constant variables, they
     * cannot be switch case labels. Reading one starts initialization of this class and takes the
     * value assigned there.
     */
    public static final int text_memory_0;
    public static final int text_memory_1;
    public static final int text_memory_2;
    public static final int text_memory_3;
    public static final int text_memory_4;
    public static final int text_memory_5;

    /**
     * text_moving is 2131755854. 2131755846 to 2131755851 go to the text_memory_N fields, and
     * 2131755852 to 2131755853 to no field.
     */
    public static final int text_moving = 2131755854;
    public static final int text_n_a = 2131755855;
    public static final int text_name = 2131755856;

    /**
     * The text_net_ fields mostly pair a name with a _hint name one value higher. For example,
     * text_net_server is 2131755868 and text_net_server_hint is 2131755869. text_net_path has two
     * hints, 2131755866 and the _required variant at 2131755867.
     */
    public static final int text_net = 2131755857;
    public static final int text_net_domain = 2131755858;
    public static final int text_net_domain_hint = 2131755859;
    public static final int text_net_duplicate = 2131755860;
    public static final int text_net_name = 2131755861;
    public static final int text_net_name_hint = 2131755862;
    public static final int text_net_password = 2131755863;
    public static final int text_net_password_hint = 2131755864;
    public static final int text_net_path = 2131755865;
    public static final int text_net_path_hint = 2131755866;
    public static final int text_net_path_hint_required = 2131755867;
    public static final int text_net_server = 2131755868;
    public static final int text_net_server_hint = 2131755869;
    public static final int text_net_user = 2131755870;
    public static final int text_net_user_hint = 2131755871;

    public static final int text_new = 2131755873;
    public static final int text_next = 2131755874;

    public static final int text_no = 2131755877;
    public static final int text_no_access = 2131755878;

    public static final int text_no_all = 2131755880;
    public static final int text_no_applications = 2131755881;
    public static final int text_no_history = 2131755882;

    public static final int text_no_service = 2131755886;
    public static final int text_no_stats = 2131755887;
    public static final int text_no_tests = 2131755888;
    public static final int text_no_usage = 2131755889;
    public static final int text_normal_tablet = 2131755890;
    public static final int text_not_available = 2131755891;
    public static final int text_notif_removed = 2131755892;
    public static final int text_off = 2131755893;
    public static final int text_offline = 2131755894;
    public static final int text_on = 2131755895;
    /**
     * The text_on_boot_ fields run from 2131755896 to 2131755901 in the order plain, applied,
     * initd_applied, initd_updated, removed, updated.
     */
    public static final int text_on_boot = 2131755896;
    public static final int text_on_boot_applied = 2131755897;
    public static final int text_on_boot_initd_applied = 2131755898;
    public static final int text_on_boot_initd_updated = 2131755899;
    public static final int text_on_boot_removed = 2131755900;
    public static final int text_on_boot_updated = 2131755901;
    public static final int text_online = 2131755902;

    public static final int text_oom = 2131755904;
    /**
     * The text_op_ fields take 2131755905 to 2131755910 with no gap, sorted by suffix.
     */
    public static final int text_op_background = 2131755905;
    public static final int text_op_failed = 2131755906;
    public static final int text_op_failed_on = 2131755907;
    public static final int text_op_interrupted = 2131755908;
    public static final int text_op_path_error = 2131755909;
    public static final int text_op_success = 2131755910;
    public static final int text_open = 2131755911;
    public static final int text_open_app_stats = 2131755912;
    public static final int text_open_navbar = 2131755913;

    public static final int text_operation = 2131755915;
    public static final int text_others = 2131755916;
    public static final int text_overwrite = 2131755917;
    public static final int text_packages = 2131755918;
    public static final int text_paid_url = 2131755919;
    public static final int text_path = 2131755920;

    public static final int text_permissions = 2131755923;
    public static final int text_phone_idle = 2131755924;
    public static final int text_preparing = 2131755925;
    public static final int text_previous = 2131755926;

    public static final int text_processing = 2131755928;

    public static final int text_prop_edit = 2131755930;

    public static final int text_rate_app_url = 2131755933;
    public static final int text_read = 2131755934;
    public static final int text_read_cache = 2131755935;

    public static final int text_refresh = 2131755942;

    public static final int text_remove_linked_backup = 2131755944;
    public static final int text_request_support = 2131755945;
    public static final int text_request_translation = 2131755946;

    public static final int text_requires_usage_stats = 2131755948;
    public static final int text_reset_yes_no_confirmation = 2131755949;

    public static final int text_save_name = 2131755951;

    public static final int text_sd = 2131755960;
    public static final int text_sd_scheduler = 2131755961;
    public static final int text_search_nothing_found = 2131755962;
    public static final int text_select = 2131755963;
    public static final int text_select_info = 2131755964;
    public static final int text_select_path = 2131755965;
    public static final int text_select_script = 2131755966;
    public static final int text_select_settings_import = 2131755967;
    public static final int text_select_shortcut = 2131755968;
    public static final int text_select_value = 2131755969;
    public static final int text_select_voltage = 2131755970;

    public static final int text_share_using = 2131755972;
    public static final int text_share_with = 2131755973;

    public static final int text_shortcut_open_app_stats = 2131755978;

    public static final int text_shortcut_separator_popups = 2131755981;

    public static final int text_show_all_items = 2131755985;
    public static final int text_shutdown = 2131755986;
    public static final int text_small = 2131755987;

    public static final int text_start_stop = 2131755989;

    /**
     * The text_startup_ fields take 2131755991 to 2131755994 in the order disable_ko, disable_ok,
     * enable_ko, enable_ok. Order by name puts ko before ok.
     */
    public static final int text_startup_disable_ko = 2131755991;
    public static final int text_startup_disable_ok = 2131755992;
    public static final int text_startup_enable_ko = 2131755993;
    public static final int text_startup_enable_ok = 2131755994;
    public static final int text_stat_awake = 2131755995;
    public static final int text_stat_bt = 2131755996;
    public static final int text_stat_screen = 2131755997;
    public static final int text_stat_wifi = 2131755998;
    public static final int text_stats_starts = 2131755999;

    public static final int text_storage_issue = 2131756006;
    public static final int text_summary = 2131756007;
    public static final int text_system = 2131756008;

    public static final int text_temperature = 2131756009;
    public static final int text_thermals = 2131756010;

    public static final int text_time = 2131756013;

    public static final int text_total = 2131756015;

    public static final int text_unaffected = 2131756017;
    public static final int text_unknown = 2131756018;

    public static final int text_update_media = 2131756022;

    public static final int text_user = 2131756025;
    public static final int text_value = 2131756026;
    public static final int text_very_small = 2131756027;
    public static final int text_voice_calls = 2131756029;
    public static final int text_voltage = 2131756030;

    /**
     * text_yes (2131756047) and text_no (2131755877) are far apart in value, so neither can be
     * derived from the other by arithmetic.
     */
    public static final int text_yes = 2131756047;
    public static final int text_yes_all = 2131756048;
    public static final int text_yes_no_do_not_ask_again = 2131756049;
    public static final int text_yes_no_do_not_say_again = 2131756050;
    public static final int text_zipping = 2131756051;

    public static final int thank_you = 2131756052;

    /**
     * thirty_minutes (2131756054) comes before thirty_seconds (2131756055), and two_minutes
     * follows at 2131756063. This is alphabetical order again, not order by duration.
     */
    public static final int thirty_minutes = 2131756054;
    public static final int thirty_seconds = 2131756055;
    public static final int title_backup_call_log = 2131756056;
    public static final int title_backup_sms = 2131756057;
    public static final int title_rename_file = 2131756058;
    public static final int title_rename_folder = 2131756059;

    public static final int title_tcp_congestion = 2131756060;
    public static final int translation = 2131756061;
    public static final int tripple_dots = 2131756062;
    public static final int two_minutes = 2131756063;
    /**
     * usage_type_all, usage_type_screen_off and usage_type_screen_on take 2131756098 to
     * 2131756100. That is 35 past two_minutes at 2131756063, with no fields in between.
     */
    public static final int usage_type_all = 2131756098;
    public static final int usage_type_screen_off = 2131756099;
    public static final int usage_type_screen_on = 2131756100;
    public static final int versioning_check_box = 2131756102;
    public static final int versioning_title = 2131756103;
    public static final int warning_phone_test_screen = 2131756104;

    /**
     * The widget_ fields skip several ranges, for example 2131756118 to 2131756123 before
     * widget_load. widget_free_ and widget_used_ names with the same suffix differ by exactly 20.
     * For example, widget_free_int is 2131756110 and widget_used_int is 2131756131 minus 21, and
     * widget_free_sys is 2131756113 against widget_used_sys at 2131756134; only the sys pair shows
     * the difference of 21, so no fixed offset holds across the pairs.
     */
    public static final int widget_cores = 2131756108;
    public static final int widget_free_extsd = 2131756109;
    public static final int widget_free_int = 2131756110;
    public static final int widget_free_mem = 2131756111;
    public static final int widget_free_sd = 2131756112;
    public static final int widget_free_sys = 2131756113;

    public static final int widget_freq = 2131756114;
    public static final int widget_gov = 2131756115;
    public static final int widget_gpu_freq = 2131756116;
    public static final int widget_gpu_load = 2131756117;

    public static final int widget_load = 2131756124;

    public static final int widget_pc = 2131756126;

    public static final int widget_sleep = 2131756128;
    public static final int widget_temp = 2131756129;
    public static final int widget_used_extsd = 2131756130;
    public static final int widget_used_int = 2131756131;

    public static final int widget_used_mem = 2131756132;
    public static final int widget_used_sd = 2131756133;

    public static final int widget_used_sys = 2131756134;

    /**
     * The yes_no_ fields end the list at 2131756145, the highest value in the class. The spelling
     * yes_no_premission_ is kept exactly as written, and readers must use it.
     */
    public static final int yes_no_app_data_linked = 2131756141;
    public static final int yes_no_move_app_data = 2131756142;
    public static final int yes_no_premission_internet_firewall = 2131756143;
    public static final int yes_no_premission_internet_firewall_warning = 2131756144;
    public static final int yes_no_remove_sd_protection = 2131756145;

    static {
        // This static block runs once, when the class is initialized. It fills the six blank
        // finals with consecutive values that continue from text_memory. text_memory_n is
        // text_memory + 1 + n, so text_memory_3 is 2131755845 + 4 = 2131755849. Removing or
        // duplicating one of these assignments is a compile error, because each blank final must
        // be assigned exactly once.
        text_memory_0 = 2131755846;
        text_memory_1 = 2131755847;
        text_memory_2 = 2131755848;
        text_memory_3 = 2131755849;
        text_memory_4 = 2131755850;
        text_memory_5 = 2131755851;
    }
}
