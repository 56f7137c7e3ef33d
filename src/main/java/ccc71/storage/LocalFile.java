package ccc71.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * A file on a local file system path.
 */
public class LocalFile extends ArchiveFile {
    public final File file;

    public LocalFile(String path) {
        this(new File(path));
    }

    public LocalFile(File file) {
        this.file = file;
    }

    @Override
    public String getPath() {
        return file.getPath();
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public String getCanonicalPath() {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    @Override
    public String getDisplayPath() {
        return file.getPath();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public FileEntry getParent() {
        File parent = file.getParentFile();
        return parent != null ? new LocalFile(parent) : null;
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(file);
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public boolean isFile() {
        return file.isFile();
    }

    @Override
    public boolean isLink() {
        return Files.isSymbolicLink(file.toPath());
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean needsRoot() {
        return !file.canRead();
    }

    @Override
    public FileEntry getLinkTarget() {
        return new LocalFile(getCanonicalPath());
    }

    @Override
    public boolean isSame(FileEntry other) {
        return other != null && getCanonicalPath().equals(other.getCanonicalPath());
    }

    @Override
    public boolean delete() {
        return file.delete();
    }

    @Override
    public boolean mkdirs() {
        return file.mkdirs();
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public FileEntry[] listChildren() {
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        FileEntry[] children = new FileEntry[files.length];
        for (int i = 0; i < files.length; i++) {
            children[i] = new LocalFile(files[i]);
        }
        return children;
    }

    @Override
    public InputStream getInputStream() {
        try {
            return new FileInputStream(file);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    @Override
    public OutputStream getOutputStream() {
        try {
            return new FileOutputStream(file);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
