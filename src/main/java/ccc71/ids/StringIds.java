/*
 * Gives names to int values in one final class of static final fields, every value sharing the
 * upper half 0x7f10 and differing only in the low 16 bits. Most fields get a constant at their
 * declaration, and the values climb by one as the names go up in character-code order. The holes
 * this leaves in the numbering are filled by blank finals declared at the end and assigned in the
 * static initializer. The class has no methods and no state beyond these fields, so callers only
 * read them. The two kinds of field differ only in how and when a reading class sees the value.
 */
package ccc71.ids;

/**
 * There are no instance fields and no methods, so every use is a static read of a field. The class
 * is final and has only the compiler's implicit constructor.
 */
public final class StringIds {
    /**
     * Each field given a literal at its declaration is a constant variable under the Java rules. A
     * class that reads it compiles the number into its own bytecode, so after a value changes
     * here, already compiled readers keep the old number until they are recompiled. In exchange,
     * such a field can serve as a switch case label or an annotation element, and reading it does
     * not run this class's static initializer.
     */
    public static final int PREFSKEY_APP_COLORS = 0x7f100000;
    /**
     * The PREFSKEY_ names occupy 0x7f100000 through 0x7f100034, one per name in sorted order,
     * whether the field is set here or in the static block. No name in this class takes
     * 0x7f100027, 0x7f100028 or 0x7f10002f through 0x7f100032.
     */
    public static final int PREFSKEY_APP_DATA = 0x7f100001;
    /**
     * The next initialized value jumps from 0x7f100002 to 0x7f100007. The four numbers skipped,
     * 0x7f100003 to 0x7f100006, go to PREFSKEY_AUTOKILL_LOWMEMORY, _METHOD, _SCREENOFF and
     * _SCREENON in the static block. Each of those names sorts after PREFSKEY_AUTOKILL and before
     * PREFSKEY_BACKUP_ID, so value order still matches name order.
     */
    public static final int PREFSKEY_AUTOKILL = 0x7f100002;
    public static final int PREFSKEY_BACKUP_ID = 0x7f100007;
    public static final int PREFSKEY_BACKUP_LOCATION = 0x7f100008;
    /**
     * 0x7f10000a is left out between this entry and PREFSKEY_CPU_BOOT_MPD. It goes to
     * PREFSKEY_CONFIG_AK, whose name falls here because "CO" sorts before "CP".
     */
    public static final int PREFSKEY_BATT_MONITORING = 0x7f100009;
    public static final int PREFSKEY_CPU_BOOT_MPD = 0x7f10000b;
    public static final int PREFSKEY_CPU_BOOT_THERMAL = 0x7f10000c;
    public static final int PREFSKEY_CPU_BOOT_VOLTAGE = 0x7f10000d;
    public static final int PREFSKEY_ESTIMATES_DURATION = 0x7f10000e;
    public static final int PREFSKEY_FONT_SIZE = 0x7f10000f;
    public static final int PREFSKEY_ICON_THEME = 0x7f100010;
    /**
     * 0x7f100012, skipped after this one, belongs to PREFSKEY_KILL_METHOD, which sorts between
     * PREFSKEY_KERNEL_COLOR and PREFSKEY_LANGUAGE.
     */
    public static final int PREFSKEY_KERNEL_COLOR = 0x7f100011;
    public static final int PREFSKEY_LANGUAGE = 0x7f100013;
    public static final int PREFSKEY_LANGUAGE_HELP = 0x7f100014;
    public static final int PREFSKEY_LIGHT_THEME = 0x7f100015;
    public static final int PREFSKEY_LOCK_PICTURE = 0x7f100016;
    public static final int PREFSKEY_LOG_DEBUG_COLOR = 0x7f100017;
    public static final int PREFSKEY_LOG_ERROR_COLOR = 0x7f100018;
    public static final int PREFSKEY_LOG_INFO_COLOR = 0x7f100019;
    public static final int PREFSKEY_LOG_WARN_COLOR = 0x7f10001a;
    public static final int PREFSKEY_MAIN_BUTTONS = 0x7f10001b;
    /**
     * The sort compares character codes, not words. PREFSKEY_NOTIFICATION_SHORTCUT gets 0x7f10001c
     * and PREFSKEY_NOTIF_HIDDEN gets 0x7f10001d because, after the shared NOTIF, 'I' (0x49) comes
     * before '_' (0x5F).
     */
    public static final int PREFSKEY_NOTIFICATION_SHORTCUT = 0x7f10001c;
    /**
     * The gap after this field, 0x7f10001e, goes to PREFSKEY_RESET_EXCLUSION from the static
     * block. RESET_EXCLUSION sorts ahead of RESET_NAV_BAR because 'E' precedes 'N'.
     */
    public static final int PREFSKEY_NOTIF_HIDDEN = 0x7f10001d;
    public static final int PREFSKEY_RESET_NAV_BAR = 0x7f10001f;
    public static final int PREFSKEY_RESET_YES_NO = 0x7f100020;
    /**
     * After 0x7f100021 the next initialized value is 0x7f100029. The five PREFSKEY_SHOW_ fields
     * assigned in the static block take 0x7f100022 to 0x7f100026, in the order CPU, CPU_FREQ,
     * INTERNAL, MEMORY, SD. No field here has 0x7f100027 or 0x7f100028.
     */
    public static final int PREFSKEY_SECONDARY_BACKUP_LOCATION = 0x7f100021;
    public static final int PREFSKEY_SYSTEM_COLOR = 0x7f100029;
    public static final int PREFSKEY_TAB_FONT_SIZE = 0x7f10002a;
    public static final int PREFSKEY_TAB_STYLE = 0x7f10002b;
    /**
     * The jump to 0x7f100033 on the next line skips six numbers. 0x7f10002d and 0x7f10002e go to
     * PREFSKEY_TM_FONT_SIZE and PREFSKEY_TM_SPACING in the static block, since TM sorts between
     * TEMPERATURE and USAGE. 0x7f10002f to 0x7f100032 belong to no field in this class.
     */
    public static final int PREFSKEY_TEMPERATURE = 0x7f10002c;
    public static final int PREFSKEY_USAGE_COLOR = 0x7f100033;
    public static final int PREFSKEY_USER_COLOR = 0x7f100034;
    /**
     * Lower-case names follow every upper-case one because lower-case letters have higher
     * character codes. The numbering resumes at 0x7f100074, so no field in this class holds
     * 0x7f100035 through 0x7f100073.
     */
    public static final int ab_apply_boot = 0x7f100074;
    public static final int ab_apply_boot_init = 0x7f100075;
    public static final int ab_apply_boot_on = 0x7f100076;
    public static final int ab_apply_boot_update = 0x7f100077;
    public static final int ab_apply_tap_update = 0x7f100078;
    /**
     * The abc_ names come after the ab_ ones because '_' (0x5F) sorts before 'c' (0x63). They run
     * unbroken from 0x7f100079 to 0x7f100093.
     */
    public static final int abc_action_bar_home_description = 0x7f100079;
    public static final int abc_action_bar_up_description = 0x7f10007a;
    public static final int abc_action_menu_overflow_description = 0x7f10007b;
    public static final int abc_action_mode_done = 0x7f10007c;
    public static final int abc_activity_chooser_view_see_all = 0x7f10007d;
    public static final int abc_activitychooserview_choose_application = 0x7f10007e;
    public static final int abc_capital_off = 0x7f10007f;
    public static final int abc_capital_on = 0x7f100080;
    public static final int abc_menu_alt_shortcut_label = 0x7f100081;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f100082;
    public static final int abc_menu_delete_shortcut_label = 0x7f100083;
    public static final int abc_menu_enter_shortcut_label = 0x7f100084;
    public static final int abc_menu_function_shortcut_label = 0x7f100085;
    public static final int abc_menu_meta_shortcut_label = 0x7f100086;
    public static final int abc_menu_shift_shortcut_label = 0x7f100087;
    public static final int abc_menu_space_shortcut_label = 0x7f100088;
    public static final int abc_menu_sym_shortcut_label = 0x7f100089;
    public static final int abc_prepend_shortcut_label = 0x7f10008a;
    public static final int abc_search_hint = 0x7f10008b;
    public static final int abc_searchview_description_clear = 0x7f10008c;
    public static final int abc_searchview_description_query = 0x7f10008d;
    public static final int abc_searchview_description_search = 0x7f10008e;
    public static final int abc_searchview_description_submit = 0x7f10008f;
    public static final int abc_searchview_description_voice = 0x7f100090;
    public static final int abc_shareactionprovider_share_with = 0x7f100091;
    public static final int abc_shareactionprovider_share_with_application = 0x7f100092;
    public static final int abc_toolbar_collapse_description = 0x7f100093;
    public static final int activity_auto_kill_config = 0x7f100094;
    public static final int activity_explorer = 0x7f100095;
    /**
     * The next value after activity_process's 0x7f100096 is app_name's 0x7f100098. 0x7f100097 goes
     * to activity_task_manager, assigned in the static block and sorted after activity_process
     * because 't' follows 'p'.
     */
    public static final int activity_process = 0x7f100096;
    public static final int app_name = 0x7f100098;
    public static final int app_shorcut = 0x7f100099;
    public static final int appbar_scrolling_view_behavior = 0x7f10009a;
    public static final int automatic = 0x7f10009b;
    public static final int bottom_sheet_behavior = 0x7f10009c;
    /**
     * The button_ names span 0x7f10009d to 0x7f1000c9. Nine of them, the button_sort_ fields other
     * than button_sort_data, are blank finals set in the static block. So this run of declarations
     * skips 0x7f1000ba, 0x7f1000bb and 0x7f1000bd to 0x7f1000c3.
     */
    public static final int button_backup = 0x7f10009d;
    public static final int button_clear = 0x7f10009e;
    public static final int button_details = 0x7f10009f;
    public static final int button_excluded = 0x7f1000a0;
    public static final int button_filter = 0x7f1000a1;
    public static final int button_included = 0x7f1000a2;
    public static final int button_install = 0x7f1000a3;
    public static final int button_kernel = 0x7f1000a4;
    public static final int button_kill = 0x7f1000a5;
    public static final int button_loadlog = 0x7f1000a6;
    public static final int button_multi_off = 0x7f1000a7;
    public static final int button_multi_on = 0x7f1000a8;
    public static final int button_open_app = 0x7f1000a9;
    public static final int button_open_backup = 0x7f1000aa;
    public static final int button_open_data = 0x7f1000ab;
    public static final int button_open_ext = 0x7f1000ac;
    public static final int button_optim = 0x7f1000ad;
    public static final int button_optim_battery = 0x7f1000ae;
    public static final int button_predefined = 0x7f1000af;
    public static final int button_process_logcat = 0x7f1000b0;
    public static final int button_process_market = 0x7f1000b1;
    public static final int button_process_open_log = 0x7f1000b2;
    public static final int button_rename = 0x7f1000b3;
    public static final int button_reset = 0x7f1000b4;
    public static final int button_restore = 0x7f1000b5;
    public static final int button_savelog = 0x7f1000b6;
    public static final int button_select_all = 0x7f1000b7;
    public static final int button_select_user = 0x7f1000b8;
    public static final int button_share = 0x7f1000b9;
    /**
     * button_sort_data keeps 0x7f1000bc in the middle of the static-block button_sort_ values. By
     * name it falls after button_sort_cpu_time (0x7f1000bb) and before button_sort_memory
     * (0x7f1000bd), so the numbers still climb with the names around it.
     */
    public static final int button_sort_data = 0x7f1000bc;
    /**
     * button_statistics at 0x7f1000c4 comes right after 0x7f1000c3, held by
     * button_sort_total_network, the last of the static-block sort entries.
     */
    public static final int button_statistics = 0x7f1000c4;
    public static final int button_stop = 0x7f1000c5;
    public static final int button_test = 0x7f1000c6;
    public static final int button_tests = 0x7f1000c7;
    public static final int button_usage = 0x7f1000c8;
    public static final int button_usage_full = 0x7f1000c9;
    public static final int character_counter_content_description = 0x7f1000ca;
    public static final int character_counter_overflowed_content_description = 0x7f1000cb;
    public static final int character_counter_pattern = 0x7f1000cc;
    public static final int chip_text = 0x7f1000cd;
    public static final int clean_memory = 0x7f1000ce;
    public static final int clear_calllog = 0x7f1000cf;
    public static final int clear_clipboard = 0x7f1000d0;
    public static final int clear_sms = 0x7f1000d1;
    /**
     * No field in this class holds 0x7f1000d3 or 0x7f1000d4, so the count jumps to 0x7f1000d5 on
     * the next line.
     */
    public static final int clear_text_end_icon_content_description = 0x7f1000d2;
    public static final int common_google_play_services_unknown_issue = 0x7f1000d5;
    /**
     * debug_density is 0x7f1000d6 and donate is 0x7f1000d8. The number between goes to
     * display_icon, declared lower in the class next to nothing. It still has the value its name's
     * sort position gives it, since "di" falls between "de" and "do".
     */
    public static final int debug_density = 0x7f1000d6;
    public static final int donate = 0x7f1000d8;
    public static final int easy_debug_text = 0x7f1000d9;
    public static final int easy_debug_title = 0x7f1000da;
    public static final int easy_donate_text = 0x7f1000db;
    public static final int easy_rate_text = 0x7f1000dc;
    public static final int easy_rate_title = 0x7f1000dd;
    public static final int easy_reboot_title = 0x7f1000de;
    public static final int easy_support_text = 0x7f1000df;
    public static final int easy_support_title = 0x7f1000e0;
    public static final int easy_version_text = 0x7f1000e1;
    public static final int easy_version_title = 0x7f1000e2;
    public static final int error_icon_content_description = 0x7f1000e3;
    public static final int export_settings = 0x7f1000e4;
    public static final int export_settings_summary = 0x7f1000e5;
    public static final int exported_settings = 0x7f1000e6;
    public static final int exporting_settings = 0x7f1000e7;
    public static final int exposed_dropdown_menu_content_description = 0x7f1000e8;
    public static final int fab_transformation_scrim_behavior = 0x7f1000e9;
    public static final int fab_transformation_sheet_behavior = 0x7f1000ea;
    public static final int fifteen_minutes = 0x7f1000eb;
    public static final int fifteen_seconds = 0x7f1000ec;
    public static final int five_minutes = 0x7f1000ed;
    public static final int five_seconds = 0x7f1000ee;
    public static final int fix_permissions = 0x7f1000ef;
    public static final int from_provider = 0x7f1000f0;
    public static final int full_label_auto_sync = 0x7f1000f1;
    public static final int full_label_back_data = 0x7f1000f2;
    public static final int full_label_bluetooth = 0x7f1000f3;
    public static final int full_label_brightness = 0x7f1000f4;
    public static final int full_label_bt_disco = 0x7f1000f5;
    public static final int full_label_bt_tether = 0x7f1000f6;
    public static final int full_label_data = 0x7f1000f7;
    public static final int full_label_debug_mode = 0x7f1000f8;
    public static final int full_label_debug_wifi = 0x7f1000f9;
    public static final int full_label_flashlight = 0x7f1000fa;
    public static final int full_label_gps = 0x7f1000fb;
    public static final int full_label_loc_wifi = 0x7f1000fc;
    public static final int full_label_localization = 0x7f1000fd;
    public static final int full_label_non_market = 0x7f1000fe;
    public static final int full_label_plane = 0x7f1000ff;
    public static final int full_label_reboot_auto = 0x7f100100;
    public static final int full_label_reboot_full = 0x7f100101;
    public static final int full_label_reboot_simple = 0x7f100102;
    public static final int full_label_ringer = 0x7f100103;
    public static final int full_label_rotate = 0x7f100104;
    public static final int full_label_screen_timeout = 0x7f100105;
    public static final int full_label_stay_awake = 0x7f100106;
    public static final int full_label_sync = 0x7f100107;
    public static final int full_label_usb_ap = 0x7f100108;
    public static final int full_label_usb_storage = 0x7f100109;
    public static final int full_label_vibrate = 0x7f10010a;
    public static final int full_label_wifi = 0x7f10010b;
    public static final int full_label_wifi_ap = 0x7f10010c;
    public static final int full_label_wifi_policy = 0x7f10010d;
    /**
     * No field here holds 0x7f10010f or 0x7f100110; hide_bottom_view_on_scroll_behavior resumes at
     * 0x7f100111.
     */
    public static final int go_pro = 0x7f10010e;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f100111;
    public static final int icon_content_description = 0x7f100112;
    public static final int import_settings = 0x7f100113;
    public static final int import_settings_summary = 0x7f100114;
    public static final int imported_settings = 0x7f100115;
    public static final int importing_settings = 0x7f100116;
    public static final int inapp_owned = 0x7f100117;
    public static final int inapp_unsupported = 0x7f100118;
    /**
     * No field in this class holds 0x7f10011a, between label_3g and label_nfc, or 0x7f10011d and
     * 0x7f10011e, between label_reboot and locked.
     */
    public static final int label_3g = 0x7f100119;
    public static final int label_nfc = 0x7f10011b;
    public static final int label_reboot = 0x7f10011c;
    public static final int locked = 0x7f10011f;
    public static final int manage = 0x7f100120;
    public static final int manage_long = 0x7f100121;
    public static final int material_calendar_friday = 0x7f100122;
    public static final int material_calendar_monday = 0x7f100123;
    public static final int material_calendar_negative_button = 0x7f100124;
    public static final int material_calendar_positive_button = 0x7f100125;
    public static final int material_calendar_saturday = 0x7f100126;
    public static final int material_calendar_sunday = 0x7f100127;
    public static final int material_calendar_thursday = 0x7f100128;
    public static final int material_calendar_today_button = 0x7f100129;
    public static final int material_calendar_tuesday = 0x7f10012a;
    public static final int material_calendar_wednesday = 0x7f10012b;
    public static final int menu_add = 0x7f10012c;
    public static final int menu_clone = 0x7f10012d;
    public static final int menu_copy = 0x7f10012e;
    public static final int menu_disable = 0x7f10012f;
    public static final int menu_download = 0x7f100130;
    public static final int menu_edit = 0x7f100131;
    public static final int menu_enable = 0x7f100132;
    public static final int menu_explore = 0x7f100133;
    public static final int menu_help = 0x7f100134;
    public static final int menu_info = 0x7f100135;
    public static final int menu_on_boot = 0x7f100136;
    public static final int menu_online_help = 0x7f100137;
    public static final int menu_pause = 0x7f100138;
    public static final int menu_play = 0x7f100139;
    public static final int menu_record_delete_all = 0x7f10013a;
    public static final int menu_reload = 0x7f10013b;
    public static final int menu_reset = 0x7f10013c;
    public static final int menu_run = 0x7f10013d;
    public static final int menu_select_all = 0x7f10013e;
    public static final int menu_select_none = 0x7f10013f;
    public static final int menu_send = 0x7f100140;
    /**
     * After menu_settings at 0x7f100141 the sort entries start at 0x7f100145, so no field in this
     * class holds 0x7f100142 to 0x7f100144.
     */
    public static final int menu_settings = 0x7f100141;
    public static final int menu_sort_cpu_percent = 0x7f100145;
    public static final int menu_sort_cpu_time = 0x7f100146;
    public static final int menu_sort_memory = 0x7f100147;
    public static final int menu_sort_name = 0x7f100148;
    public static final int menu_sort_start = 0x7f100149;
    public static final int menu_sort_total_cpu_consume = 0x7f10014a;
    public static final int menu_sort_total_cpu_time = 0x7f10014b;
    public static final int menu_text_search = 0x7f10014c;
    public static final int mtrl_badge_numberless_content_description = 0x7f10014d;
    public static final int mtrl_chip_close_icon_content_description = 0x7f10014e;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f10014f;
    public static final int mtrl_picker_a11y_next_month = 0x7f100150;
    public static final int mtrl_picker_a11y_prev_month = 0x7f100151;
    public static final int mtrl_picker_announce_current_selection = 0x7f100152;
    public static final int mtrl_picker_cancel = 0x7f100153;
    public static final int mtrl_picker_confirm = 0x7f100154;
    public static final int mtrl_picker_date_header_selected = 0x7f100155;
    public static final int mtrl_picker_date_header_title = 0x7f100156;
    public static final int mtrl_picker_date_header_unselected = 0x7f100157;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f100158;
    public static final int mtrl_picker_invalid_format = 0x7f100159;
    public static final int mtrl_picker_invalid_format_example = 0x7f10015a;
    public static final int mtrl_picker_invalid_format_use = 0x7f10015b;
    public static final int mtrl_picker_invalid_range = 0x7f10015c;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f10015d;
    public static final int mtrl_picker_out_of_range = 0x7f10015e;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f10015f;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f100160;
    public static final int mtrl_picker_range_header_selected = 0x7f100161;
    public static final int mtrl_picker_range_header_title = 0x7f100162;
    public static final int mtrl_picker_range_header_unselected = 0x7f100163;
    public static final int mtrl_picker_save = 0x7f100164;
    public static final int mtrl_picker_text_input_date_hint = 0x7f100165;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f100166;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f100167;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f100168;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f100169;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f10016a;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f10016b;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f10016c;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f10016d;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f10016e;
    public static final int no_permission = 0x7f10016f;
    /**
     * normal is 0x7f100170 and notification_channel_alarms is 0x7f100172. 0x7f100171 goes to the
     * field nothing, which is declared further down out of position but numbered where its name
     * sorts: 'r' precedes 't', and 'h' precedes 'i'.
     */
    public static final int normal = 0x7f100170;
    public static final int notification_channel_alarms = 0x7f100172;
    public static final int notification_channel_general = 0x7f100173;
    public static final int notification_channel_general_title = 0x7f100174;
    public static final int notification_channel_hidden_title = 0x7f100175;
    public static final int notification_channel_installation = 0x7f100176;
    public static final int notification_channel_installation_title = 0x7f100177;
    public static final int notification_channel_progress = 0x7f100178;
    public static final int notification_channel_progress_title = 0x7f100179;
    public static final int on_boot_completed = 0x7f10017a;
    public static final int one_minute = 0x7f10017b;
    /**
     * No field here holds 0x7f10017d, between open_long and password_toggle_content_description.
     */
    public static final int open_long = 0x7f10017c;
    public static final int password_toggle_content_description = 0x7f10017e;
    public static final int path_password_eye = 0x7f10017f;
    public static final int path_password_eye_mask_strike_through = 0x7f100180;
    public static final int path_password_eye_mask_visible = 0x7f100181;
    public static final int path_password_strike_through = 0x7f100182;
    public static final int permission_alert = 0x7f100183;
    public static final int permission_phone_network = 0x7f100184;
    public static final int permission_read_external = 0x7f100185;
    public static final int permission_ringer = 0x7f100186;
    public static final int permission_write_settings = 0x7f100187;
    public static final int prefs_app_data = 0x7f100188;
    public static final int prefs_app_data_summary = 0x7f100189;
    public static final int prefs_auto_force_stop_title = 0x7f10018a;
    public static final int prefs_auto_kill_config = 0x7f10018b;
    public static final int prefs_auto_kill_config_title = 0x7f10018c;
    public static final int prefs_autokill_low_memory = 0x7f10018d;
    public static final int prefs_autokill_on = 0x7f10018e;
    public static final int prefs_autokill_screen_off = 0x7f10018f;
    /**
     * The prefs_ run has numbers no field in this class holds: 0x7f100191 to 0x7f100193 after this
     * entry, then 0x7f100195 after prefs_default_battery_monitoring.
     */
    public static final int prefs_autokill_screen_on = 0x7f100190;
    public static final int prefs_default_battery_monitoring = 0x7f100194;
    public static final int prefs_font_size_default = 0x7f100196;
    public static final int prefs_force_stop_off = 0x7f100197;
    public static final int prefs_force_stop_on = 0x7f100198;
    public static final int prefs_force_stop_title = 0x7f100199;
    public static final int prefs_icon_theme = 0x7f10019a;
    public static final int prefs_icon_theme_3d = 0x7f10019b;
    public static final int prefs_icon_theme_3d_theme = 0x7f10019c;
    public static final int prefs_icon_theme_android = 0x7f10019d;
    public static final int prefs_icon_theme_android_theme = 0x7f10019e;
    public static final int prefs_icon_theme_none = 0x7f10019f;
    public static final int prefs_icon_theme_summary = 0x7f1001a0;
    public static final int prefs_inapp_summary = 0x7f1001a1;
    public static final int prefs_inapp_title = 0x7f1001a2;
    public static final int prefs_light_theme = 0x7f1001a3;
    public static final int prefs_light_theme_off = 0x7f1001a4;
    public static final int prefs_light_theme_on = 0x7f1001a5;
    public static final int prefs_notif_hidden = 0x7f1001a6;
    public static final int prefs_notif_hidden_off = 0x7f1001a7;
    public static final int prefs_notif_hidden_on = 0x7f1001a8;
    public static final int prefs_notifs_summary = 0x7f1001a9;
    public static final int prefs_notifs_title = 0x7f1001aa;
    public static final int prefs_reset_nav_bar = 0x7f1001ab;
    public static final int prefs_reset_nav_bar_summary = 0x7f1001ac;
    public static final int prefs_reset_yes_no = 0x7f1001ad;
    public static final int prefs_reset_yes_no_summary = 0x7f1001ae;
    public static final int prefs_screen_active_tweaks = 0x7f1001b1;
    public static final int prefs_screen_active_tweaks_summary = 0x7f1001b2;
    public static final int prefs_screen_auto_kill = 0x7f1001b3;
    public static final int prefs_screen_auto_kill_summary = 0x7f1001b4;
    public static final int prefs_screen_colors = 0x7f1001b5;
    public static final int prefs_screen_colors_summary = 0x7f1001b6;
    public static final int prefs_screen_general = 0x7f1001b7;
    public static final int prefs_screen_general_summary = 0x7f1001b8;
    public static final int prefs_screen_main_button = 0x7f1001b9;
    public static final int prefs_screen_main_button_summary = 0x7f1001ba;
    public static final int prefs_screen_monitor_summary = 0x7f1001bb;
    public static final int prefs_screen_theme = 0x7f1001bc;
    public static final int prefs_screen_theme_summary = 0x7f1001bd;
    public static final int prefs_screen_usage = 0x7f1001be;
    /**
     * prefs_shortcut_notif starts at 0x7f1001ca, eleven above this entry's 0x7f1001bf. No field in
     * this class holds 0x7f1001c0 through 0x7f1001c9.
     */
    public static final int prefs_screen_usage_summary = 0x7f1001bf;
    public static final int prefs_shortcut_notif = 0x7f1001ca;
    public static final int prefs_shortcut_notif_remove = 0x7f1001cb;
    public static final int prefs_shortcut_notif_remove_summary = 0x7f1001cc;
    public static final int prefs_shortcut_notif_summary = 0x7f1001cd;
    public static final int prefs_shortcut_theme_flat_dark = 0x7f1001ce;
    public static final int prefs_shortcut_theme_flat_light = 0x7f1001cf;
    public static final int prefs_show_cpu_freq_off = 0x7f1001d0;
    public static final int prefs_show_cpu_freq_on = 0x7f1001d1;
    public static final int prefs_show_cpu_usage_off = 0x7f1001d2;
    public static final int prefs_show_cpu_usage_on = 0x7f1001d3;
    public static final int prefs_show_internal_usage_off = 0x7f1001d4;
    public static final int prefs_show_internal_usage_on = 0x7f1001d5;
    public static final int prefs_show_memory_usage_off = 0x7f1001d6;
    public static final int prefs_show_memory_usage_on = 0x7f1001d7;
    public static final int prefs_show_sd_usage_off = 0x7f1001d8;
    public static final int prefs_show_sd_usage_on = 0x7f1001d9;
    public static final int prefs_summary_backup_location = 0x7f1001da;
    public static final int prefs_summary_font_size = 0x7f1001db;
    public static final int prefs_summary_general_font_size = 0x7f1001dc;
    public static final int prefs_summary_kernel_color = 0x7f1001dd;
    public static final int prefs_summary_language = 0x7f1001de;
    public static final int prefs_summary_notif_refresh_rate = 0x7f1001df;
    public static final int prefs_summary_refresh_rate_warning = 0x7f1001e0;
    public static final int prefs_summary_reset_exclusion = 0x7f1001e1;
    public static final int prefs_summary_support = 0x7f1001e2;
    public static final int prefs_summary_system_color = 0x7f1001e3;
    public static final int prefs_summary_temperature = 0x7f1001e4;
    public static final int prefs_summary_translate = 0x7f1001e5;
    public static final int prefs_summary_usage_color = 0x7f1001e6;
    /**
     * The next entry jumps from 0x7f1001e7 to 0x7f1001f3, so no field here holds 0x7f1001e8 to
     * 0x7f1001f2.
     */
    public static final int prefs_summary_user_color = 0x7f1001e7;
    public static final int prefs_tab_font_size_summary = 0x7f1001f3;
    public static final int prefs_tab_font_size_title = 0x7f1001f4;
    public static final int prefs_tab_style_summary = 0x7f1001f5;
    public static final int prefs_tab_style_title = 0x7f1001f6;
    public static final int prefs_title_backup_location = 0x7f1001f7;
    public static final int prefs_title_font_size = 0x7f1001f8;
    public static final int prefs_title_help = 0x7f1001f9;
    public static final int prefs_title_kernel_color = 0x7f1001fa;
    public static final int prefs_title_language = 0x7f1001fb;
    public static final int prefs_title_reset_exclusion = 0x7f1001fc;
    public static final int prefs_title_show_cpu_freq = 0x7f1001fd;
    public static final int prefs_title_show_cpu_usage = 0x7f1001fe;
    public static final int prefs_title_show_internal_usage = 0x7f1001ff;
    public static final int prefs_title_show_memory_usage = 0x7f100200;
    public static final int prefs_title_show_sd_usage = 0x7f100201;
    public static final int prefs_title_support = 0x7f100202;
    public static final int prefs_title_system_color = 0x7f100203;
    public static final int prefs_title_temperature = 0x7f100204;
    public static final int prefs_title_translate = 0x7f100205;
    public static final int prefs_title_usage_color = 0x7f100206;
    /**
     * Two larger holes follow: 0x7f100208 to 0x7f100221 before prefs_tm_space, and 0x7f100224 to
     * 0x7f100274 before prio_hi. The values resume one by one after each.
     */
    public static final int prefs_title_user_color = 0x7f100207;
    public static final int prefs_tm_space = 0x7f100222;
    public static final int prefs_tm_space_summary = 0x7f100223;
    public static final int prio_hi = 0x7f100275;
    public static final int prio_low = 0x7f100276;
    public static final int prio_permanent = 0x7f100277;
    public static final int profile_inherited_default = 0x7f100278;
    public static final int profile_network_delay_header = 0x7f100279;
    public static final int profile_no_default = 0x7f10027a;
    public static final int profile_no_screen_off = 0x7f10027b;
    public static final int remove = 0x7f10027c;
    /**
     * This field and display_icon break the declaration order without breaking the numbering.
     * Their values, 0x7f100171 and 0x7f1000d7, fill holes elsewhere in the sequence. So a field's
     * position in the source says nothing about its value, and the next number cannot be read off
     * the field above it.
     */
    public static final int nothing = 0x7f100171;
    public static final int display_icon = 0x7f1000d7;
    /**
     * required_permission at 0x7f10027d follows straight on from remove's 0x7f10027c, skipping
     * over the two out-of-place fields above it.
     */
    public static final int required_permission = 0x7f10027d;
    public static final int s1 = 0x7f10027e;
    public static final int s2 = 0x7f10027f;
    public static final int s3 = 0x7f100280;
    public static final int s4 = 0x7f100281;
    public static final int s5 = 0x7f100282;
    public static final int s6 = 0x7f100283;
    public static final int s7 = 0x7f100284;
    public static final int screen_stat_high = 0x7f100285;
    public static final int screen_stat_highest = 0x7f100286;
    public static final int screen_stat_low = 0x7f100287;
    public static final int screen_stat_lowest = 0x7f100288;
    public static final int screen_stat_medium = 0x7f100289;
    /**
     * search_menu_title is 0x7f10028b and seconds is 0x7f10028d. The number between goes to
     * search_package_hint in the static block.
     */
    public static final int search_build_prop_hint = 0x7f10028a;
    public static final int search_menu_title = 0x7f10028b;
    public static final int seconds = 0x7f10028d;
    public static final int settings_file = 0x7f10028e;
    public static final int show = 0x7f10028f;
    public static final int space_not_supported = 0x7f100290;
    public static final int stat_type_since_charged = 0x7f100291;
    public static final int stat_type_since_ref = 0x7f100292;
    public static final int stat_type_since_unplugged = 0x7f100293;
    public static final int status_bar_notification_info_overflow = 0x7f100294;
    public static final int style_blue = 0x7f100295;
    /**
     * No field in this class holds 0x7f100297 or 0x7f100298 after this entry, 0x7f10029d or
     * 0x7f10029e after style_ics_engraved, or 0x7f1002a1 to 0x7f1002ab after style_red.
     */
    public static final int style_button_color = 0x7f100296;
    public static final int style_green = 0x7f100299;
    public static final int style_hidden = 0x7f10029a;
    public static final int style_ics = 0x7f10029b;
    public static final int style_ics_engraved = 0x7f10029c;
    public static final int style_orange = 0x7f10029f;
    public static final int style_red = 0x7f1002a0;
    public static final int system_default = 0x7f1002ac;
    public static final int tab_graphics = 0x7f1002ad;
    public static final int tab_past_stats = 0x7f1002ae;
    public static final int tab_style_bottom = 0x7f1002af;
    public static final int tab_style_top = 0x7f1002b0;
    public static final int temp_c = 0x7f1002b1;
    public static final int temp_f = 0x7f1002b2;
    public static final int temp_k = 0x7f1002b3;
    public static final int ten_minutes = 0x7f1002b4;
    public static final int ten_seconds = 0x7f1002b5;
    /**
     * text_Boot sorts ahead of text_abort and takes the lower number, 0x7f1002b6, because
     * upper-case 'B' (0x42) has a smaller code than lower-case 'a' (0x61).
     */
    public static final int text_Boot = 0x7f1002b6;
    public static final int text_abort = 0x7f1002b7;
    public static final int text_accessibility_description = 0x7f1002b8;
    /**
     * 0x7f1002ba, skipped after text_accessibility_summary, goes to text_activities in the static
     * block.
     */
    public static final int text_accessibility_summary = 0x7f1002b9;
    public static final int text_actual_memory_used = 0x7f1002bb;
    public static final int text_aid = 0x7f1002bc;
    public static final int text_alarm_led = 0x7f1002bd;
    public static final int text_alarm_no_audio = 0x7f1002be;
    public static final int text_alarm_play_audio = 0x7f1002bf;
    public static final int text_alarm_vibrate = 0x7f1002c0;
    public static final int text_all = 0x7f1002c1;
    public static final int text_all_apps = 0x7f1002c2;
    public static final int text_all_succeeded = 0x7f1002c3;
    public static final int text_all_succeeded_reboot = 0x7f1002c4;
    /**
     * 0x7f1002c6 goes to text_allowed, assigned in the static block. Its name falls here because
     * '_' sorts before 'o', putting the text_all_ names first, and "al" sorts before "an".
     */
    public static final int text_all_succeeded_reboot_required = 0x7f1002c5;
    public static final int text_analyzing_content = 0x7f1002c7;
    public static final int text_analyzing_prepare = 0x7f1002c8;
    /**
     * After text_and at 0x7f1002c9 the run resumes at 0x7f1002cf, so no field in this class holds
     * 0x7f1002ca to 0x7f1002ce.
     */
    public static final int text_and = 0x7f1002c9;
    public static final int text_app_data_android = 0x7f1002cf;
    public static final int text_app_data_custom = 0x7f1002d0;
    public static final int text_app_data_sd_root = 0x7f1002d1;
    public static final int text_app_id = 0x7f1002d2;
    public static final int text_applied_profile = 0x7f1002d3;
    public static final int text_applying = 0x7f1002d4;
    public static final int text_auto = 0x7f1002d5;
    public static final int text_average = 0x7f1002d6;
    public static final int text_backup = 0x7f1002d7;
    public static final int text_backup_call_log = 0x7f1002d8;
    public static final int text_backup_sms = 0x7f1002d9;
    public static final int text_backup_update = 0x7f1002da;
    /**
     * text_blocked from the static block takes 0x7f1002dc right after this entry. No field here
     * holds 0x7f1002dd to 0x7f1002df, before text_boost_apps_short.
     */
    public static final int text_backups = 0x7f1002db;
    public static final int text_boost_apps_short = 0x7f1002e0;
    public static final int text_boost_dbs_short = 0x7f1002e1;
    /**
     * No field in this class holds 0x7f1002e3 or 0x7f1002e4.
     */
    public static final int text_brightness = 0x7f1002e2;
    public static final int text_cell_standby = 0x7f1002e5;
    public static final int text_clear_cache = 0x7f1002e6;
    public static final int text_close_navbar = 0x7f1002e7;
    public static final int text_coming_soon = 0x7f1002e8;
    public static final int text_components = 0x7f1002e9;
    public static final int text_confirm_favs_delete = 0x7f1002ea;
    public static final int text_confirm_favs_uri_delete = 0x7f1002eb;
    public static final int text_confirm_net_delete = 0x7f1002ec;
    public static final int text_confirm_reboot = 0x7f1002ed;
    public static final int text_confirm_remove_nav_bar = 0x7f1002ee;
    public static final int text_confirm_reset = 0x7f1002ef;
    public static final int text_copy_to_clipboard = 0x7f1002f0;
    public static final int text_copying = 0x7f1002f1;
    /**
     * No field here holds 0x7f1002f3 or 0x7f1002f4.
     */
    public static final int text_cpu = 0x7f1002f2;
    public static final int text_cpu_consumption = 0x7f1002f5;
    public static final int text_cpu_freq = 0x7f1002f6;
    public static final int text_cpu_usage = 0x7f1002f7;
    public static final int text_current_app = 0x7f1002f8;
    /**
     * After text_custom at 0x7f1002f9 come text_custom_event and text_custom_permission, set in
     * the static block to 0x7f1002fa and 0x7f1002fb. text_data follows at 0x7f1002fc.
     */
    public static final int text_custom = 0x7f1002f9;
    public static final int text_data = 0x7f1002fc;
    public static final int text_declared_permissions = 0x7f1002fd;
    public static final int text_delete = 0x7f1002fe;
    public static final int text_device_idle = 0x7f1002ff;
    /**
     * No field here holds 0x7f100301 or 0x7f100302, between text_disabled and text_edit_net.
     */
    public static final int text_disabled = 0x7f100300;
    public static final int text_edit_net = 0x7f100303;
    public static final int text_enable_xposed_warning = 0x7f100304;
    public static final int text_enabled = 0x7f100305;
    public static final int text_entropy = 0x7f100306;
    public static final int text_event_type = 0x7f100307;
    public static final int text_every = 0x7f100308;
    public static final int text_extra_large = 0x7f100309;
    public static final int text_failed_import_backup = 0x7f10030a;
    public static final int text_failed_import_file = 0x7f10030b;
    public static final int text_failed_import_settings = 0x7f10030c;
    public static final int text_failed_unlock = 0x7f10030d;
    public static final int text_fav_name = 0x7f10030e;
    public static final int text_fav_path = 0x7f10030f;
    public static final int text_favs = 0x7f100310;
    /**
     * From here to text_grid_length, no field in this class holds 0x7f100312, 0x7f100313,
     * 0x7f100316, 0x7f100318, 0x7f100319 or 0x7f10031d. 0x7f10031a goes to text_grant_force_stop
     * in the static block, ahead of text_granted_permissions because '_' sorts before 'e'.
     */
    public static final int text_fingerprint_title = 0x7f100311;
    public static final int text_free = 0x7f100314;
    public static final int text_gamma = 0x7f100315;
    public static final int text_gpu = 0x7f100317;
    public static final int text_granted_permissions = 0x7f10031b;
    public static final int text_graphic_length = 0x7f10031c;
    public static final int text_grid_length = 0x7f10031e;
    public static final int text_group = 0x7f10031f;
    public static final int text_hide_all_items = 0x7f100320;
    /**
     * No field here holds 0x7f100322 to 0x7f100327; text_identification resumes at 0x7f100328.
     */
    public static final int text_hide_item = 0x7f100321;
    public static final int text_identification = 0x7f100328;
    public static final int text_iid = 0x7f100329;
    public static final int text_imported_file = 0x7f10032a;
    public static final int text_importing_file = 0x7f10032b;
    public static final int text_included = 0x7f10032c;
    public static final int text_initd = 0x7f10032d;
    public static final int text_install_feature = 0x7f10032e;
    public static final int text_installed_sd_warning = 0x7f10032f;
    public static final int text_internal = 0x7f100330;
    public static final int text_io = 0x7f100331;
    public static final int text_jours = 0x7f100332;
    public static final int text_kernel = 0x7f100333;
    public static final int text_key = 0x7f100334;
    public static final int text_kill_all = 0x7f100335;
    public static final int text_kill_all_msg = 0x7f100336;
    /**
     * text_kill_ko and text_kill_one, from the static block, take 0x7f100338 and 0x7f100339. They
     * fall between this field and text_kill_or_start because "ko" sorts before "one", and "one"
     * before "or_start".
     */
    public static final int text_kill_fg = 0x7f100337;
    public static final int text_kill_or_start = 0x7f10033a;
    public static final int text_large = 0x7f10033b;
    public static final int text_large_tablet = 0x7f10033c;
    public static final int text_last_schedule = 0x7f10033d;
    public static final int text_last_skipped_schedule = 0x7f10033e;
    /**
     * No field in this class holds 0x7f10033f, just before this entry, or 0x7f100343 and
     * 0x7f100344, after text_lock_enter_pin.
     */
    public static final int text_loading = 0x7f100340;
    public static final int text_lock_confirm_pin = 0x7f100341;
    public static final int text_lock_enter_pin = 0x7f100342;
    public static final int text_memory = 0x7f100345;
    public static final int text_memory_0 = 0x7f100346;
    public static final int text_memory_1 = 0x7f100347;
    public static final int text_memory_2 = 0x7f100348;
    public static final int text_memory_3 = 0x7f100349;
    public static final int text_memory_4 = 0x7f10034a;
    public static final int text_memory_5 = 0x7f10034b;
    public static final int text_memory_freed = 0x7f10034c;
    public static final int text_memory_usage = 0x7f10034d;
    public static final int text_moving = 0x7f10034e;
    public static final int text_n_a = 0x7f10034f;
    public static final int text_name = 0x7f100350;
    public static final int text_net = 0x7f100351;
    public static final int text_net_domain = 0x7f100352;
    public static final int text_net_domain_hint = 0x7f100353;
    public static final int text_net_duplicate = 0x7f100354;
    public static final int text_net_name = 0x7f100355;
    public static final int text_net_name_hint = 0x7f100356;
    public static final int text_net_password = 0x7f100357;
    public static final int text_net_password_hint = 0x7f100358;
    public static final int text_net_path = 0x7f100359;
    public static final int text_net_path_hint = 0x7f10035a;
    public static final int text_net_path_hint_required = 0x7f10035b;
    public static final int text_net_server = 0x7f10035c;
    public static final int text_net_server_hint = 0x7f10035d;
    public static final int text_net_user = 0x7f10035e;
    public static final int text_net_user_hint = 0x7f10035f;
    public static final int text_network_use = 0x7f100360;
    public static final int text_new = 0x7f100361;
    public static final int text_next = 0x7f100362;
    public static final int text_next_backup = 0x7f100363;
    public static final int text_nice_level = 0x7f100364;
    public static final int text_no = 0x7f100365;
    /**
     * 0x7f100367, between text_no_access and text_no_all, goes to text_no_activity in the static
     * block.
     */
    public static final int text_no_access = 0x7f100366;
    public static final int text_no_all = 0x7f100368;
    public static final int text_no_applications = 0x7f100369;
    /**
     * After text_no_history, no field here holds 0x7f10036b. 0x7f10036c to 0x7f10036e go to
     * text_no_provider, text_no_receiver and text_no_service, the first blank finals declared,
     * though they are assigned midway through the static block.
     */
    public static final int text_no_history = 0x7f10036a;
    public static final int text_no_stats = 0x7f10036f;
    public static final int text_no_tests = 0x7f100370;
    public static final int text_no_usage = 0x7f100371;
    /**
     * 0x7f100373 goes to text_not_available, assigned in the static block. "not_" sorts after
     * "normal_tablet" and before "notif_removed".
     */
    public static final int text_normal_tablet = 0x7f100372;
    public static final int text_notif_removed = 0x7f100374;
    /**
     * text_offline fills 0x7f100376 between text_off and text_on.
     */
    public static final int text_off = 0x7f100375;
    public static final int text_on = 0x7f100377;
    public static final int text_on_boot = 0x7f100378;
    public static final int text_on_boot_applied = 0x7f100379;
    public static final int text_on_boot_initd_applied = 0x7f10037a;
    public static final int text_on_boot_initd_updated = 0x7f10037b;
    public static final int text_on_boot_removed = 0x7f10037c;
    public static final int text_on_boot_updated = 0x7f10037d;
    public static final int text_online = 0x7f10037e;
    public static final int text_only_if_plugged = 0x7f10037f;
    public static final int text_oom = 0x7f100380;
    /**
     * 0x7f100382 goes to text_op_failed. text_op_failed_on, on the next line, sorts after it
     * because the shorter name is a prefix of the longer one.
     */
    public static final int text_op_background = 0x7f100381;
    public static final int text_op_failed_on = 0x7f100383;
    public static final int text_op_interrupted = 0x7f100384;
    public static final int text_op_path_error = 0x7f100385;
    public static final int text_op_success = 0x7f100386;
    public static final int text_open = 0x7f100387;
    public static final int text_open_app_stats = 0x7f100388;
    public static final int text_open_navbar = 0x7f100389;
    public static final int text_open_tm = 0x7f10038a;
    public static final int text_operation = 0x7f10038b;
    public static final int text_others = 0x7f10038c;
    public static final int text_overwrite = 0x7f10038d;
    public static final int text_packages = 0x7f10038e;
    public static final int text_paid_url = 0x7f10038f;
    public static final int text_path = 0x7f100390;
    public static final int text_pattern_confirm_pin = 0x7f100391;
    /**
     * Between the pattern entries and text_phone_idle sits 0x7f100393, text_permissions from the
     * static block.
     */
    public static final int text_pattern_enter_pin = 0x7f100392;
    public static final int text_phone_idle = 0x7f100394;
    public static final int text_preparing = 0x7f100395;
    /**
     * 0x7f100397 goes to text_process_details, set in the static block and sorted between
     * text_previous and text_processing, since '_' precedes 'i'.
     */
    public static final int text_previous = 0x7f100396;
    public static final int text_processing = 0x7f100398;
    public static final int text_profile_summary = 0x7f100399;
    public static final int text_prop_edit = 0x7f10039a;
    /**
     * text_providers takes 0x7f10039c from the static block, between text_protecting_x_backups and
     * text_rate_app_url.
     */
    public static final int text_protecting_x_backups = 0x7f10039b;
    public static final int text_rate_app_url = 0x7f10039d;
    public static final int text_read = 0x7f10039e;
    /**
     * No field here holds 0x7f1003a0 or 0x7f1003a1, so text_reboot is 0x7f1003a2.
     */
    public static final int text_read_cache = 0x7f10039f;
    public static final int text_reboot = 0x7f1003a2;
    /**
     * Of the three numbers skipped before text_refresh, 0x7f1003a4 goes to text_receivers in the
     * static block and no field here holds 0x7f1003a5. No field holds 0x7f1003a7, after
     * text_refresh, either.
     */
    public static final int text_reboot_xposed_warning = 0x7f1003a3;
    public static final int text_refresh = 0x7f1003a6;
    public static final int text_remove_linked_backup = 0x7f1003a8;
    public static final int text_request_support = 0x7f1003a9;
    public static final int text_request_translation = 0x7f1003aa;
    /**
     * 0x7f1003ac goes to text_requires_usage_stats, assigned in the static block and sorted after
     * text_requested_permissions because 'i' follows 'e'.
     */
    public static final int text_requested_permissions = 0x7f1003ab;
    public static final int text_reset_yes_no_confirmation = 0x7f1003ad;
    public static final int text_rss = 0x7f1003ae;
    public static final int text_save_name = 0x7f1003af;
    public static final int text_schedule_clean_system = 0x7f1003b0;
    public static final int text_schedule_daily_summary = 0x7f1003b1;
    public static final int text_schedule_monthly_summary = 0x7f1003b2;
    public static final int text_schedule_start = 0x7f1003b3;
    public static final int text_schedule_trim_partitions = 0x7f1003b4;
    /**
     * No field here holds 0x7f1003b6 or 0x7f1003b7, before text_sd.
     */
    public static final int text_schedule_weekly_summary = 0x7f1003b5;
    public static final int text_sd = 0x7f1003b8;
    public static final int text_sd_scheduler = 0x7f1003b9;
    public static final int text_search_nothing_found = 0x7f1003ba;
    public static final int text_select = 0x7f1003bb;
    public static final int text_select_info = 0x7f1003bc;
    public static final int text_select_path = 0x7f1003bd;
    public static final int text_select_script = 0x7f1003be;
    public static final int text_select_settings_import = 0x7f1003bf;
    public static final int text_select_shortcut = 0x7f1003c0;
    public static final int text_select_value = 0x7f1003c1;
    /**
     * text_services takes 0x7f1003c3 between text_select_voltage and text_share_using.
     */
    public static final int text_select_voltage = 0x7f1003c2;
    public static final int text_share_using = 0x7f1003c4;
    public static final int text_share_with = 0x7f1003c5;
    public static final int text_shared = 0x7f1003c6;
    public static final int text_shortcut_kill_all = 0x7f1003c7;
    public static final int text_shortcut_kill_fg = 0x7f1003c8;
    public static final int text_shortcut_kill_or_start = 0x7f1003c9;
    public static final int text_shortcut_open_app_stats = 0x7f1003ca;
    public static final int text_shortcut_open_tm = 0x7f1003cb;
    public static final int text_shortcut_separator_killall = 0x7f1003cc;
    public static final int text_shortcut_separator_popups = 0x7f1003cd;
    public static final int text_shortcut_stop_all = 0x7f1003ce;
    public static final int text_shortcut_stop_fg = 0x7f1003cf;
    public static final int text_shortcut_stop_or_start = 0x7f1003d0;
    public static final int text_show_all_items = 0x7f1003d1;
    public static final int text_shutdown = 0x7f1003d2;
    public static final int text_small = 0x7f1003d3;
    public static final int text_source = 0x7f1003d4;
    public static final int text_start_stop = 0x7f1003d5;
    /**
     * The four text_startup_ fields set in the static block fill 0x7f1003d7 to 0x7f1003da, in the
     * order disable_ko, disable_ok, enable_ko, enable_ok. They sit between text_started and
     * text_stat_awake.
     */
    public static final int text_started = 0x7f1003d6;
    public static final int text_stat_awake = 0x7f1003db;
    public static final int text_stat_bt = 0x7f1003dc;
    public static final int text_stat_screen = 0x7f1003dd;
    public static final int text_stat_wifi = 0x7f1003de;
    public static final int text_stats_starts = 0x7f1003df;
    public static final int text_stop_all = 0x7f1003e0;
    public static final int text_stop_all_msg = 0x7f1003e1;
    /**
     * text_stop_ko and text_stop_one take 0x7f1003e3 and 0x7f1003e4, the same pattern as the kill
     * entries, before text_stop_or_start at 0x7f1003e5.
     */
    public static final int text_stop_fg = 0x7f1003e2;
    public static final int text_stop_or_start = 0x7f1003e5;
    public static final int text_storage_issue = 0x7f1003e6;
    public static final int text_summary = 0x7f1003e7;
    public static final int text_system = 0x7f1003e8;
    public static final int text_temperature = 0x7f1003e9;
    /**
     * No field in this class holds 0x7f1003eb or 0x7f1003ec.
     */
    public static final int text_thermals = 0x7f1003ea;
    public static final int text_time = 0x7f1003ed;
    public static final int text_time_since_start = 0x7f1003ee;
    public static final int text_total = 0x7f1003ef;
    public static final int text_total_network = 0x7f1003f0;
    public static final int text_unaffected = 0x7f1003f1;
    public static final int text_unknown = 0x7f1003f2;
    public static final int text_unlock_fingerprint = 0x7f1003f3;
    public static final int text_unlock_pattern = 0x7f1003f4;
    public static final int text_unlock_pin = 0x7f1003f5;
    public static final int text_update_media = 0x7f1003f6;
    public static final int text_use_fingerprint_instead = 0x7f1003f7;
    public static final int text_use_pattern_instead = 0x7f1003f8;
    public static final int text_user = 0x7f1003f9;
    public static final int text_value = 0x7f1003fa;
    public static final int text_very_small = 0x7f1003fb;
    public static final int text_virtual = 0x7f1003fc;
    public static final int text_voice_calls = 0x7f1003fd;
    /**
     * From here the values jump to 0x7f10040e, so no field in this class holds 0x7f1003ff through
     * 0x7f10040d.
     */
    public static final int text_voltage = 0x7f1003fe;
    public static final int text_x_backups = 0x7f10040e;
    public static final int text_yes = 0x7f10040f;
    public static final int text_yes_all = 0x7f100410;
    public static final int text_yes_no_do_not_ask_again = 0x7f100411;
    public static final int text_yes_no_do_not_say_again = 0x7f100412;
    public static final int text_zipping = 0x7f100413;
    /**
     * No field here holds 0x7f100415; thirty_minutes follows at 0x7f100416.
     */
    public static final int thank_you = 0x7f100414;
    public static final int thirty_minutes = 0x7f100416;
    public static final int thirty_seconds = 0x7f100417;
    public static final int title_backup_call_log = 0x7f100418;
    public static final int title_backup_sms = 0x7f100419;
    public static final int title_rename_file = 0x7f10041a;
    public static final int title_rename_folder = 0x7f10041b;
    public static final int title_tcp_congestion = 0x7f10041c;
    public static final int translation = 0x7f10041d;
    public static final int tripple_dots = 0x7f10041e;
    /**
     * The widest hole in the lower-case run follows: no field here holds 0x7f100420 to 0x7f100441.
     * 0x7f100445 is skipped again after usage_type_screen_on.
     */
    public static final int two_minutes = 0x7f10041f;
    public static final int usage_type_all = 0x7f100442;
    public static final int usage_type_screen_off = 0x7f100443;
    public static final int usage_type_screen_on = 0x7f100444;
    public static final int versioning_check_box = 0x7f100446;
    public static final int versioning_title = 0x7f100447;
    /**
     * No field here holds 0x7f100449 to 0x7f10044b before widget_cores, 0x7f100456 to 0x7f10045b
     * after widget_gpu_load, or 0x7f10045d and 0x7f10045f.
     */
    public static final int warning_phone_test_screen = 0x7f100448;
    public static final int widget_cores = 0x7f10044c;
    public static final int widget_free_extsd = 0x7f10044d;
    public static final int widget_free_int = 0x7f10044e;
    public static final int widget_free_mem = 0x7f10044f;
    public static final int widget_free_sd = 0x7f100450;
    public static final int widget_free_sys = 0x7f100451;
    public static final int widget_freq = 0x7f100452;
    public static final int widget_gov = 0x7f100453;
    public static final int widget_gpu_freq = 0x7f100454;
    public static final int widget_gpu_load = 0x7f100455;
    public static final int widget_load = 0x7f10045c;
    public static final int widget_pc = 0x7f10045e;
    public static final int widget_sleep = 0x7f100460;
    public static final int widget_temp = 0x7f100461;
    public static final int widget_used_extsd = 0x7f100462;
    public static final int widget_used_int = 0x7f100463;
    public static final int widget_used_mem = 0x7f100464;
    public static final int widget_used_sd = 0x7f100465;
    public static final int widget_used_sys = 0x7f100466;
    public static final int xposed_info = 0x7f100467;
    public static final int xposed_install_1 = 0x7f100468;
    public static final int xposed_install_2 = 0x7f100469;
    public static final int xposed_install_3 = 0x7f10046a;
    public static final int xposed_title = 0x7f10046b;
    /**
     * No field holds 0x7f10046c, before this entry. After yes_no_move_app_data, 0x7f10046f and
     * 0x7f100470 go to the two yes_no_premission_internet_firewall fields from the static block.
     * That makes yes_no_remove_sd_protection, at 0x7f100471, the highest value in the class.
     */
    public static final int yes_no_app_data_linked = 0x7f10046d;
    public static final int yes_no_move_app_data = 0x7f10046e;
    public static final int yes_no_remove_sd_protection = 0x7f100471;
    /**
     * From here on the fields are blank finals, declared without a value, so the static
     * initializer must assign each exactly once. The compiler rejects the class if one is left
     * unassigned or assigned twice. Because they are not constant variables, readers load them at
     * run time instead of copying the number, the first read runs the static initializer, and none
     * can be a switch case label or annotation value.
     */
    public static final int text_no_provider;
    public static final int text_no_receiver;
    public static final int text_no_service;
    public static final int text_not_available;
    /**
     * Declaration order here does not follow the values. These PREFSKEY_ fields are listed TM
     * first, then AUTOKILL, while the static block assigns them in ascending order, starting with
     * PREFSKEY_AUTOKILL_LOWMEMORY at 0x7f100003. Java ignores the mismatch, but both lists must
     * name the same fields.
     */
    public static final int PREFSKEY_TM_FONT_SIZE;
    public static final int PREFSKEY_TM_SPACING;
    public static final int PREFSKEY_AUTOKILL_LOWMEMORY;
    public static final int PREFSKEY_AUTOKILL_SCREENOFF;
    public static final int PREFSKEY_AUTOKILL_SCREENON;
    public static final int PREFSKEY_AUTOKILL_METHOD;
    public static final int PREFSKEY_CONFIG_AK;
    public static final int PREFSKEY_KILL_METHOD;
    public static final int PREFSKEY_RESET_EXCLUSION;
    public static final int PREFSKEY_SHOW_CPU;
    public static final int PREFSKEY_SHOW_CPU_FREQ;
    public static final int PREFSKEY_SHOW_INTERNAL;
    public static final int PREFSKEY_SHOW_MEMORY;
    public static final int PREFSKEY_SHOW_SD;
    /**
     * The lower-case blank finals from here down are listed in name order and match the static
     * block's order. The exceptions are text_no_provider, text_no_receiver, text_no_service and
     * text_not_available, which are declared at the top of this list instead.
     */
    public static final int activity_task_manager;
    public static final int button_sort_cpu_percent;
    public static final int button_sort_cpu_time;
    public static final int button_sort_memory;
    public static final int button_sort_name;
    public static final int button_sort_network;
    public static final int button_sort_start;
    public static final int button_sort_total_cpu_consume;
    public static final int button_sort_total_cpu_time;
    public static final int button_sort_total_network;
    public static final int search_package_hint;
    public static final int text_activities;
    public static final int text_allowed;
    public static final int text_blocked;
    public static final int text_custom_event;
    public static final int text_custom_permission;
    public static final int text_grant_force_stop;
    public static final int text_kill_ko;
    public static final int text_kill_one;
    public static final int text_no_activity;
    public static final int text_offline;
    public static final int text_op_failed;
    public static final int text_permissions;
    public static final int text_process_details;
    public static final int text_providers;
    public static final int text_receivers;
    public static final int text_requires_usage_stats;
    public static final int text_services;
    public static final int text_startup_disable_ko;
    public static final int text_startup_disable_ok;
    public static final int text_startup_enable_ko;
    public static final int text_startup_enable_ok;
    public static final int text_stop_ko;
    public static final int text_stop_one;
    public static final int yes_no_premission_internet_firewall;
    public static final int yes_no_premission_internet_firewall_warning;

