/*
 * Copies single files or directories and builds ZIP archives, falling back to root helpers when
 * plain streams cannot be opened. copyFile streams a source into a destination in chunks, and
 * reroutes through temporary files when either side cannot be opened. After a failed stream copy
 * it repeats the copy with root, then moves any temporary destination into place. createZip
 * expands folder items into their children, copies the entries of an optional existing archive,
 * then adds each item, reporting progress to an optional ProgressTask. If the ZIP work throws,
 * createZip can rebuild the archive under the app data folder and use copyFile to put it in place.
 */
package app.support;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lib3c.RootAccess;

/**
 * Static helpers only: copyFile is also the last step of createZip, which uses it to place a
 * temporary or locally rebuilt archive at its destination.
 */
public final class MoveState
{
    public static boolean pending = false;
    public static boolean active = false;

    /**
     * Returns true when the copy finished, when it was cancelled, and for any directory source;
     * false only when the streams could not be opened and the destination or source is missing, or
     * when a root copy is needed and no root is available. Callers must check task.isCancelled()
     * themselves to tell a cancel from success. buffer is shared by the caller and must be
     * non-empty: its length sets both stream buffer sizes and the read chunk, and a zero length
     * makes the BufferedInputStream constructor throw into the catch below.
     */
    public static boolean copyFile(Context context, VirtualFile source, VirtualFile dest, ProgressTask task, byte[] buffer) {
        Log.w("3c.ui", "Copying file " + source.getCanonicalPath() + " to " + dest.getCanonicalPath());
        boolean copied = false;
        // The source path is the label of every progress update, so the task shows the source, not
        // the destination.
        String label = source.getCanonicalPath();

        // Now this method is used for files and folders
        if (source.isDirectory()) {
            // Create directory
            if (!dest.isHidden() && !dest.isFile()) {
                Log.w("3c.ui", "Failed to create directories for " + dest.getPath());

                // Create folders with root, or with a shell as last resort
                if (!RootAccess.makeDirs(dest.getPath()) || !RootAccess.chmod(true, false, "777", dest.getPath())) {
                    ShellRunner shellRunner = new ShellRunner(
                            "mkdir " + IntentUtils.escapePath(dest.getPath()) + '\n' +
                            "chmod 777 " + IntentUtils.escapePath(dest.getPath()) + '\n', true);
                    shellRunner.run();
                }
            }
        } else {
            VirtualFile tempDummy1 = null;
            VirtualFile tempDummy2b = null;
            InputStream fin = null;
            OutputStream fout = null;
            fin = source.openInputStream();
            // A source that exists but gives no stream is copied with root to a file of the same
            // name in /data/local/tmp, and the copy is read instead.
            if (source.exists() && fin == null) {
                // No rights on source
                tempDummy1 = FileFactory.fromPath("/data/local/tmp/" + source.getName());
                RootAccess.copy(source.getPath(), tempDummy1.getPath());
                fin = tempDummy1.openInputStream();
            }
            fout = dest.openOutputStream();
            // The temporary destination is only used when the source is missing or external;
            // otherwise a null fout leads to the branch that closes the streams without copying.
            if (!source.exists() || source.isExternal()) {
                if (fout == null) {
                    // No rights on destination
                    tempDummy2b = DocumentUtils.createTempFile(context, dest, dest);
                    fout = tempDummy2b.openOutputStream();
                }
            }
            // Both streams are needed for the stream copy; otherwise the else branch decides
            // between a root copy and failure.
            if (fin != null && fout != null) {
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;

                try {
                    bis = new BufferedInputStream(fin, buffer.length);
                    bos = new BufferedOutputStream(fout, buffer.length);

                    // The expected size is read once; it sets the progress units and, through
                    // length <= pos, forces an update on the last chunk. An empty file never
                    // enters the loop, so no progress is sent for it.
                    long length = source.length();
                    long pos = 0;
                    long last_progress = 0;
                    int cnt;

                    // Copy source to destination
                    while ((cnt = bis.read(buffer, 0, buffer.length)) != -1) {
                        // Cancellation is checked before each write; the partial destination and
                        // both temporary files are deleted, and true is returned.
                        if (task != null && task.isCancelled()) {
                            // Cancel operation
                            bis.close();
                            bos.close();
                            bis = null;
                            bos = null;
                            dest.delete();
                            if (tempDummy2b != null)
                                tempDummy2b.delete();
                            if (tempDummy1 != null)
                                tempDummy1.delete();
                            return true;
                        }
                        bos.write(buffer, 0, cnt);
                        pos += cnt;

                        // Wait 250ms before sending a progress, except for the last one
                        long curr_progress = new Date().getTime();
                        // Progress goes out at most every 250 ms, plus once pos reaches the
                        // expected length.
                        if (last_progress < (curr_progress - 250) || length <= pos) {
                            // Files above 1 MB report in kilobytes with mode 3 so the counts fit
                            // an int; smaller files report bytes with mode 2. Example: a
                            // 5242880-byte file reports size 5120 and, after 2097152 bytes,
                            // progress 2048.
                            if (length > 1024 * 1024) {
                                int size = (int) (length / 1024);
                                int progress = (int) (pos / 1024);
                                if (task != null) {
                                    task.mode = 3;
                                    task.updateProgress(size, progress, label);
                                }
                            } else if (task != null) {
                                task.mode = 2;
                                task.updateProgress((int) length, (int) pos, label);
                            }
                            last_progress = curr_progress;
                        }
                    }

                    // Done
                    copied = true;
                } catch (Exception exception) {
                    // A failed stream copy decides whether root must finish the job.
                    Log.w("3c.ui", "Failed to copy: " + source.getCanonicalPath() + " - " + source.exists() + " / " + dest.exists(), exception);
                    // Final destination exists (may be a symbolic link to be replaced)
                    if (source.exists() && dest.exists()) {
                        // We need root to overwrite after all ...
                        copied = false;
                    } else {
                        // No root copy is attempted
                        copied = true;
                    }
                } finally {
                    // Closing the buffered wrappers also closes fin and fout; close errors are
                    // ignored so they cannot change copied.
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (Exception e) {
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                // Only one of the two streams was opened here, so it is closed without copying.
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (Exception e) {
                    }
                }
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (Exception e) {
                    }
                }
                // With both paths present, the root copy below is attempted; otherwise there is
                // nothing to copy from or to, so the temporary files are removed and false is
                // returned.
                if (source.exists() && dest.exists()) {
                    Log.w("3c.ui", "Cannot copy without root: " + source.getCanonicalPath() + " with files " + fin + " / " + fout + " / " + source.exists() + " / " + dest.exists());

                    // Final destination exists (may be a symbolic link to be replaced)
                    // We need root to overwrite after all
                    copied = false;
                }
                else {
                    if (tempDummy2b != null)
                        tempDummy2b.delete();
                    if (tempDummy1 != null)
                        tempDummy1.delete();
                    return false;
                }
            }

            // A cancel that lands after the stream loop ended still skips the root copy and the
            // temporary move, and reports true.
            if (task != null && task.isCancelled()) {
                if (tempDummy2b != null)
                    tempDummy2b.delete();
                if (tempDummy1 != null)
                    tempDummy1.delete();
                return true;
            }

            // copied is false only after the two both-exist checks above, so the root copy runs
            // only when source and destination are both present.
            if (!copied) {
                // Copy from/to with root
                if (RootAccess.hasRoot || RootAccess.hasRootShell) {
                    RootAccess.copy(source.getMimeType(), dest.getMimeType());
                } else {
                    Log.e("3c.ui", "No root to copy file requiring root (" + source.getMimeType() + ")");
                    if (tempDummy2b != null)
                        tempDummy2b.delete();
                    if (tempDummy1 != null)
                        tempDummy1.delete();
                    return false;
                }
            }

            // The readable source copy is no longer needed once the data is written.
            if (tempDummy1 != null) {
                tempDummy1.delete();
            }

            // When the data went to a temporary destination, it is moved into place with root. If
            // the move fails it is copied and the temporary file deleted, and neither result
            // changes the return value.
            if (tempDummy2b != null) {
                Log.w("3c.ui", "Moving file " + tempDummy2b.getCanonicalPath() + " to " + dest.getCanonicalPath());

                if (!RootAccess.move(tempDummy2b.getPath(), dest.getMimeType())) {
                    // We were in fact writing to a temp file somewhere else
                    RootAccess.copy(tempDummy2b.getPath(), dest.getMimeType());

                    // clean the temp file
                    RootAccess.delete(tempDummy2b.getPath());
                }
            }
        }

        return true;
    }

