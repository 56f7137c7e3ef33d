package lib3c.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.PersistableBundle;

import app.core.AppUtils2;
import app.core.PackType;

import ccc71.prefs.AppPrefs;
import app.support.StringHelpers;
import ccc71.text.StringUtils;
import ccc71.ui2.AppUtils;
import ccc71.ui2.DrawableUtils;
import ccc71.ui2.HueIconCache;
import app.support.ItemInfo;
import ccc71.ui2.ShortcutProvider;

import ccc71.tm.R;
import ccc71.tm.settings;

import lib3c.app.task_manager.activities.task_manager;
import lib3c.lib3c_root;
import lib3c.service.auto_kill.lib3c_auto_kill_activity;
import lib3c.service.auto_kill.lib3c_force_stop_service;
import lib3c.ui.activities.tweak_overlay;
import lib3c.ui.select_apps.apps_selection;
import lib3c.widgets.lib3c_widgets_activity;

public class lib3c_shortcuts implements ShortcutProvider {
    /**
     * Requirement bits tested in isRequirementFullfilled. Entries OR them together, e.g.
     * REQUIRES_ROOT_24 | REQUIRES_ACCESS = 512 + 2048 = 2560.
     */
    private static final int REQUIRES_ACCESS = 2048;
    private static final int REQUIRES_NOTHING = 0;
    /**
     * This bit is not tested by isRequirementFullfilled.
     */
    private static final int REQUIRES_PSEUDO = 262144;
    private static final int REQUIRES_ROOT_24 = 512;
    private static final int REQUIRES_ROOT_24_31 = 524288;
    /**
     * Option ids. Each must be unique among entries, except the separator id -1. SHORTCUT_STOP_APP
     * is also matched in startActivityForShortcut.
     */
    private static final int SHORTCUT_EXTERNAL_BM = 9;
    private static final int SHORTCUT_EXTERNAL_BS = 11;
    private static final int SHORTCUT_EXTERNAL_CPU = 7;
    private static final int SHORTCUT_EXTERNAL_E = 3;
    private static final int SHORTCUT_EXTERNAL_KT = 12;
    private static final int SHORTCUT_EXTERNAL_LR = 4;
    private static final int SHORTCUT_EXTERNAL_SB = 6;
    private static final int SHORTCUT_EXTERNAL_TE = 5;
    private static final int SHORTCUT_EXTERNAL_TR = 2;
    private static final int SHORTCUT_EXTERNAL_UM = 14;
    private static final int SHORTCUT_KILL_ALL = 31;
    private static final int SHORTCUT_KILL_ALL_OR_START = 32;
    private static final int SHORTCUT_KILL_APPS = 105;
    private static final int SHORTCUT_KILL_FG = 70;
    private static final int SHORTCUT_MAIN = 0;
    private static final int SHORTCUT_REFRESH_WIDGETS = 33;
    private static final int SHORTCUT_SETTINGS = 1;
    private static final int SHORTCUT_STOP_ALL = 46;
    private static final int SHORTCUT_STOP_ALL_OR_START = 47;
    private static final int SHORTCUT_STOP_APP = 85;
    private static final int SHORTCUT_STOP_FG = 71;
    private static final int SHORTCUT_TOGGLE_OVERLAY = 109;

    /**
     * Must equal the request code passed in startActivityForShortcut, which uses the literal 20.
     * If the two differ, the selected app's extras are never attached.
     */
    private final int REQUEST_APP_ACTION = 20;

