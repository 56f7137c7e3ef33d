/*
 * Adapts an archive entry to FileEntry, or stands in for one by name alone; name-only entries
 * report zero time and size and decide directories from a trailing slash.
 */
package app.support;

import java.util.Date;

public final class FileEntry3 implements FileEntry, Comparable {

    public ArchiveEntry file;
    public final String name;

    public FileEntry3(ArchiveEntry file) {
        this.file = file;
        this.name = file.getName();
    }

    public FileEntry3(String name) {
        this.name = name;
    }

    @Override // app.support.FileEntry
    public String getName() {
        return name;
    }

    @Override // app.support.FileEntry
    public long getTime() {
        if (file != null) {
            // modifiedTime holds seconds; multiplying by the long 1000L gives milliseconds in long
            // arithmetic, e.g. 1,500,000,000 s becomes 1,500,000,000,000 ms.
            return new Date(((EntryAttributes) file.attributes).modifiedTime * 1000L).getTime();
        }
        return 0;
    }

    @Override // app.support.FileEntry
    public long getSize() {
        if (file != null) {
            return file.getSize();
        }
        return 0;
    }

    @Override // app.support.FileEntry
    public boolean isDirectory() {
        if (file != null) {
            return file.isDirectory();
        }
        // Example: "docs/" counts as a directory, "docs/a.txt" does not, and a null name counts as
        // a file.
        return name != null && name.endsWith("/");
    }

    @Override // java.lang.Comparable
    public int compareTo(Object another) {
        FileEntry3 other = (FileEntry3)another;
        // Orders by the entries' names, which also covers name-only entries. A null
        // argument sorts after this entry.
        return other == null ? -1 : name.compareTo(other.name);
    }
}
