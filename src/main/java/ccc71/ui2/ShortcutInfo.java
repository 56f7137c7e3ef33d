package ccc71.ui2;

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
}
