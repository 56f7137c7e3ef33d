package app.support;

/**
 * An icon pack chosen for the notifications: its package and the shortcut its icon opens.
 */
public final class ActivePack {
    public String packageName;
    public int shortcutId;
}
