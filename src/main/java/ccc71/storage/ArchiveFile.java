package ccc71.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file inside an archive, named "zip://archive:entry" ("zip://archive" is the archive's root).
 * Zip archives can be listed and read, gz/gzip archives read as one stream; archives are never
 * written here. It is also the type of every file that CommonUtils.resolveFile gives (local and
 * content files extend it), and files sort by name.
 */
public class ArchiveFile implements FileEntry, Comparable<FileEntry> {
    public final String scheme;
    public final String archivePath;
    /**
     * Entry path inside the archive, without leading or trailing '/'; empty for the root.
     */
    public final String entryName;

    /**
     * For the files of the other storages, which override every member.
     */
    protected ArchiveFile() {
        scheme = archivePath = entryName = "";
    }

    @Override
    public int compareTo(FileEntry other) {
        return getName().compareTo(other.getName());
    }

    public ArchiveFile(String path) {
        int start = path.indexOf("://");
        scheme = path.substring(0, start);
        String rest = path.substring(start + 3);
        int sep = rest.indexOf(':');
        if (sep == -1) {
            archivePath = rest;
            entryName = "";
        } else {
            archivePath = rest.substring(0, sep);
            String entry = rest.substring(sep + 1);
            while (entry.startsWith("/")) {
                entry = entry.substring(1);
            }
            while (entry.endsWith("/")) {
                entry = entry.substring(0, entry.length() - 1);
            }
            entryName = entry;
        }
    }

    private boolean isZip() {
        return scheme.equals("zip");
    }

    private boolean isGzip() {
        return scheme.equals("gz") || scheme.equals("gzip");
    }

    @Override
    public String getPath() {
        return scheme + "://" + archivePath + (entryName.length() == 0 ? "" : ":" + entryName);
    }

    @Override
    public String getAbsolutePath() {
        return getPath();
    }

    @Override
    public String getCanonicalPath() {
        return getPath();
    }

    @Override
    public String getDisplayPath() {
        return getPath();
    }

    @Override
    public String getName() {
        if (entryName.length() == 0) {
            return new File(archivePath).getName();
        }
        return entryName.substring(entryName.lastIndexOf('/') + 1);
    }

    /**
     * The root's parent is the folder holding the archive.
     */
    @Override
    public FileEntry getParent() {
        if (entryName.length() == 0) {
            File parent = new File(archivePath).getParentFile();
            return parent != null ? new LocalFile(parent) : null;
        }
        int sep = entryName.lastIndexOf('/');
        String root = scheme + "://" + archivePath;
        return new ArchiveFile(sep == -1 ? root : root + ":" + entryName.substring(0, sep));
    }

    @Override
    public Uri getUri() {
        return null;
    }

    /**
     * Names of all entries, or null when the archive cannot be read as a zip.
     */
    private ArrayList<String> entryNames() {
        if (!isZip()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(archivePath)) {
            ArrayList<String> names = new ArrayList<>();
            Enumeration<? extends ZipEntry> e = zip.entries();
            while (e.hasMoreElements()) {
                names.add(e.nextElement().getName());
            }
            return names;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean exists() {
        if (entryName.length() == 0) {
            return new File(archivePath).exists();
        }
        ArrayList<String> names = entryNames();
        if (names == null) {
            return false;
        }
        for (String name : names) {
            if (name.equals(entryName) || name.startsWith(entryName + "/")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDirectory() {
        if (entryName.length() == 0) {
            return isZip();
        }
        ArrayList<String> names = entryNames();
        if (names == null) {
            return false;
        }
        for (String name : names) {
            if (name.startsWith(entryName + "/")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public boolean delete() {
        return false;
    }

    @Override
    public boolean mkdirs() {
        return false;
    }

    @Override
    public long length() {
        if (entryName.length() == 0) {
            return new File(archivePath).length();
        }
        if (!isZip()) {
            return 0;
        }
        try (ZipFile zip = new ZipFile(archivePath)) {
            ZipEntry entry = zip.getEntry(entryName);
            return entry != null ? entry.getSize() : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The files and folders directly below this folder.
     */
    @Override
    public FileEntry[] listChildren() {
        ArrayList<String> names = entryNames();
        if (names == null) {
            return null;
        }
        String prefix = entryName.length() == 0 ? "" : entryName + "/";
        LinkedHashSet<String> children = new LinkedHashSet<>();
        for (String name : names) {
            if (name.startsWith(prefix) && name.length() > prefix.length()) {
                String rest = name.substring(prefix.length());
                int sep = rest.indexOf('/');
                children.add(sep == -1 ? rest : rest.substring(0, sep));
            }
        }
        if (children.isEmpty() && !isDirectory()) {
            return null;
        }
        FileEntry[] result = new FileEntry[children.size()];
        int i = 0;
        for (String child : children) {
            result[i++] = new ArchiveFile(scheme + "://" + archivePath + ":" + prefix + child);
        }
        return result;
    }

    @Override
    public InputStream getInputStream() {
        try {
            if (isGzip() && entryName.length() == 0) {
                FileInputStream in = new FileInputStream(archivePath);
                try {
                    return new GZIPInputStream(in);
                } catch (IOException e) {
                    in.close();
                    throw e;
                }
            }
            if (!isZip()) {
                return null;
            }
            final ZipFile zip = new ZipFile(archivePath);
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null || entry.isDirectory()) {
                zip.close();
                return null;
            }
            // Closing the stream also closes the archive.
            return new FilterInputStream(zip.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    super.close();
                    zip.close();
                }
            };
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public OutputStream getOutputStream() {
        return null;
    }
}
