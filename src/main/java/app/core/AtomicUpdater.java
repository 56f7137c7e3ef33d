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

    public String getPath() {
        return file.getPath();
    }

    public java.io.InputStream getInputStream() throws java.io.FileNotFoundException {
        return new java.io.FileInputStream(file);
    }
}
