package ccc71.ui2;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import lib3c.lib3c_root;

/**
 * One shortcut of the app: what it launches, its labels and icons.
 */
public class ShortcutInfo {
    public int id;
    // 0 for a separator row that launches nothing
    public int type;
    public Class<?> targetClass;
    // "package/class" for a component in another package
    public String className;
    public String action;
    public String label;
    public String title;
    public int icon;
    public int notificationIcon;
    // id of the shortcut that a notification of this one launches
    public int launchId;
    // true for rows shown at the first level of the picker: main entries and separators
    public boolean firstLevel;
    // icon of the home-screen shortcut
    public int pageIconRes;
    // REQUIRES_* bits of the provider; bit 1 marks an entry that first asks for apps
    public int requirements;

    /**
     * Activity of another package, "package/class"; its label is read from that package.
     */
    public ShortcutInfo(int id, String className) {
        this.id = id;
        this.launchId = id;
        this.className = className;
        try {
            PackageManager pm = lib3c_root.getAppContext().getPackageManager();
            this.label = String.valueOf(pm.getActivityInfo(ComponentName.unflattenFromString(className), 0).loadLabel(pm));
        } catch (Exception notInstalled) {
            // no label: there is nothing to open
        }
    }

    public ShortcutInfo(int id, String className, String label) {
        this(id, className);
        this.label = label;
    }

    /**
     * Entry of this app; the labels are string resources, read in the current language.
     */
    public ShortcutInfo(boolean firstLevel, int id, Class<?> targetClass, int pageIconRes, String action, int requirements, int labelRes, int titleRes, int icon, int notificationIcon) {
        this.firstLevel = firstLevel;
        this.id = id;
        this.launchId = id;
        this.targetClass = targetClass;
        this.pageIconRes = pageIconRes;
        this.action = action;
        this.requirements = requirements;
        Context context = lib3c_root.getAppContext();
        this.label = labelRes != 0 ? context.getString(labelRes) : null;
        this.title = titleRes != 0 ? context.getString(titleRes) : null;
        this.icon = icon;
        this.notificationIcon = notificationIcon;
    }
}
