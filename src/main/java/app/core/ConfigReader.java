package app.core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads small text files such as /proc and /sys entries. A missing or unreadable file gives
 * null, an empty array or the default value.
 */
public final class ConfigReader {

    /** The first line, or null. */
    public static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path), 256)) {
            return reader.readLine();
        } catch (Exception ex) {
            return null;
        }
    }

    public static String[] readLines(String path) {
        ArrayList<String> lines = new ArrayList<>();
        if (path != null) {
            try (BufferedReader reader = new BufferedReader(new FileReader(path), 1024)) {
                String line;
                while ((line = reader.readLine()) != null) lines.add(line);
            } catch (Exception ignored) {}
        }
        return lines.toArray(new String[0]);
    }

    /** The content of a one-line file such as /proc/loadavg (for /proc/stat: its total line), or null. */
    public static String readFile(String path) {
        return readLine(path);
    }

    /** The first line trimmed, or null. */
    public static String readString(String path) {
        String line = readLine(path);
        return line != null ? line.trim() : null;
    }

    public static int parseInt(int defValue, String value) {
        if (value == null) return defValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            return defValue;
        }
    }

    public static int readInt(int defValue, String path) {
        return parseInt(defValue, readLine(path));
    }
}