    @Override  // ccc71.ui2.ShortcutProvider
    public ItemInfo[] getAllShortcuts() {
        // External entries point to another package's activity as "package/class". Entries with id
        // -1 are separator rows. Requirement 2049 is REQUIRES_ACCESS plus bit 1, and 524289 is
        // REQUIRES_ROOT_24_31 plus bit 1. Bit 1 is not tested by isRequirementFullfilled. The
        // kill-all separator carries 2560, so it passes the check on API 24+ with root, shell root
        // or the accessibility service.
        return new ItemInfo[]{
                // USAGE MANAGER
                new ItemInfo(SHORTCUT_EXTERNAL_UM, StringUtils.append(new StringBuilder(), PackType.usageManager, "/ccc71.um.main"), "Usage Manager"),
                // TASK RECORDER
                new ItemInfo(SHORTCUT_EXTERNAL_TR, StringUtils.append(new StringBuilder(), PackType.taskRecorder, "/lib3c.app.task_recorder.activities.recordings_list"), "Task Recorder"),

                // BATTERY MONITOR
                new ItemInfo(SHORTCUT_EXTERNAL_BM, StringUtils.append(new StringBuilder(), PackType.batteryPackage, "/ccc71.at.activities.battery.at_batt_tabs")),
                new ItemInfo(SHORTCUT_EXTERNAL_BS, StringUtils.append(new StringBuilder(), PackType.bsPackage, "/ccc71.bs.bs_activity")),
                // CPU MANAGER
                new ItemInfo(SHORTCUT_EXTERNAL_CPU, StringUtils.append(new StringBuilder(), PackType.cpuPackage, "/lib3c.app.cpu_manager.activities.cpu_tabs")),
                // KERNEL TWEAKS
                new ItemInfo(SHORTCUT_EXTERNAL_KT, StringUtils.append(new StringBuilder(), PackType.kernelTweaksPackage, "/lib3c.app.kernel_tweaker.activities.at_tweaks")),
                // EXPLORER
                new ItemInfo(SHORTCUT_EXTERNAL_E, StringUtils.append(new StringBuilder(), PackType.explorerPackage, "/lib3c.app.explorer.explorer")),
                new ItemInfo(SHORTCUT_EXTERNAL_SB, StringUtils.append(new StringBuilder(), PackType.sbPackage, "/ccc71.sb.activities.main")),
                // TERMINAL EMULATOR
                new ItemInfo(SHORTCUT_EXTERNAL_TE, StringUtils.append(new StringBuilder(), PackType.terminalPackage, "/lib3c.app.terminal.activities.terminal")),
                // LOG READER
                new ItemInfo(SHORTCUT_EXTERNAL_LR, StringUtils.append(new StringBuilder(), PackType.logReaderPackage, "/lib3c.app.log_reader.logreader")),

                new ItemInfo(
                        true,
                        0, // id of the option
                        task_manager.class, // the activity
                        R.mipmap.ic_launcher, // the shortcut icon
                        null, // the action
                        0, // the requirement
                        R.string.text_shortcut_open_tm, // the label at first level of selection
                        R.string.activity_task_manager, // the label for this level selection
                        R.drawable.hardware_dock, // the color icon for this level selection
                        R.drawable.hardware_dock_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        true,
                        -1, // id of the option
                        null, // the activity
                        0, // the shortcut icon
                        null, // the action
                        0, // the requirement
                        0, // the label at first level of selection
                        R.string.text_shortcut_separator_popups, // the label for this level selection
                        0, // the color icon for this level selection
                        0 // the BW icon for this level selection
                ),
                new ItemInfo(
                        false,
                        SHORTCUT_REFRESH_WIDGETS, // id of the option
                        lib3c_widgets_activity.class, // the activity
                        R.drawable.shortcut_refresh_widgets, // the shortcut icon
                        "lib3c_widgets_update", // the action
                        0, // the requirement
                        R.string.text_refresh, // the label at first level of selection
                        R.string.text_refresh_widget, // the label for this level selection
                        R.drawable.av_replay, // the color icon for this level selection
                        R.drawable.av_replay_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        false,
                        SHORTCUT_TOGGLE_OVERLAY, // id of the option
                        tweak_overlay.class, // the activity
                        R.drawable.av_drag_vertical, // the shortcut icon
                        "lib3c.overlay.toggle", // the action
                        0, // the requirement
                        R.string.prefs_overlay_widget, // the label at first level of selection
                        R.string.prefs_overlay_widget_toggle, // the label for this level selection
                        R.drawable.av_drag_vertical, // the color icon for this level selection
                        R.drawable.av_drag_vertical_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        true,
                        -1, // id of the option
                        null, // the activity
                        R.drawable.shortcut_trashcan, // the shortcut icon
                        null, // the action
                        REQUIRES_ROOT_24 | REQUIRES_ACCESS, // the requirement
                        0, // the label at first level of selection
                        R.string.text_shortcut_separator_killall, // the label for this level selection
                        R.drawable.ic_trash, // the color icon for this level selection
                        R.drawable.ic_trash_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        false,
                        SHORTCUT_KILL_ALL, // id of the option
                        lib3c_auto_kill_activity.class, // the activity
                        R.drawable.shortcut_trashcan, // the shortcut icon
                        "ccc71.at.KILLALL", // the action
                        REQUIRES_ROOT_24_31, // the requirement
                        R.string.text_shortcut_kill_all, // the label at first level of selection
                        R.string.text_kill_all, // the label for this level selection
                        R.drawable.ic_trash, // the color icon for this level selection
                        R.drawable.ic_trash_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        false,
                        SHORTCUT_STOP_ALL, // id of the option
                        lib3c_auto_kill_activity.class, // the activity
                        R.drawable.shortcut_trashcan, // the shortcut icon
                        "ccc71.at.STOPALL", // the action
                        REQUIRES_ACCESS, // the requirement
                        R.string.text_shortcut_stop_all, // the label at first level of selection
                        R.string.text_stop_all, // the label for this level selection
                        R.drawable.ic_shredder, // the color icon for this level selection
                        R.drawable.ic_shredder_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        false,
                        SHORTCUT_KILL_ALL_OR_START, // id of the option
                        lib3c_auto_kill_activity.class, // the activity
                        R.drawable.shortcut_kill_open, // the shortcut icon
                        "ccc71.at.KILLORSTART", // the action
                        REQUIRES_ROOT_24_31, // the requirement
                        R.string.text_shortcut_kill_or_start, // the label at first level of selection
                        R.string.text_kill_or_start, // the label for this level selection
                        R.drawable.ic_trash, // the color icon for this level selection
                        R.drawable.ic_trash_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        false,
                        SHORTCUT_STOP_ALL_OR_START, // id of the option
                        lib3c_auto_kill_activity.class, // the activity
                        R.drawable.shortcut_kill_open, // the shortcut icon
                        "ccc71.at.STOPORSTART", // the action
                        REQUIRES_ACCESS, // the requirement
                        R.string.text_shortcut_stop_or_start, // the label at first level of selection
                        R.string.text_stop_or_start, // the label for this level selection
                        R.drawable.ic_shredder, // the color icon for this level selection
                        R.drawable.ic_shredder_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        false,
                        SHORTCUT_KILL_FG, // id of the option
                        lib3c_auto_kill_activity.class, // the activity
                        R.drawable.shortcut_trashcan_fg, // the shortcut icon
                        "ccc71.at.KILLFG", // the action
                        REQUIRES_ROOT_24_31, // the requirement
                        R.string.text_shortcut_kill_fg, // the label at first level of selection
                        R.string.text_kill_fg, // the label for this level selection
                        R.drawable.ic_trash, // the color icon for this level selection
                        R.drawable.ic_trash_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        false,
                        SHORTCUT_STOP_FG, // id of the option
                        lib3c_auto_kill_activity.class, // the activity
                        R.drawable.shortcut_trashcan_fg, // the shortcut icon
                        "ccc71.at.STOPFG", // the action
                        REQUIRES_ACCESS, // the requirement
                        R.string.text_shortcut_stop_fg, // the label at first level of selection
                        R.string.text_stop_fg, // the label for this level selection
                        R.drawable.ic_shredder, // the color icon for this level selection
                        R.drawable.ic_shredder_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        false,
                        SHORTCUT_STOP_APP, // id of the option
                        lib3c_auto_kill_activity.class, // the activity
                        R.drawable.shortcut_trashcan_apps, // the shortcut icon
                        "ccc71.at.stop", // the action
                        2049, // the requirement
                        R.string.text_shortcut_stop_app, // the label at first level of selection
                        R.string.text_stop_app, // the label for this level selection
                        R.drawable.ic_shredder, // the color icon for this level selection
                        R.drawable.ic_shredder_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        false,
                        SHORTCUT_KILL_APPS, // id of the option
                        lib3c_auto_kill_activity.class, // the activity
                        R.drawable.shortcut_trashcan_apps, // the shortcut icon
                        "ccc71.at.KILLFG", // the action
                        524289, // the requirement
                        R.string.text_shortcut_kill_fg, // the label at first level of selection
                        R.string.text_kill_app, // the label for this level selection
                        R.drawable.ic_trash, // the color icon for this level selection
                        R.drawable.ic_trash_light // the BW icon for this level selection
                ),
                new ItemInfo(
                        true,
                        SHORTCUT_SETTINGS, // id of the option
                        settings.class, // the activity
                        R.drawable.shortcut_settings, // the shortcut icon
                        null, // the action
                        0, // the requirement
                        R.string.menu_settings, // the label at first level of selection
                        R.string.menu_settings, // the label for this level selection
                        R.drawable.ic_action_settings, // the color icon for this level selection
                        R.drawable.ic_action_settings_light // the BW icon for this level selection
                )
        };
    }
    /**
     * Builds the result of a shortcut pick. Legacy extras are filled in only for
     * REQUEST_APP_ACTION. On API 26+, a result based on ItemInfo replaces them whenever a
     * ShortcutManager is available.
     */
    @Override  // ccc71.ui2.ShortcutProvider
    public Intent getIntentForResult(Context context, ItemInfo e, int requestCode, Intent data, int type, int size) {
        Intent ret = AppUtils.getShortcutIntent(context, e);
        Intent resultIntent = new Intent();

        if(requestCode == REQUEST_APP_ACTION) {
            // tags may be absent, and then lib3c.tag_name is null.
            ret.putExtra("ccc71.at.packagename", data.getStringExtra("ccc71.at.packagename"));
            ret.putExtra("lib3c.tag_name", data.getStringExtra("tags"));
            // Must run before the NAME extra is read below, because it rewrites the app name
            // inside data. For example, label "Stop" and tags "work" give "Stop work".
            if(data.hasExtra("tags")) {
                data.putExtra("ccc71.at.app.name", e.label + " " + data.getStringExtra("tags"));
            }
            resultIntent.putExtra("android.intent.extra.shortcut.INTENT", ret);
            resultIntent.putExtra("android.intent.extra.shortcut.NAME", data.getStringExtra("ccc71.at.app.name"));
            int id = e.id;
            int iconRes = e.notificationIcon;
            int colorIconRes = e.icon;
            resultIntent.putExtra("ccc71.shortcut.ID", id);
            resultIntent.putExtra("data", data.getStringExtra("ccc71.at.packagename"));
            final byte[] icon = data.getByteArrayExtra("ccc71.at.icon");
            if(icon != null) {
                final Bitmap b0 = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                // Canvas needs a mutable bitmap, so the decoded bitmap is copied and the original
                // is recycled.
                final Bitmap mutableBitmap = b0.copy(b0.getConfig(), true);
                b0.recycle();
                final Canvas canvas = new Canvas(mutableBitmap);
                Drawable drawable = null;
                // type picks the overlay icon: 0 is plain, 1 is the page icon, 3 is tinted, 4 is
                // themed. Any other value, including 2, uses the color icon. If a resource fails
                // to load, drawable stays null and the app icon is left unmarked.
                switch (type) {
                    case 0: {
                        try {
                            drawable = context.getDrawable(iconRes);
                        }
                        catch(Exception ignored) {

                        }
                        break;
                    }
                    case 1: {
                        final int pageIconRes = e.pageIconRes;
                        try {
                            drawable = context.getDrawable(pageIconRes);
                        }
                        catch(Exception ignored) {

                        }
                        break;
                    }
                    case 3: {
                        drawable = DrawableUtils.tintBitmap(context, iconRes, size);
                        break;
                    }
                    case 4: {
                        drawable = HueIconCache.getHueDrawable(context, colorIconRes, size);
                        break;
                    }
                    default: {
                        try {
                            drawable = context.getDrawable(colorIconRes);
                        }
                        catch(Exception ignored) {
                        }
                    }
                }
                if(drawable != null) {
                    // The overlay fills the bottom-right quarter. For example, a 96x96 bitmap
                    // gives bounds (48, 48, 96, 96).
                    drawable.setBounds(mutableBitmap.getWidth() >> 1, mutableBitmap.getHeight() >> 1, mutableBitmap.getWidth(), mutableBitmap.getHeight());
                    drawable.draw(canvas);
                }
                resultIntent.putExtra("android.intent.extra.shortcut.ICON", mutableBitmap);
            }
            else if(AppPrefs.isIconThemeSet2()) {
                resultIntent.putExtra("android.intent.extra.shortcut.ICON", HueIconCache.getHueDrawable(context, colorIconRes, 0).getBitmap());
            }
            else {
                resultIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context, colorIconRes));
            }
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Icon icon;
            // Uses the same type mapping as the overlay above, here for the launcher icon.
            switch (type) {
                case 0: {
                    icon = Icon.createWithResource(context, e.notificationIcon);
                    break;
                }
                case 1: {
                    icon = Icon.createWithResource(context, e.pageIconRes);
                    break;
                }
                case 3: {
                    icon = Icon.createWithBitmap(DrawableUtils.tintBitmap(context, e.notificationIcon, size).getBitmap());
                    break;
                }
                case 4: {
                    icon = Icon.createWithBitmap(HueIconCache.getHueDrawable(context, e.icon, size).getBitmap());
                    break;
                }
                default: {
                    icon = Icon.createWithResource(context, e.icon);
                }
            }

