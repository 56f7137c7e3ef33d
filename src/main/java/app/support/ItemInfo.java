package app.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import lib3c.lib3c_root;

/**
 * One shortcut of the app: what it launches, its labels and icons. Only id is fixed; firstLevel
 * starts true and checked starts false.
 */
public final class ItemInfo {
    public final int id;
    // 0 for a separator row that launches nothing
    public int type;
    public String key;
    // true for rows shown at the first level of the picker: main entries, separators and the
    // activities of other packages
    public boolean firstLevel = true;
    public Class<?> targetClass;
    // icon of the home-screen shortcut
    public int pageIconRes;
    public String hint;
    public int icon;
    public int notificationIcon;
    // id of the shortcut that a notification of this one launches
    public int launchId;

    // "package/class" for a component in another package
    public String className;
    public String label;
    public String title;
    public String action;
    public String value;

    // REQUIRES_* bits of the provider; bit 1 marks an entry that first asks for apps
    public int requirements;

    public boolean checked = false;

    /**
     * Activity of another package, "package/class"; its label is read from that package.
     */
    public ItemInfo(int id, String className) {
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

    /**
     * Sets hint to an empty string. The other two constructors leave it null, and this one and the
     * first never set targetClass.
     */
    public ItemInfo(int id, String className, String label) {
        this(id, className);
        this.type = 0;
        this.label = label;
        this.hint = "";
    }

    /**
     * Entry of this app; the labels are string resources, read in the current language.
     */
    public ItemInfo(boolean firstLevel, int id, Class<?> targetClass, int pageIconRes, String action, int requirements, int labelRes, int titleRes, int icon, int notificationIcon) {
        this.firstLevel = firstLevel;

        this.id = id;
        this.launchId = id;
        this.targetClass = targetClass;
        this.pageIconRes = pageIconRes;

        this.action = action;
        this.hint = null;

        Context context = lib3c_root.getAppContext();
        this.label = labelRes != 0 ? context.getString(labelRes) : null;
        this.title = titleRes != 0 ? context.getString(titleRes) : null;
        this.requirements = requirements;
        this.icon = icon;
        this.notificationIcon = notificationIcon;
    }
}
