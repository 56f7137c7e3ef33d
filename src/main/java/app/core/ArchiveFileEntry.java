/*
 * Adapts a tar archive item to the file-entry interface, reading directory status, timestamp and
 * size from the item's tar header. When no item is attached, the plain name decides directory
 * status and time and size are 0.
 */
package app.core;

import app.support.FileEntry;

import java.util.Date;

public final class ArchiveFileEntry implements FileEntry, Comparable {

    public String name;
    public TarArchiveItem entry;

    public ArchiveFileEntry(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(Object o) {
        ArchiveFileEntry other = (ArchiveFileEntry)o;
        if (other == null)
            return -1;
        // Both entries need an attached item, since ordering is by the item's entry name and not
        // by the name field.
        return this.entry.getEntryName().compareTo(other.entry.getEntryName());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isDirectory() {
        if (this.entry != null) {
            TarItemHeader header = (TarItemHeader) this.entry.header;
            // type flag '5' marks a directory
            return header != null && (header.typeFlag == 53 || header.name.toString().endsWith("/"));
        }
        // With no item, only a trailing slash in the name marks a directory.
        return (name != null && name.endsWith("/"));
    }

    @Override
    public long getTime() {
        // The header time is in seconds and is scaled to milliseconds, e.g. 1700 becomes 1700000.
        return this.entry != null ? new Date(((TarItemHeader) this.entry.header).modTime * 1000L).getTime() : 0;
    }

    @Override
    public long getSize() {
        return this.entry != null ? ((TarItemHeader) this.entry.header).size : 0;
    }

    public ArchiveFileEntry() {
    }
}
