package app.core;

import app.support.FileEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip file opened for reading its entries. An unreadable file has no entries (null).
 */
public final class Archive {
    public final String path;
    public ZipFile zip;

    public Archive(String path) {
        this.path = path;
        try {
            zip = new ZipFile(path);
        } catch (IOException e) {
            zip = null;
        }
    }

    public ArrayList<FileEntry> getEntries() {
        if (zip == null) return null;
        ArrayList<FileEntry> entries = new ArrayList<>();
        Enumeration<? extends ZipEntry> e = zip.entries();
        while (e.hasMoreElements()) {
            entries.add(new Item(e.nextElement()));
        }
        return entries;
    }

    public void close() {
        if (zip == null) return;
        try {
            zip.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * One entry of the zip file.
     */
    public static final class Item implements FileEntry {
        public final ZipEntry entry;

        public Item(ZipEntry entry) {
            this.entry = entry;
        }

        @Override
        public String getName() {
            return entry.getName();
        }

        @Override
        public boolean isDirectory() {
            return entry.isDirectory();
        }

        @Override
        public long getTime() {
            return entry.getTime();
        }

        @Override
        public long getSize() {
            return entry.getSize();
        }
    }
}