    static {
        // The assignments run in ascending value order, 0x7f100003 first and 0x7f100470 last. Each
        // lands in a hole of the initialized sequence, so none repeats a value set at a
        // declaration. Java runs them once, when the class is first initialized, and no other code
        // can write these fields afterwards.
        PREFSKEY_AUTOKILL_LOWMEMORY = 0x7f100003;
        PREFSKEY_AUTOKILL_METHOD = 0x7f100004;
        PREFSKEY_AUTOKILL_SCREENOFF = 0x7f100005;
        PREFSKEY_AUTOKILL_SCREENON = 0x7f100006;
        PREFSKEY_CONFIG_AK = 0x7f10000a;
        PREFSKEY_KILL_METHOD = 0x7f100012;
        PREFSKEY_RESET_EXCLUSION = 0x7f10001e;
        PREFSKEY_SHOW_CPU = 0x7f100022;
        PREFSKEY_SHOW_CPU_FREQ = 0x7f100023;
        PREFSKEY_SHOW_INTERNAL = 0x7f100024;
        PREFSKEY_SHOW_MEMORY = 0x7f100025;
        PREFSKEY_SHOW_SD = 0x7f100026;
        PREFSKEY_TM_FONT_SIZE = 0x7f10002d;
        PREFSKEY_TM_SPACING = 0x7f10002e;
        // activity_task_manager, at 0x7f100097, is the first lower-case value assigned here. Every
        // assignment above it is a PREFSKEY_ name, matching the upper-before-lower order of the
        // declarations.
        activity_task_manager = 0x7f100097;
        // The button_sort_ values skip 0x7f1000bc, which button_sort_data holds at its
        // declaration, between cpu_time and memory.
        button_sort_cpu_percent = 0x7f1000ba;
        button_sort_cpu_time = 0x7f1000bb;
        button_sort_memory = 0x7f1000bd;
        button_sort_name = 0x7f1000be;
        button_sort_network = 0x7f1000bf;
        button_sort_start = 0x7f1000c0;
        button_sort_total_cpu_consume = 0x7f1000c1;
        button_sort_total_cpu_time = 0x7f1000c2;
        button_sort_total_network = 0x7f1000c3;
        // search_package_hint jumps ahead to 0x7f10028c because no blank final sorts between
        // button_sort_total_network and it.
        search_package_hint = 0x7f10028c;
        text_activities = 0x7f1002ba;
        text_allowed = 0x7f1002c6;
        text_blocked = 0x7f1002dc;
        text_custom_event = 0x7f1002fa;
        text_custom_permission = 0x7f1002fb;
        text_grant_force_stop = 0x7f10031a;
        text_kill_ko = 0x7f100338;
        text_kill_one = 0x7f100339;
        text_no_activity = 0x7f100367;
        // The no_provider, no_receiver and no_service values are consecutive, 0x7f10036c to
        // 0x7f10036e, one above 0x7f10036b, which no field holds.
        text_no_provider = 0x7f10036c;
        text_no_receiver = 0x7f10036d;
        text_no_service = 0x7f10036e;
        text_not_available = 0x7f100373;
        text_offline = 0x7f100376;
        text_op_failed = 0x7f100382;
        text_permissions = 0x7f100393;
        text_process_details = 0x7f100397;
        text_providers = 0x7f10039c;
        text_receivers = 0x7f1003a4;
        text_requires_usage_stats = 0x7f1003ac;
        text_services = 0x7f1003c3;
        // The text_startup_ quartet runs from 0x7f1003d7 to 0x7f1003da with no gap, between
        // text_started (0x7f1003d6) and text_stat_awake (0x7f1003db) from the declarations.
        text_startup_disable_ko = 0x7f1003d7;
        text_startup_disable_ok = 0x7f1003d8;
        text_startup_enable_ko = 0x7f1003d9;
        text_startup_enable_ok = 0x7f1003da;
        text_stop_ko = 0x7f1003e3;
        text_stop_one = 0x7f1003e4;
        // These two are the last assignments and the highest static-block values, just under
        // yes_no_remove_sd_protection's 0x7f100471.
        yes_no_premission_internet_firewall = 0x7f10046f;
        yes_no_premission_internet_firewall_warning = 0x7f100470;
    }
}