            final PersistableBundle pb = new PersistableBundle();
            pb.putInt("ccc71.shortcut.ID", e.id);

            // NAME is set only on the REQUEST_APP_ACTION path. Otherwise the entry label is used.
            String shortcutName = resultIntent.getStringExtra("android.intent.extra.shortcut.NAME");
            if(shortcutName == null) {
                shortcutName = e.label;
            }

            // ret carries these extras only on the REQUEST_APP_ACTION path. Other shortcuts
            // therefore get an id built from label, type, size and name alone.
            String packageName = ret.getStringExtra("ccc71.at.packagename");
            String tagName = ret.getStringExtra("lib3c.tag_name");
            String nameWithPackage = shortcutName;
            if(packageName != null) {
                nameWithPackage = StringHelpers.concat3(shortcutName, "_", packageName);
            }

            String nameWithTag = nameWithPackage;
            if(tagName != null) {
                nameWithTag = StringHelpers.concat3(nameWithPackage, "_", tagName);
            }

            // The id combines label, type, size and name, so the same action for different apps or
            // tags gets distinct shortcuts. For example, label "L", type 2, size 48 and name "N"
            // give "L_2_48_N".
            android.content.pm.ShortcutInfo info = new android.content.pm.ShortcutInfo.Builder(context, e.label + "_" + type + "_" + size + "_" + nameWithTag)
                    .setExtras(pb)
                    .setIntent(ret)
                    .setIcon(icon)
                    .setShortLabel(shortcutName)
                    .build();
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // Without a ShortcutManager, the legacy result built above is returned unchanged.
            if(shortcutManager != null) {
                resultIntent = shortcutManager.createShortcutResultIntent(info);
                // Legacy extras are put back on the new intent. NAME here is the entry label, and
                // ICON holds an Icon object rather than a Bitmap.
                resultIntent.putExtra("android.intent.extra.shortcut.INTENT", ret);
                resultIntent.putExtra("android.intent.extra.shortcut.NAME", e.label);
                resultIntent.putExtra("android.intent.extra.shortcut.ICON", icon);
                resultIntent.putExtra("ccc71.shortcut.ID", e.id);
            }
        }

        return resultIntent;
    }

    /**
     * 0 is the id of the main task manager entry.
     */
    public int getShortcutForAnalyzer() {
        return 0;
    }

    public int getShortcutForApps() {
        return 0;
    }

    @Override  // ccc71.ui2.ShortcutProvider
    public int getShortcutForCPU() {
        return 0;
    }

    public int getShortcutForFirewall() {
        return 0;
    }

    public int getShortcutForMain() {
        return 0;
    }

    @Override  // ccc71.ui2.ShortcutProvider
    public int getShortcutForScheduler() {
        return 0;
    }

    @Override  // ccc71.ui2.ShortcutProvider
    public int getShortcutForTweaksMEM() {
        return 0;
    }

    @Override  // ccc71.ui2.ShortcutProvider
    public int getShortcutForTweaksSD() {
        return 0;
    }

    @Override  // ccc71.ui2.ShortcutProvider
    public boolean isRequirementFullfilled(Context ctx, ItemInfo e) {
        int req = e.requirements;
        // When both bits are set, any one of root, shell root or the accessibility service is
        // enough. The check applies only from API 24.
        if((req & (REQUIRES_ROOT_24 | REQUIRES_ACCESS)) == (REQUIRES_ROOT_24 | REQUIRES_ACCESS)) {
            if(AppUtils2.isSdkAtLeast(Build.VERSION_CODES.N) && !lib3c_root.rootAccess && !lib3c_root.shellRoot && !lib3c_force_stop_service.isAccessibilityServiceEnabled(ctx)) {
                return false;
            }
        }
        else {
            // On its own, REQUIRES_ROOT_24 needs full root on API 24+. REQUIRES_ACCESS on its own
            // accepts root, shell root or accessibility at any API level.
            if((req & REQUIRES_ROOT_24) == REQUIRES_ROOT_24 && AppUtils2.isSdkAtLeast(Build.VERSION_CODES.N) && !lib3c_root.rootAccess) {
                return false;
            }
            if((req & REQUIRES_ACCESS) == REQUIRES_ACCESS && !lib3c_root.rootAccess && !lib3c_root.shellRoot && !lib3c_force_stop_service.isAccessibilityServiceEnabled(ctx)) {
                return false;
            }
        }

        // REQUIRES_ROOT_24_31 passes only below SDK 30 and with root access.
        return (req & REQUIRES_ROOT_24_31) != REQUIRES_ROOT_24_31 || Build.VERSION.SDK_INT < Build.VERSION_CODES.R && lib3c_root.rootAccess;
    }

    @Override  // ccc71.ui2.ShortcutProvider
    public boolean startActivityForShortcut(Activity activity, ItemInfo e, Intent data) {
        // Only stop-app needs a follow-up app picker. Its result comes back to getIntentForResult
        // with request code 20.
        if(e.id == SHORTCUT_STOP_APP) {
            Intent intent = new Intent(activity, apps_selection.class);
            // These extras ask the picker for multiple selection and to exclude this app.
            intent.putExtra("ccc71.at.multi.select", true);
            intent.putExtra("ccc71.at.exclude.self", true);
            activity.startActivityForResult(intent, 20);
            return true;
        }

        // For every other entry, nothing is started here.
        return false;
    }

    @Override  // ccc71.ui2.ShortcutProvider
    public boolean startFollowUpActivityForResult(Activity activity, ItemInfo e, int requestCode, Intent intent) {
        return false;
    }
}
