package app.core;

import java.util.ArrayList;

/**
 * Archives opened by path and shared by their users: archives and refCounts are parallel lists,
 * changed under the lock of refCounts. Each open adds a reference; a user that is done drops it
 * and closes the archive at zero.
 */
public final class ArchivePool {
    public static final ArrayList archives = new ArrayList();
    public static final ArrayList refCounts = new ArrayList();

    public static Archive open(String path) {
        synchronized (refCounts) {
            for (int i = 0; i < archives.size(); i++) {
                Archive archive = (Archive) archives.get(i);
                if (archive != null && archive.path.equals(path)) {
                    refCounts.set(i, (Integer) refCounts.get(i) + 1);
                    return archive;
                }
            }
            Archive archive = new Archive(path);
            archives.add(archive);
            refCounts.add(1);
            return archive;
        }
    }
}
