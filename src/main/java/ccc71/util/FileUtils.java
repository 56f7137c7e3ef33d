/*
 * Static helpers with no shared state. They parse numbers with fallbacks, start services while
 * catching failures, and find executables on PATH. Others copy an asset binary to a file path and
 * compare, split or join arrays and strings. Further helpers escape and unescape shell-special
 * characters and check that a zip archive can be read end to end. FormatUtils builds its list
 * parsers on split2.
 */
package ccc71.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.support.StringHelpers;
import ccc71.text.StringUtils;
import lib3c.lib3c_root;

public class FileUtils {
    /**
     * Returns fallback and logs a warning when the text is not a float. Float.parseFloat throws
     * NullPointerException for null, and that is not caught here.
     */
    public static float parseFloatOr(String value, float fallback) {
        float tmp;
        try {
            tmp = Float.parseFloat(value);
        } catch (NumberFormatException ignored) {
            Log.w("3c.lib", "Cannot parse int from "+value, ignored);
            tmp = fallback;
        }
        return tmp;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so null text also yields
     * fallback, with nothing logged.
     */
    public static int parseIntOr(String value, int fallback) {
        int tmp;
        try {
            tmp = Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            tmp = fallback;
        }
        return tmp;
    }

    /**
     * Starts the service through the application context. Any exception is logged and gives null.
     * The log names the component's short class name for an explicit intent, otherwise the
     * Intent's own class name. A null result can also come from startService itself.
     */
    public static ComponentName startServiceSafely(Context context, Intent service) {
        ComponentName name = null;
        try {
            name = context.getApplicationContext().startService(service);
        } catch (Exception ignored) {
            if (service.getComponent() != null)
                Log.e("3c.lib", StringHelpers.startBuilder("Cannot start service ").append(service.getComponent().getShortClassName()).toString(), ignored);
            else
                Log.e("3c.lib", StringHelpers.startBuilder("Cannot start service ").append(service.getClass().getSimpleName()).toString(), ignored);
        }
        return name;
    }

    /**
     * Searches each PATH folder for name, using "/system/bin:/system/xbin" when PATH is unset. A
     * match outside /sbin is returned at once. A /sbin match is only remembered, the later one
     * overwriting the earlier, and used if nothing else matched. For example, with PATH
     * "/sbin:/system/bin" and the file in both, "/system/bin/name" wins. With no match the bare
     * name comes back unchanged.
     */
    public static String findInPath(String name) {
        String path = System.getenv("PATH");
        if (path == null)
            path = "/system/bin:/system/xbin";
        String[] folders = path.split(":");
        String ret_s = null;

        for (String folder : folders) {
            File file = new File(StringUtils.concat(folder, "/", name));
            if (file.exists()) {
                if (!file.getAbsolutePath().startsWith("/sbin"))
                    return file.getAbsolutePath();
                ret_s = file.getAbsolutePath();
            }
        }
        if (ret_s != null)
            return ret_s;
        return name;
    }

    /**
     * Uses StandardCharsets on API 19 (KITKAT) and above, and a lookup by name on older releases.
     */
    @SuppressWarnings("deprecation")
    public static Charset getUtf8Charset() {
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT))
            return StandardCharsets.UTF_8;
        return Charset.forName("UTF-8");
    }

    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Copies an asset to path, returning true only when the whole copy finishes. An existing
     * target is first set to mode 666 so FileOutputStream can overwrite it. The first chmod call
     * passes false as its first flag, and only if that fails is it repeated with true. A missing
     * asset or unopenable target logs a warning; any other failure logs an error. Both return
     * false, and close errors are ignored.
     */
    public static boolean installAssetBinary(Context context, String asset, String path) {

        InputStream in = null;
        OutputStream out = null;

        File file = new File(path);
        if (file.exists()) {
            if (!lib3c_root.chmod(false, false, "666", path))
                lib3c_root.chmod(true, false, "666", path);
        }

        try {
            in = context.getAssets().open(asset);
            out = new FileOutputStream(path);

            int read;
            // The asset is streamed in 20 KB chunks, so it is never held whole in memory.
            byte[] buffer = new byte[20480];
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (FileNotFoundException ignored) {
            Log.w("3c.lib", "Not installing " + asset + " binary to system folders", ignored);
        } catch (Exception ignored) {
            Log.e("3c.lib", "Failed to install " + asset + " binary to system folders", ignored);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // error
        return false;
    }

    /**
     * Two null arrays count as equal, and so do null elements at the same index. Other elements
     * are compared with equals, so values rather than references decide.
     */
    public static boolean equalsIntegerArrays(Integer[] a, Integer[] b) {
        if (a==null && b==null)
            return true;
        if (a==null || b==null)
            return false;
        if (a.length != b.length)
            return false;
        for (int i=0; i<a.length; i++) {
            if (a[i]==null && b[i]==null)
                continue;
            if (a[i]==null || b[i]==null)
                return false;
            if (!a[i].equals(b[i]))
                return false;
        }
        return true;
    }

    /**
     * Unlike FormatUtils.split, empty tokens are kept. For example, "1++3" gives ["1","","3"] and
     * "" gives [""], so the result always has at least one element. Null text throws.
     */
    public static String[] split2(String toSplit, char delim) {
        List<String> tokens = new ArrayList<>();
        int pos = 0;
        int end;
        while ((end = toSplit.indexOf(delim, pos)) != -1) {
            String token = toSplit.substring(pos, end);
            tokens.add(token);
            pos = end + 1;
        }
        String token = toSplit.substring(pos);
        tokens.add(token);
        String[] result = tokens.toArray(new String[0]);
        tokens.clear();
        return result;
    }

    /**
     * Returns a new array with the elements of a followed by those of b; neither may be null.
     */
    public static String[] concat(String[] a, String[] b) {
        final String[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * The fallback is an int widened to long. Long.parseLong throws NumberFormatException for
     * null, so null yields the fallback.
     */
    public static long parseLongOr(String value, int fallback) {
        long tmp;
        try {
            tmp = Long.parseLong(value);
        } catch (NumberFormatException ignored) {
            Log.w("3c.lib", "Cannot parse long from "+value, ignored);
            tmp = fallback;
        }
        return tmp;
    }

    /**
     * Reverses escapeShell. Escaped double backslashes are collapsed last, so a "\\:" left by
     * escaping a literal "\:" ends up as "\:" again.
     */
    public static String unescapeShell(String value) {
        return value
                .replace("\\:", ":")
                .replace("\\$", "$")
                .replace("\\ ", " ")
                .replace("\\&", "&")
                .replace("\\)", ")")
                .replace("\\(", "(")
                .replace("\\*", "*")
                .replace("\\\t", "\t")
                .replace("\\'", "'")
                .replace("\\;", ";")
                .replace("\\\\", "\\");
    }

    /**
     * The backslash is doubled first so that the backslashes added for later characters are not
     * doubled again. For example, "a b" becomes "a\ b". A tab is prefixed by a backslash and kept
     * as a tab.
     */
    public static String escapeShell(String value) {
        return value
                .replace("\\", "\\\\")
                .replace(":", "\\:")
                .replace("$", "\\$")
                .replace("'", "\\'")
                .replace(";", "\\;")
                .replace(" ", "\\ ")
                .replace("&", "\\&")
                .replace(")", "\\)")
                .replace("(", "\\(")
                .replace("*", "\\*")
                .replace("\t", "\\\t");
    }
    /**
     * True when the zip at path opens and every entry reads to its end; name is the archive's
     * name for the log.
     */
    public static boolean verifyArchive(Context context, String name, String path) {
        byte[] buffer = new byte[65536];
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                // Each entry is read to its end and discarded into one shared buffer, so
                // decompression or format errors surface as IOException in the catch below.
                try (InputStream input = zip.getInputStream(entries.nextElement())) {
                    while (input.read(buffer) != -1) {
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.w("3c.files", "Invalid archive " + name, e);
            return false;
        }
    }
}
