/*
 * Presents one gzip-compressed file as an archive with a single member, named after the file minus
 * its last extension. The constructor opens the decompressing stream at once. resetEntry must run
 * before getMembers or getInputStream, because the entry starts out null. All reads share one
 * stream: getInputStream probes it and reopens it from the path when the probe throws, so a stream
 * closed by a caller is replaced on the next request. Instances compare and are equal by path, and
 * close or finalization releases the stream.
 */
package app.support;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public final class CompressedTarFile implements Archive, Comparable {
    public SingleEntry entry;
    public String name;
    public final String path;
    public GZIPInputStream stream;

    public CompressedTarFile(String path) {
        this.path = path;
        this.name = new File(path).getName();
        // strip the extension after the last '.'
        int ext = this.name.lastIndexOf(46);
        if (ext != -1) {
            String stripped2 = this.name.substring(0, ext);
            this.name = stripped2;
        }
        InputStream raw = null;
        try {
            raw = FileFactory.getFile(path).openStream();
            this.stream = new GZIPInputStream(raw);
            Log.v("3c.files", "Opening single Input Stream for compressed file " + this.stream);
        } catch (Exception e) {
            Log.e("3c.files", "Failed to read TAR file from " + path, e);
            if (this.stream == null && raw != null) {
                try {
                    raw.close();
                } catch (IOException e3) {
                }
            }
            if (this.stream != null) {
                try {
                    Log.v("3c.files", "Closing single Input Stream for compressed file " + this.stream);
                    this.stream.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    @Override
    public final void finalize() throws Throwable {
        close();
        super.finalize();
    }

    @Override
    public final int compareTo(Object o) {
        CompressedTarFile compressedTarFile = (CompressedTarFile) o;
        // Ordering is by path string; a null argument makes this instance sort after it.
        return compressedTarFile == null ? 1 : this.path.compareTo(compressedTarFile.path);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof CompressedTarFile) && ((CompressedTarFile) obj).compareTo(this) == 0;
    }

    @Override
    public final void close() {
        if (this.stream != null) {
            try {
                Log.v("3c.files", "Closing single Input Stream for compressed file " + this.stream);
                this.stream.close();
            } catch (IOException e) {
            }
            // Clearing the field makes repeated close calls no-ops.
            this.stream = null;
        }
    }

    @Override
    public final boolean hasStream() {
        return this.stream != null;
    }

    @Override
    public final String getPath() {
        return this.path;
    }

    @Override
    public final ArrayList<FileEntry> getMembers() {
        ArrayList<FileEntry> members = new ArrayList<>();
        // The list holds whatever resetEntry last set, which is null if resetEntry never ran.
        members.add(this.entry);
        return members;
    }

    @Override
    public final FileEntry getEntry(String path) {
        // The path is ignored and a new entry is built on each call, so the result is never the
        // same object as entry.
        return new SingleEntry(this.name);
    }

    @Override
    public final void resetEntry() {
        this.entry = new SingleEntry(this.name);
    }

    @Override
    public final InputStream getInputStream(FileEntry entry) {
        Log.v("3c.files", "Retrieving Input Stream for " + entry.getName() + " compressed file " + entry.getName() + ": " + this.stream);
        // A mismatched entry is only logged; the single shared stream is returned either way.
        if (!entry.getName().equals(this.entry.name) || entry != this.entry) {
            Log.e("3c.files", "Different entry requested: " + entry.getName() + " vs " + this.entry.name + " / " + entry + " vs " + this.entry);
        }
        try {
            // available throws once the gzip stream is closed, and a null stream throws
            // NullPointerException, so both cases fall into the reopen path.
            this.stream.available();
        } catch (Exception ei) {
            Log.v("3c.files", "Closing single Input Stream for " + entry + " compressed file " + entry.getName() + ": " + this.stream);
            try {
                if (this.stream != null) {
                    this.stream.close();
                }
            } catch (IOException e) {
            }
            InputStream raw = null;
            try {
                raw = FileFactory.getFile(this.path).openStream();
                this.stream = new GZIPInputStream(raw);
                Log.v("3c.files", "Re-opening closed single Input Stream for compressed file " + entry.getName() + ": " + this.stream);
            } catch (IOException ei2) {
                Log.e("3c.files", "Failed to re-open closed single Input Stream for compressed file " + entry.getName() + ": " + this.stream, ei2);
                if (raw != null) {
                    try {
                        raw.close();
                    } catch (IOException e3) {
                    }
                }
            }
        }
        Log.v("3c.files", "Retrieving single Input Stream for compressed file " + entry.getName() + ": " + this.stream);
        // Callers share this stream; if one closes it, the next call reopens the file from the
        // start.
        return this.stream;
    }
}
