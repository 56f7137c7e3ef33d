package ccc71.storage;

import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file on some storage (local path, content URI or archive entry), as the file helpers use it.
 * Streams are null when the file cannot be opened.
 */
public interface FileEntry {
    String getPath();

    String getAbsolutePath();

    String getCanonicalPath();

    String getDisplayPath();

    String getName();

    FileEntry getParent();

    Uri getUri();

    boolean exists();

    boolean isDirectory();

    boolean isLocal();

    boolean delete();

    boolean mkdirs();

    InputStream getInputStream();

    OutputStream getOutputStream();

    long length();

    default boolean isFile() {
        return exists() && !isDirectory();
    }

    default boolean isLink() {
        return false;
    }

    /**
     * True when the file can only be read through root.
     */
    default boolean needsRoot() {
        return false;
    }

    default FileEntry getLinkTarget() {
        return this;
    }

    default boolean isSame(FileEntry other) {
        return other != null && getPath().equals(other.getPath());
    }

    /**
     * Null when this is no directory or cannot be listed.
     */
    FileEntry[] listChildren();
}
