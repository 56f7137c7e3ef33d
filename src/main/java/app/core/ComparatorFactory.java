package app.core;

import android.content.pm.ComponentInfo;

import ccc71.storage.FileEntry;

import java.util.Comparator;

/**
 * Orders by name. The kind names what is sorted: 1 files, 9 activities and receivers, 10
 * providers, 11 services of a package (by class name).
 */
public final class ComparatorFactory implements Comparator<Object> {
    public final int kind;

    public ComparatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 1) {
            return ((FileEntry) a).getName().compareToIgnoreCase(((FileEntry) b).getName());
        }
        return ((ComponentInfo) a).name.compareTo(((ComponentInfo) b).name);
    }
}
