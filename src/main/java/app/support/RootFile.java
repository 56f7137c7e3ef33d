/*
 * A local VirtualFile backed by a java.io.File path; when a plain file operation fails, it retries
 * through lib3c's root helpers and then through document access via DocumentFileEntry. Path,
 * canonical path, size and type are cached in fields inherited from FileEntry2, so later calls
 * reuse the first answer. Directory listing runs lib3c.listDirectory and parses each returned line
 * into a child RootFile. Each child takes its type from the line's first character, its size from
 * the fifth field, and its name from quotes or a fixed column.
 */
package app.support;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import lib3c.lib3c;

public final class RootFile extends FileEntry2 {
    /**
     * Null marks an invalid entry, for which isValid is false and most methods return null, false
     * or an empty array.
     */
    public File file;

    public RootFile(String path) {
        this.file = new File(path);
    }

    public RootFile() {
        this.file = null;
    }

    @Override
    public boolean isValid() {
        return file != null;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    /**
     * <p>
     * Gets access to the parent directory, like
     * {@link File#getParentFile()}.
     *
     * @return the parent File or null
     */
    @Override
    public VirtualFile getParent2() {
        if (file != null) {
            String parentPath = file.getParent();
            if (parentPath != null) {
                // The parent inherits a known canonical path one level up, so a canonical path of
                // /a/b/c gives the parent /a/b without resolving it again.
                FileEntry2 f = new RootFile(parentPath);
                if (canonicalPath != null)
                    f.canonicalPath = new File(canonicalPath).getParent();
                return f;
            }
        }
        return null;
    }

    /**
     * <p>
     * Sames as {@link File#renameTo(File)}, including try with root
     *
     * @param dest The file to rename to
     * @return true if rename succeeded (status of dest can be checked)
     */
    @Override
    public boolean renameTo(final VirtualFile dest) {
        // Only a RootFile destination whose path does not yet exist is accepted. The rename is
        // tried directly, then with root, then through document access. The fallbacks count as
        // success only if this path is gone afterwards and the destination exists.
        if (file == null || !(dest instanceof RootFile) || ((RootFile) dest).file == null || dest.exists()) return false;

        // On success by any route, file is replaced by the destination's File, so this entry then
        // follows the renamed path.
        boolean retValue = file.renameTo(((RootFile)dest).file);
        if (!retValue) {
            if (lib3c.rootAvailable) {
                lib3c.renameWithRoot(getPath(), dest.getPath());
                Log.w("3c.lib", "Renamed " + getName() + " to " + dest.getName() + ": " + exists() + " / " + dest.exists());
                retValue = (!exists() && dest.exists());
            }

            // still failed, try SAF
            if (!retValue) {
                DocumentFileEntry doc = new DocumentFileEntry(this);
                retValue = (doc.renameTo(dest) && !exists() && dest.exists());
            }
        }
        else {
            Log.w("3c.lib", "Renamed without root " + getName() + " to " + dest.getName() + ": " + exists() + " / " + dest.exists());
        }

        // update on success
        if (retValue)
            file = ((RootFile) dest).file;

        return retValue;
    }

    /**
     * <p>
     * Returns the absolute path to the file
     *
     * @return an absolute path
     */
    @Override
    public String getAbsolutePath() {
        // Computed once and kept in absolutePath; cacheAbsolutePath below recomputes and
        // overwrites it whenever file is set.
        if (file != null && absolutePath == null)
            absolutePath = file.getAbsolutePath();
        return absolutePath;
    }

    /**
     * <p>
     * Returns the absolute path to the file
     *
     * @return a absolute path
     */
    @Override
    public String cacheAbsolutePath() {
        if (file != null) {
            absolutePath = file.getAbsolutePath();
            return absolutePath;
        }
        return null;
    }

    /**
     * <p>
     * Returns the name of the file
     *
     * @return a file name
     */
    @Override
    public String getName() {
        if (file != null)
            return file.getName();
        return null;
    }

    /**
     * <p>
     * Returns the path to the file, equivalent to {@link File#getPath()}
     *
     * @return the file path
     */
    @Override
    public String getPath() {
        if (file != null)
            return file.getPath();
        return null;
    }

    @Override
    public void getType() {
        // Stores the detected type in the inherited type field instead of returning it.
        if (file != null)
            type = lib3c.detectFileType(file.getPath());
    }

    /**
     * <p>
     * Returns the canonical path to the file, equivalent to {@link File#getCanonicalPath()}
     *
     * @return a canonical path
     */
    @Override
    public String getCanonicalPath() {
        // Resolved at most once per entry, then cached. An existing file that cannot be read but
        // has a nonzero modification time goes straight to root resolution when root is available.
        // Otherwise resolution runs without root first, and a null result or an exception falls
        // back to root if it is available. Errors from the root attempt are ignored, and the plain
        // path is the last fallback, so the result is non-null whenever file is set.
        if (file != null && canonicalPath == null) {
            boolean retry = false;
            if (file.exists() && !file.canRead() && file.lastModified() != 0 && lib3c.rootAvailable) {
                retry = true;
            }
            if (!retry) {
                try {
                    canonicalPath = lib3c.resolveCanonicalPath(file.getPath(), false);
                    if (canonicalPath == null && lib3c.rootAvailable) {
                        retry = true;
                    }
                    if (canonicalPath == null && !retry)
                        canonicalPath = file.getPath();
                } catch (Exception e) {
                    Log.e("3c.lib", "Failed to get canonical path of " + file.getPath(), e);
                    canonicalPath = file.getPath();
                    retry = lib3c.rootAvailable;
                }
            }
            if (retry) {
                try {
                    canonicalPath = null;
                    canonicalPath = lib3c.resolveCanonicalPath(file.getPath(), true);
                } catch (Throwable th) {

                }
            }
            if (canonicalPath == null)
                canonicalPath = file.getPath();
        }
        return canonicalPath;
    }

    @Override
    public InputStream openInputStream() {
        if (file != null) {
            try {
                if (file.canRead())
                    return new FileInputStream(file);
            } catch (Exception e) {
            }

            // don't allow accessing these through document access
            String path = getPath();
            if (!path.startsWith("/data/") && !path.startsWith("/system/") && !path.startsWith("/vendor/") && !path.startsWith("content://")) {
                DocumentFileEntry doc = new DocumentFileEntry(this);
                InputStream is = doc.openInputStream();
                if (is != null)
                    return is;
            }
        }
        if (lib3c.rootAvailable) {
            byte[] data = lib3c.readWithRoot(getPath());
            if (data != null)
                return new ByteArrayInputStream(data);
        }
        return null;
    }

    /**
     * <p>
     * Returns true if the file physically exists
     *
     * @return true if it exists
     */
    @Override
    public boolean exists() {
        // A path reported missing by File is checked once more through root, in the current
        // lib3c.rootMode().
        if (file != null) {
            if (file.exists()) return true;
            else if (lib3c.existsWithRoot(getPath(), lib3c.rootMode()))
                return true;
        }
        return false;
    }

    @Override
    public long length() {
        // A size of -1 means not yet measured; the first result is cached. A zero length on an
        // unreadable file is retried through lib3c.statFile, whose output is split on runs of
        // spaces and whose fifth field is parsed, so "a b c d 4096 x" gives 4096. A parse failure
        // is logged and leaves 0.
        if (file != null && size == -1) {
            size = file.length();
            if (size == 0 && !file.canRead()) {
                String result = lib3c.statFile(file.getPath());
                if (result != null) {
                    String values[] = result.split(" +");
                    try {
                        size = Long.parseLong(values[4]);
                    } catch (Exception e) {
                        Log.w("3c.lib", "Failed to get size of " + file.getPath() + " : " + result, e);
                    }
                }
            }
        }
        return size;
    }

    @Override
    public OutputStream openOutputStream() {
        // The stream truncates the file. If it cannot be opened directly, the parent folder is
        // opened through document access and an existing child of the same name is reused;
        // otherwise a new child is created with getFileType().
        if (file != null) {
            try {
                return new FileOutputStream(file, false);
            } catch (Exception ignored) {
            }

            DocumentFileEntry parent = new DocumentFileEntry(getParent2());
            String name = getName();
            DocumentFileEntry doc = null;
            DocumentFile child = parent.documentFile == null ? null : parent.documentFile.findFile(name);
            if (child != null)
                doc = new DocumentFileEntry(child);
            if (doc != null && doc.isValid())
                return doc.openOutputStream();

            if (parent.isValid()) {
                doc = parent.createFile(getName(), getFileType());
                if (doc != null) {
                    // When the created child's name differs from the requested one, file is
                    // repointed by swapping the last name segment, so /sdcard/a/x.txt created as x
                    // (1).txt becomes /sdcard/a/x (1).txt.
                    if (!doc.getName().equals(getName())) {
                        String path = getPath();
                        String built = path.substring(0, path.length() - getName().length()) + doc.getName();
                        file = new File(built);
                    }
                    return doc.openOutputStream();
                }
            }
        }

        return null;
    }

    /**
     * <p>
     * Similar to {@link File#listFiles()}
     *
     * @return the array of files, or null on failure
     */
    @Override
    public VirtualFile[] listFiles() {
        // Returns an empty array for an invalid entry. Returns null when the listing reports a
        // failure, a denied access with no usable document fallback, or a missing folder.
        if (file == null)
            return new VirtualFile[0];

        ArrayList<VirtualFile> l = new ArrayList<>();
        String path = getAbsolutePath();

        ArrayList<String> result = lib3c.listDirectory(path, lib3c.rootAvailable);
        if (result != null) {
            if (!result.isEmpty()) {
                int i = 0;
                // avoid blanks at start
                while (result.get(i).equals("") && i + 1 < result.size())
                    i++;
                // Only the first non-blank line, or the last line if all are blank, is checked for
                // error text.
                String tmp = result.get(i);
                if (tmp.contains("Failed")) {
                    Log.e("3c.files", "Failed reading " + path);

                    return null;
                }
                // From API 23, a denied listing is retried through document access, except for the
                // root folder /.
                if (tmp.contains("Permission denied") && Build.VERSION.SDK_INT >= 23) { // Marshmallow (android 6)
                    Log.e("3c.files", "Access denied " + path);
                    if (!getPath().equals("/")) {
                        DocumentFileEntry doc = new DocumentFileEntry(this);
                        if (doc.isValid()) {
                            return doc.listFiles();
                        }
                    }
                    return null;
                }
                if (tmp.contains("No such file or directory")) {
                    return null;
                }
            }
            int n = result.size();
            for (int index = 0; index < n; index++) {
                String tmp = result.get(index);
                if (tmp == null || tmp.length() == 0)
                    continue;
                char firstChar = tmp.charAt(0);
                String link = null;
                // For a link line, the text after " -> " is the target and the rest is parsed as
                // usual. A target longer than two characters loses its first and last character,
                // so [abc] gives abc.
                if (firstChar == 'l') {
                    int pos = tmp.indexOf(" ->");
                    if (pos != -1) {
                        link = tmp.substring(pos + 4);
                        tmp = tmp.substring(0, pos);
                        if (link.length() > 2) link = link.substring(1, link.length() - 1);
                        Log.v("3c.lib", "Found link " + tmp + " to " + link);
                    }
                }
                String[] parts = tmp.split(" +");
                // Lines with five or fewer space-separated fields are skipped, which keeps
                // parts[4] and parts[5] in range below.
                if (parts.length <= 5)
                    continue;

                // check for quoted file name, possibly continued on the next line
                int name_start;
                String fname = null;
                // A double-quoted name is taken between the first two quotes and unquoted. If the
                // closing quote is missing, the next line is joined with a newline and consumed,
                // which covers names containing a line break.
                if ((name_start = tmp.indexOf('"')) != -1) {
                    int name_end = tmp.indexOf('"', name_start + 1);
                    if (name_end != -1) {
                        fname = tmp.substring(name_start + 1, name_end);
                        fname = IntentUtils.unquote(fname);
                    } else if (index < n - 1){
                        index++;
                        tmp = BuilderHelpers.builderOf(tmp, "\n").append(result.get(index)).toString();
                        int name_end2 = tmp.indexOf('"', name_start + 1);
                        if (name_end2 != -1) {
                            fname = tmp.substring(name_start + 1, name_end2);
                            fname = IntentUtils.unquote(fname);
                        }
                    }
                }
                // Without quotes, the name starts at a fixed column: index 45 when index 44 is a
                // space, else index 44. Lines shorter than 45 characters are skipped.
                if (fname == null) {
                    if (tmp.length() < 45)
                        continue;
                    if (tmp.charAt(44) == ' ') {
                        fname = tmp.substring(45);
                    }
                    else {
                        fname = tmp.substring(44);
                    }
                }
                // Each kept line becomes a child under this directory's absolute path, typed by
                // its first character: d gives 2, c 5, b 4, p 6, s 7, and any other character
                // gives 3 with its size from parts[4], defaulting to -1. A link is 3 when it
                // exists or has a length and neither it nor its target is a directory; otherwise
                // it is 2.
                RootFile file = new RootFile(StringHelpers.concat3(path, "/", fname));

                // A link's canonical path is its target, joined to this directory when relative,
                // so target b in /x gives /x/b; other entries use their own path.
                if (link != null) {
                    if (link.startsWith("/")) {
                        file.canonicalPath = link;
                    } else
                        file.canonicalPath = StringHelpers.concat3(path, "/", link);
                }
                else
                    file.canonicalPath = file.getPath();

                // don't add .. or .
                if (file.getName().equals("..") || file.getName().equals(".")) {
                    continue;
                }

                // resolve file type
                if (firstChar == 'd')
                    file.type = 2;
                else if (firstChar == 'l') {
                    // need to check if it's a dead link
                    if ((file.exists() || file.length() != 0) && !file.isDirectory() && (link == null || !new RootFile(link).isDirectory()))
                        file.type = 3;
                    else
                        // assume folder as we cannot know if dead or not
                        file.type = 2;
                }
                else if (firstChar == 'c')
                    file.type = 5;
                else if (firstChar == 'b')
                    file.type = 4;
                else if (firstChar == 'p')
                    file.type = 6;
                else if (firstChar == 's')
                    file.type = 7;
                else {
                    file.type = 3;
                    file.size = IntentUtils.parseLongOrDefault(parts[4], -1);
                }
                IntentUtils.parseLongOrDefault(parts[5], -1);

                // add to list
                l.add(file);
            }
            return l.toArray(new VirtualFile[0]);
        }
        else {
            // try DocumentFileEntry, though it does not support symlinks
            DocumentFileEntry doc = new DocumentFileEntry(this);
            return doc.listFiles();
        }
    }

    @Override
    public VirtualFile getCanonicalFile() {
        // The canonical path is resolved, turned into an entry by FileFactory, and stored on that
        // entry so it is not resolved again.
        String path = getCanonicalPath();
        FileEntry2 entry = FileFactory.fromPath(path);
        entry.canonicalPath = path;
        return entry;
    }

    /**
     * Makes this abstract path, so including parent paths, like
     * {@link File#mkdirs()}
     *
     * @param allowRoot true to try with root if creating the folder fails
     *
     * @return true if successful
     */
    @Override
    public boolean mkdirs(boolean allowRoot) {
        // Tries, in order: an existing folder or File.mkdirs; root creation when allowRoot is set;
        // creating a missing parent recursively and then this folder; and finally document access
        // in the parent, where an existing child of the same name also counts as success.
        if (file != null) {
            if (file.exists() || file.mkdirs()) {
                return true;
            }

            // allow usage of root in case of permission denied
            if (allowRoot) {
                lib3c.makeDirWithRoot(getPath());
                if (exists())
                    return true;
            }

            VirtualFile parent = getParent2();
            if (parent != null) {
                // The cast holds because getParent2 here only ever builds a RootFile.
                RootFile root = (RootFile) parent;
                if (!root.exists() && root.mkdirs(allowRoot)) {
                    Log.w("3c.lib", "Successfully created folder " + root.getPath() + " - Creating folder " + file.getPath());
                    if (file.mkdir())
                        return true;
                }
            }
            DocumentFileEntry doc = new DocumentFileEntry(parent);
            String name = getName();
            if (doc.documentFile != null) {
                DocumentFile df = DocumentUtils.findChild(doc.documentFile, name);
                if (df != null)
                    return true;
                df = doc.documentFile.createDirectory(name);
                if (df != null)
                    Log.w("3c.files", "Created new dir " + df.getName() + " vs " + name, new Exception());
                return (df != null);
            }
            return false;
        }
        return false;
    }

    @Override
    public Uri getUri() {
        if (file != null)
            return DocumentUtils.getUri(lib3c.getAppContext(), file);
        return null;
    }

    /**
     * Deletes the file. Tries to delete using root, then document access, if this fails.
     *
     * @return true if succeeded
     */
    @Override
    public boolean delete() {
        // Deletion goes plain, then root, then document access. After a root attempt, the file
        // being gone counts as success whatever the root call returned.
        if (file != null) {
            boolean ok = file.delete();
            if (!ok && lib3c.rootAvailable) {
                Log.v("3c.lib", "Failed to delete " + getPath() + " exists " + exists());
                ok = lib3c.deleteWithRoot(getPath());
                if (!file.exists())
                    return true;
            }
            if (!ok) {
                DocumentFileEntry doc = new DocumentFileEntry(this);
                ok = doc.delete();
            }
            Log.v("3c.lib", "Deleted " + getPath() + " exists " + exists());
            return ok;
        }
        return false;
    }
}
