package ccc71.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.InputStream;
import java.io.OutputStream;

import lib3c.lib3c_root;

/**
 * A file behind a content:// URI, read and written through the app's content resolver.
 */
public class ContentFile extends ArchiveFile {
    public final Uri uri;

    public ContentFile(String path) {
        uri = Uri.parse(path);
    }

    private static ContentResolver resolver() {
        Context context = lib3c_root.getAppContext();
        return context != null ? context.getContentResolver() : null;
    }

    private DocumentFile document() {
        Context context = lib3c_root.getAppContext();
        return context != null ? DocumentFile.fromSingleUri(context, uri) : null;
    }

    @Override
    public String getPath() {
        return uri.toString();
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
        try {
            DocumentFile document = document();
            String name = document != null ? document.getName() : null;
            if (name != null) {
                return name;
            }
        } catch (Exception ignored) {
        }
        return uri.getLastPathSegment();
    }

    /**
     * The URI without its last path segment.
     */
    @Override
    public FileEntry getParent() {
        String path = getPath();
        int end = path.endsWith("/") ? path.length() - 1 : path.length();
        int sep = path.lastIndexOf('/', end - 1);
        return sep > "content://".length() ? new ContentFile(path.substring(0, sep)) : null;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean exists() {
        if (isDirectory()) {
            return true;
        }
        InputStream input = getInputStream();
        if (input == null) {
            return false;
        }
        try {
            input.close();
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public boolean isDirectory() {
        try {
            DocumentFile document = document();
            return document != null && document.isDirectory();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public boolean delete() {
        try {
            DocumentFile document = document();
            return document != null && document.delete();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean mkdirs() {
        return false;
    }

    @Override
    public long length() {
        try {
            DocumentFile document = document();
            return document != null ? document.length() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public FileEntry[] listChildren() {
        return null;
    }

    @Override
    public InputStream getInputStream() {
        ContentResolver resolver = resolver();
        try {
            return resolver != null ? resolver.openInputStream(uri) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public OutputStream getOutputStream() {
        ContentResolver resolver = resolver();
        try {
            return resolver != null ? resolver.openOutputStream(uri) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
