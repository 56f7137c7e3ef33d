package app.core;

import java.io.File;

/**
 * A file named by its path.
 */
public class AtomicUpdater {
    public final File file;

    public AtomicUpdater(String path) {
        file = new File(path);
    }

    public static AtomicUpdater of(String path) {
        return new AtomicUpdater(path);
    }

    public boolean fileExists() {
        return file.exists();
    }

    public String getName() {
        return file.getName();
    }

    /**
     * The folder that holds this file.
     */
    public AtomicUpdater getParent() {
        return new AtomicUpdater(file.getParent());
    }

    public String getPath() {
        return file.getPath();
    }

    public java.io.InputStream getInputStream() throws java.io.FileNotFoundException {
        return new java.io.FileInputStream(file);
    }

    /**
     * The files in this folder, null when it is no folder.
     */
    public AtomicUpdater[] listBackups() {
        File[] files = file.listFiles();
        if (files == null) return null;
        AtomicUpdater[] entries = new AtomicUpdater[files.length];
        for (int i = 0; i < files.length; i++) entries[i] = new AtomicUpdater(files[i].getPath());
        return entries;
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean delete() {
        return file.delete();
    }

    public boolean mkdirs() {
        return file.mkdirs();
    }

    public java.io.OutputStream openOutputStream() throws java.io.IOException {
        return new java.io.FileOutputStream(file);
    }
}
