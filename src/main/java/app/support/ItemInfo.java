package app.support;

/**
 * Mutable row model in which only id is fixed. enabled starts true and checked starts false.
 */
public final class ItemInfo {
    public final int id;
    public int type;
    public String key;
    public boolean enabled = true;
    public Class<?> targetClass;
    public int iconRes;
    public String hint;
    public int flags;
    public int order;

    public String title;
    public String summary;
    public String value;

    public int minValue;
    public int maxValue;

    public boolean checked = false;

    public ItemInfo(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Sets hint to an empty string. The other two constructors leave it null, and this one and the
     * first never set targetClass.
     */
    public ItemInfo(int id, String title, String summary) {
        this.id = id;
        this.title = title;
        this.type = 0;
        this.summary = summary;
        this.hint = "";
    }

    /**
     * Leaves title null.
     */
    public ItemInfo(boolean enabled, int id, Class<?> targetClass, int type, String summary, int minValue, int maxValue, int iconRes, int flags, int order) {
        this.enabled = enabled;

        this.id = id;
        this.targetClass = targetClass;
        this.type = type;

        this.summary = summary;
        this.hint = null;

        this.iconRes = iconRes;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.flags = flags;
        this.order = order;
    }
}
