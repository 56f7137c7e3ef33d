package app.core;

import app.util.CommonUtils;

import ccc71.storage.FileEntry;

/**
 * Lists the files of a folder given by its path, which may also name a folder inside an archive.
 * Kind 1 lists every file.
 */
public final class PathResolver {
    public final int kind;

    public PathResolver(int kind) {
        this.kind = kind;
    }

    /**
     * Null when the path is no folder or cannot be listed.
     */
    public FileEntry[] resolve(String path) {
        return CommonUtils.resolveFile(path).listChildren();
    }
}
