package ccc71.archive;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An existing zip file opened for reading; close it when done.
 */
public class ZipArchive {
    private final ZipFile zipFile;

    public ZipArchive(String path) throws IOException {
        zipFile = new ZipFile(path);
    }

    /**
     * Null when the file can't be read as a zip.
     */
    public static ZipArchive open(String path) {
        try {
            return new ZipArchive(path);
        } catch (IOException e) {
            return null;
        }
    }

    public ArrayList<ZipEntryRecord> getEntries() {
        ArrayList<ZipEntryRecord> entries = new ArrayList<>();
        Enumeration<? extends ZipEntry> e = zipFile.entries();
        while (e.hasMoreElements()) {
            entries.add(new ZipEntryRecord(e.nextElement()));
        }
        return entries;
    }

    public InputStream getInputStream(ZipEntryRecord record) throws IOException {
        return zipFile.getInputStream(record);
    }

    public void close() {
        try {
            zipFile.close();
        } catch (IOException ignored) {
        }
    }
}