    /**
     * Returns false on cancel, on a failed archive check, when the ZipSource cannot be built, or
     * when adding content throws; otherwise the result of the last step that sets it: item
     * storage, moving a temporary archive, or copying a locally rebuilt archive back. A
     * progress-only update of 0 out of 100 is sent before any work so the task shows the archive
     * name.
     */
    public static boolean createZip(Context context, ZipArchiver archive, ProgressTask task) {
        if (task != null) {
            task.updateProgress(100, 0, "Creating " + archive.destination.getName());

            if (task.isCancelled()) {
                return false;
            }
        }

        String extension = null;
        if (archive.root != null)
            extension = archive.root.getExtension();

        // The archive check runs only when the root is to be included and a root is set; a false
        // check stops before any output is opened.
        if (archive.includeRoot) {
            if ((archive.root != null) && (!IntentUtils.checkArchive(context, archive.root.getName(), extension))) {
                return false;
            }
        }

        // Cancelled ?
        if (task != null && task.isCancelled()) {
            return false;
        }

        ZipSource zf = null;
        // Entries of a ZipSource built from the root's extension are copied into the new archive
        // ahead of the items; failing to build it aborts before any output is created.
        if (extension != null) {
            try {
                zf = new ZipSource(extension);
            } catch (Exception ex) {
                Log.e("3c.ui", "Failed to create ZIP file", ex);
                return false;
            }
        }

        // Create ZIP
        ZipOutputStream zout = null;
        // A stream supplied by the caller takes priority; the destination file is only opened when
        // no stream was given.
        OutputStream fout = archive.outStream;
        try {
            try {
                VirtualFile tempDummy2z = null;
                if (fout != null) {
                    Log.v("3c.ui", "Creating ZIP file under stream " + fout);
                } else if (archive.destination != null) {
                    // Make sure the parent folder exists
                    FileEntry destEntry = FileFactory.fromPath(archive.destination.toUri().getPath());
                    if (!destEntry.isHidden()) {
                        destEntry.isFile();
                    }

                    // Get the output stream for this file
                    Log.v("3c.ui", "Creating ZIP file under " + archive.destination.getCanonicalPath());
                    fout = FileFactory.fromPath(archive.destination.getPath()).openOutputStream();
                    // When the destination cannot be opened and root is available, the archive is
                    // written to a temporary ZIP file that is moved to the destination after the
                    // ZIP stream is closed.
                    if (fout == null && RootAccess.hasRoot) {
                        Log.v("3c.ui", "Using temporary ZIP file under " + archive.destination.getCanonicalPath());
                        tempDummy2z = DocumentUtils.createTempZipFile(context, FileFactory.fromPath(archive.destination.getPath()));
                        fout = tempDummy2z.openOutputStream();
                    }
                }

                // Create a ZIP output stream
                BufferedOutputStream dest = new BufferedOutputStream(fout, 10240); // 10kB buffer
                // Everything written to zout passes through the 10 kB buffer into fout; closing
                // zout closes fout as well.
                zout = new ZipOutputStream(dest);

                // In memory buffer
                byte[] writeBuffer = new byte[65536];

                // Add the content of folders to the items, skipping excluded files
                ArrayList<VirtualFile> excluded = archive.excluded;
                int excludedCount = excluded.size();
                ArrayList<ZipItem> items = archive.items;
                // items.size() is read on every pass, so children appended below are visited by
                // this same loop. A subfolder is expanded after the folders listed before it,
                // which walks the whole tree breadth-first.
                for (int i = 0; i < items.size(); i++) {
                    ZipItem item = items.get(i);
                    String name = item.entryName;
                    VirtualFile folder = item.file;
                    String folderPath = folder.getPath();
                    if (!folder.isDirectory()) {
                        continue;
                    }
                    boolean followLinks = archive.followLinks;
                    // Linked folders are only followed on request
                    if (!followLinks && !folder.getMimeType().equals(folder.getExtension())) {
                        continue;
                    }
                    VirtualFile[] children = folder.listFiles();
                    if (children != null) {
                        nextChild:
                        for (VirtualFile child : children) {
                            // A child matching any excluded file is dropped before any other test,
                            // and so is never expanded, which also leaves out everything under an
                            // excluded folder.
                            for (int j = 0; j < excludedCount; j++) {
                                if (child.isSame(excluded.get(j))) {
                                    continue nextChild;
                                }
                            }
                            // Entries that are neither directories nor regular files are not added
                            // to items.
                            if (!child.isDirectory() && !child.isRegularFile()) {
                                continue;
                            }
                            if (child.isDirectory() && !followLinks && !child.getMimeType().equals(child.getExtension())) {
                                continue;
                            }
                            // A named item passes its name down as a prefix plus the child's path
                            // under the folder. Example: entry name "x", folder "/sdcard/a" and
                            // child "/sdcard/a/b.txt" give "x/b.txt". Unnamed items keep null, so
                            // their names come from sroot later.
                            if (name != null) {
                                items.add(new ZipItem(name + child.getPath().substring(folderPath.length()), child));
                            } else {
                                items.add(new ZipItem(null, child));
                            }
                        }
                    }
                }
                // itemCount is fixed after expansion, so the item loop below covers every expanded
                // child.
                int itemCount = items.size();

                // Put all the source file into this zip
                int total;
                int sourceCount;
                if (zf != null) {
                    ArrayList<ArchiveEntry> sfiles = zf.getEntries();
                    sourceCount = sfiles.size();
                    // total counts source entries plus items so the overall progress spans both
                    // loops; source entries use indices 0 to sourceCount - 1.
                    total = sourceCount + itemCount;
                    for (int i = 0; i < sourceCount; i++) {
                        // A cancel during the source entries closes the partial ZIP and the
                        // ZipSource and returns false.
                        if (task != null && task.isCancelled()) {
                            Log.v("3c.ui", "ZIP creation canceled");
                            try {
                                zout.close();
                            } catch (IOException ignored) {
                            } catch (Exception ex) {
                                Log.e("3c.ui", "Failed to create ZIP file", ex);
                                return false;
                            }
                            try {
                                zf.close();
                            } catch (Exception ex) {
                                Log.e("3c.ui", "Failed to create ZIP file", ex);
                            }
                            return false;
                        }
                        ArchiveEntry file = sfiles.get(i);
                        InputStream in = null;
                        try {
                            in = zf.getInputStream(file);
                            BufferedInputStream input = new BufferedInputStream(in, 65536);

                            // Each source entry keeps its own name; directory entries are closed
                            // right away with no data.
                            zout.putNextEntry(new ZipEntry(file.getName()));

                            // Write file
                            if (file.isDirectory()) {
                                zout.closeEntry();
                            } else {
                                // Copy data to the entry
                                long flength = file.getSize();
                                long pos = 0;
                                int cnt;
                                while ((cnt = input.read(writeBuffer, 0, 65536)) != -1) {
                                    pos += cnt;

                                    zout.write(writeBuffer, 0, cnt);

                                    if (task != null) {
                                        int size;
                                        int progress;
                                        // Same units rule as copyFile: above 1 MB kilobytes with
                                        // mode 3, else bytes with mode 2. Example: a 3145728-byte
                                        // entry reports size 3072. Progress is sent on every chunk
                                        // here, with no time limit.
                                        if (flength > 1024 * 1024) {
                                            size = (int) (flength / 1024);
                                            progress = (int) (pos / 1024);
                                            task.setMode(3);
                                            task.updateProgress(size, progress, file.getName());
                                            task.updateTotal(total, i);
                                        } else {
                                            size = (int) flength;
                                            progress = (int) pos;
                                            task.setMode(2);
                                            task.updateProgress(size, progress, file.getName());
                                            task.updateTotal(total, i);
                                        }
                                    }
                                }
                                zout.closeEntry();
                                input.close();
                            }
                        } catch (IOException e) {
                            Log.e("3c.ui", "Failed to add ZIP content " + file.getName(), e);
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                } else {
                    // Without a ZipSource, item i reports i as its overall position.
                    total = itemCount;
                    sourceCount = 0;
                }

                // Add all files directly ...
                VirtualFile tempDummy1s = null;
                BufferedInputStream input = null;
                boolean result = true;
                try {
                    // Entry names are relative to the parent of the first item,
                    // or the full path without its leading slash
                    int sroot;
                    // Example: first item "/sdcard/Docs" gives sroot 8, so "/sdcard/Docs/a.txt" is
                    // stored as "Docs/a.txt"; with sroot 1 it is stored as "sdcard/Docs/a.txt".
                    if (!archive.flat && itemCount != 0) {
                        sroot = items.get(0).file.getPath().lastIndexOf('/') + 1;
                        if (sroot == -1) {
                            sroot = 0;
                        }
                    } else {
                        sroot = 1;
                    }

                    for (int i = 0; i < itemCount; i++) {
                        // A cancel closes the partial ZIP, deletes the temporary copy of the
                        // current file, closes the ZipSource, and returns false.
                        if (task != null && task.isCancelled()) {
                            Log.v("3c.ui", "ZIP creation canceled");
                            try {
                                zout.close();
                            } catch (IOException ignored) {
                            }
                            if (tempDummy1s != null) {
                                tempDummy1s.delete();
                            }
                            if (zf != null) {
                                try {
                                    zf.close();
                                } catch (Exception ex) {
                                    Log.e("3c.ui", "Failed to create ZIP file", ex);
                                    return false;
                                }
                            }
                            return false;
                        }
                        ZipItem item = items.get(i);
                        VirtualFile file = item.file;

                        // Not ourselves
                        if (file.isSame(archive.destination)) {
                            continue;
                        }

                        String path = item.entryName;
                        // Directory entries need a trailing slash to be read back as folders; one
                        // is added unless the name already ends with it. A directory that cannot
                        // be added is skipped without affecting result.
                        if (file.isDirectory()) {
                            try {
                                ZipEntry entry;
                                if (path != null) {
                                    if (path.endsWith("/")) {
                                        entry = new ZipEntry(path);
                                    } else {
                                        entry = new ZipEntry(path + "/");
                                    }
                                } else {
                                    entry = new ZipEntry(file.getPath().substring(sroot) + "/");
                                }
                                Log.v("3c.ui", "Adding directory to ZIP: " + entry.getName());
                                zout.putNextEntry(entry);
                                zout.closeEntry();
                            } catch (Exception ignored) {
                                // Folders that cannot be added are skipped
                            }
                            continue;
                        }

                        // Only regular files, links are skipped
                        if (!file.isRegularFile() || file.isLink()) {
                            continue;
                        }

                        long length = file.length();

                        // Each file first resets the per-file bar, then places itself after the
                        // source entries. Example: with 4 source entries, item 0 reports position
                        // 4 of total.
                        if (task != null) {
                            task.updateProgress(100, 0, file.getCanonicalPath());
                            task.updateTotal(total, i + sourceCount);
                        }

                        // Open the input stream of the file
                        Log.v("3c.ui", "Adding file to ZIP: " + file.getCanonicalPath());
                        InputStream fin = file.openInputStream();
                        // An unreadable file is copied with root to a temporary file next to the
                        // archive and read from there.
                        if (fin != null) {
                            input = new BufferedInputStream(fin, 65536);
                        } else {
                            // No rights on the file: copy it with root to a temporary file
                            tempDummy1s = DocumentUtils.createTempFile(context, file, FileFactory.fromPath(archive.destination.getPath()));
                            String tmp = tempDummy1s.getPath();
                            // Temporary paths containing ':' or '\' have both characters replaced
                            // by '_' before the file is used.
                            if (tmp.contains(":") || tmp.contains("\\"))
                                tempDummy1s = FileFactory.fromPath(tmp.replace(":", "_").replace("\\", "_"));

                            // Ignore inexisting links
                            if (!file.isValid()) {
                                Log.v("3c.ui", "Cannot add invalid file: " + file);
                            } else {
                                String fx = tempDummy1s.getExtension();

                                int appuid = context.getApplicationInfo().uid;

                                // Copy the file to the temp dummy
                                RootAccess.copy(file.getExtension(), fx);

                                // We take the UID
                                RootAccess.chown(fx, appuid, appuid, true, false);

                                // We take all rights
                                RootAccess.chmod(true, false, "777", fx);

                                if (tempDummy1s.getPath().startsWith("/data")) {
                                    RootAccess.restoreContext(fx);
                                }
                            }

                            // Only when the temporary copy's isHidden() is true is it read and
                            // stored. Otherwise nothing is stored: regular files are logged, or
                            // reported and counted as a failure, and other entries get a directory
                            // entry.
                            if (tempDummy1s.isHidden()) {
                                input = new BufferedInputStream(tempDummy1s.openInputStream(), 65536);
                            } else {
                                if (file.isDirectory() || file.isRegularFile()) {
                                    if (file.isRegularFile()) {
                                        if (file.isLink() && !file.getLinkTarget().isHidden()) {
                                            Log.w("3c.ui", "File " + tempDummy1s.getExtension() + " not stored - invalid link");
                                        } else {
                                            Log.e("3c.ui", "Failed to store " + tempDummy1s.getExtension() + " - link "
                                                    + file.isLink() + " valid " + file.isValid() + " exists "
                                                    + file.getLinkTarget().isHidden() + " path " + file.getMimeType()
                                                    + " temporary path " + tempDummy1s.getPath());
                                            ErrorReporter.report("Failed to store " + tempDummy1s.getExtension() + " - link "
                                                    + file.isLink() + " valid " + file.isValid() + " exists "
                                                    + file.getLinkTarget().isHidden() + " path " + file.getMimeType()
                                                    + " temporary path " + tempDummy1s.getPath());
                                            // Failures on cached files do not fail the archive
                                            if (!file.getPath().toLowerCase().contains("cache/")) {
                                                result = false;
                                            }
                                        }
                                    }
                                } else {
                                    ZipEntry entry;
                                    if (path != null) {
                                        if (path.endsWith("/")) {
                                            entry = new ZipEntry(path);
                                        } else {
                                            entry = new ZipEntry(path + "/");
                                        }
                                    } else {
                                        entry = new ZipEntry(file.getPath().substring(sroot) + "/");
                                    }
                                    Log.v("3c.ui", "Adding directory to ZIP: " + entry.getName());
                                    try {
                                        zout.putNextEntry(entry);
                                    } catch (Exception e) {
                                        Log.v("3c.ui", "Cannot add entry: " + entry.getName() + " - " + e.getMessage());
                                    }
                                    zout.closeEntry();
                                }
                                continue;
                            }
                        }

                        // Files are stored without a trailing slash, under the item name or the
                        // path from sroot.
                        ZipEntry entry;
                        if (path != null) {
                            entry = new ZipEntry(path);
                        } else {
                            entry = new ZipEntry(file.getPath().substring(sroot));
                        }
                        Log.v("3c.ui", "Adding file to ZIP: " + entry.getName());

                        // Copy file to zip
                        try {
                            zout.putNextEntry(entry);
                            long pos = 0;
                            int cnt;
                            while ((cnt = input.read(writeBuffer, 0, 65536)) != -1) {
                                pos += cnt;

                                zout.write(writeBuffer, 0, cnt);

                                if (task != null) {
                                    int size;
                                    int progress;
                                    if (length > 1024 * 1024) {
                                        size = (int) (length / 1024);
                                        progress = (int) (pos / 1024);
                                        task.setMode(3);
                                        task.updateProgress(size, progress, file.getCanonicalPath());
                                    } else {
                                        size = (int) length;
                                        progress = (int) pos;
                                        task.setMode(2);
                                        task.updateProgress(size, progress, file.getCanonicalPath());
                                    }
                                }
                            }
                            zout.closeEntry();
                        } catch (Exception e) {
                            Log.e("3c.ui", "Failed to add content file " + entry.getName(), e);
                        }
                        // The input is closed after each item, whether or not the entry was
                        // written.
                        input.close();

                        // Free last but not least
                        if (tempDummy1s != null) {
                            tempDummy1s.delete();
                            tempDummy1s = null;
                        }
                    }
                } catch (Exception ex) {
                    Log.e("3c.ui", "Failed to add ZIP content ", ex);
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                    try {
                        zout.close();
                    } catch (IOException ignored) {
                    }
                    if (tempDummy1s != null) {
                        tempDummy1s.delete();
                    }
                    if (zf != null) {
                        try {
                            zf.close();
                        } catch (Exception closeException) {
                            Log.e("3c.ui", "Failed to create ZIP file", closeException);
                        }
                    }
                    return false;
                } catch (Throwable t) {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                    try {
                        zout.close();
                    } catch (IOException ignored) {
                    }
                    if (tempDummy1s != null) {
                        tempDummy1s.delete();
                    }
                    throw t;
                }

                // Closing the ZIP stream writes the end of the archive, so it must happen before
                // the temporary archive is moved.
                try {
                    zout.close();
                } catch (IOException ignored) {
                }
                if (tempDummy1s != null) {
                    tempDummy1s.delete();
                }

                // Move the temporary archive to its destination
                if (tempDummy2z != null) {
                    // A missing destination is filled with copyFile, which can create it through
                    // its own fallbacks; an existing one is replaced with a root move. Either
                    // result becomes the return value.
                    if (!archive.destination.exists()) {
                        result = copyFile(context, tempDummy2z, archive.destination, null, new byte[65536]);
                    } else {
                        result = RootAccess.move(tempDummy2z.getPath(), archive.destination.getPath());
                    }
                }
                if (zf != null) {
                    try {
                        zf.close();
                    } catch (Exception ex) {
                        Log.e("3c.ui", "Failed to create ZIP file", ex);
                        return false;
                    }
                }
                return result;
            } catch (Exception ex) {
                // Retry in the app data folder, then copy the archive to its destination
                String path = archive.destination.getPath();
                // The retry happens only with root, and only when the destination is not already
                // the local path, so the nested call cannot retry again. Example: out.zip is
                // rebuilt as dataDir/out.zip, copied back to the original path, then deleted
                // locally if the copy back succeeds. The copy back result is returned.
                // archive.destination keeps the local path afterwards.
                String localPath = context.getApplicationInfo().dataDir + "/" + archive.destination.getName();
                // Without root, or on the local path already, the error is logged and false
                // returned after closing the streams of the failed attempt.
                if (!path.equals(localPath) && RootAccess.hasRoot) {
                    archive.destination = FileFactory.fromPath(localPath);
                    if (createZip(context, archive, task)) {
                        VirtualFile localZip = FileFactory.fromPath(localPath);
                        FileEntry target = FileFactory.fromPath(path);
                        boolean copiedBack = copyFile(context, localZip, target, task, new byte[65536]);
                        if (copiedBack) {
                            localZip.delete();
                        }
                        // The nested call handled its own streams; these are the ones left over
                        // from the failed attempt.
                        if (zout != null) {
                            try {
                                zout.close();
                            } catch (IOException ignored) {
                            } catch (Exception closeException) {
                                Log.e("3c.ui", "Failed to create ZIP file", closeException);
                                return false;
                            }
                        }
                        if (zf != null) {
                            try {
                                zf.close();
                            } catch (Exception closeException) {
                                Log.e("3c.ui", "Failed to create ZIP file", closeException);
                                return false;
                            }
                        }
                        return copiedBack;
                    }
                }
                Log.e("3c.ui", "Failed to create ZIP content", ex);
                if (zout != null) {
                    try {
                        zout.close();
                    } catch (IOException ignored) {
                    } catch (Exception closeException) {
                        Log.e("3c.ui", "Failed to create ZIP file", closeException);
                        return false;
                    }
                }
                if (zf != null) {
                    try {
                        zf.close();
                    } catch (Exception closeException) {
                        Log.e("3c.ui", "Failed to create ZIP file", closeException);
                        return false;
                    }
                }
                return false;
            }
        } catch (Throwable t) {
            if (zout != null) {
                try {
                    zout.close();
                } catch (IOException ignored) {
                } catch (Exception closeException) {
                    Log.e("3c.ui", "Failed to create ZIP file", closeException);
                    return false;
                }
            }
            if (zf != null) {
                try {
                    zf.close();
                } catch (Exception closeException) {
                    Log.e("3c.ui", "Failed to create ZIP file", closeException);
                    return false;
                }
            }
            if (t instanceof Exception) {
                Log.e("3c.ui", "Failed to create ZIP file", t);
                return false;
            }
            throw t;
        }
    }
}
