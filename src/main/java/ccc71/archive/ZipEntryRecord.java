package ccc71.archive;

import java.util.zip.ZipEntry;

/**
 * One entry of a ZipArchive.
 */
public class ZipEntryRecord extends ZipEntry {
    public ZipEntryRecord(ZipEntry entry) {
        super(entry);
    }
}
