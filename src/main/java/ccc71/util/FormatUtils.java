/*
 * Turns raw numbers into short display strings: durations, uptimes, voltages, frequencies, sizes,
 * percents and dates. Also parses '+' and '-' separated integer lists. The date formats, collator
 * and unit suffixes are public static fields read on every call, so reassigning one changes every
 * later result. The list parsers split with FileUtils.split2, keeping empty tokens, and turn each
 * token into an int through parseIntOrNull.
 */
package ccc71.util;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ccc71.text.StringUtils;

public class FormatUtils {
    /**
     * Date part for formatDateTime, in the default locale's DEFAULT style.
     */
    public static DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.DEFAULT, Locale.getDefault());

    /**
     * Unit suffixes that formatDuration and formatUptime insert after days, hours and minutes.
     */
    public static String u_h = "h";
    public static String u_d = "d";
    public static String u_m = "m";

    /** locale-dependent Collator for natural string sorting. */
    public static Collator collator = Collator.getInstance(Locale.getDefault());

    /**
     * Monday-first order used by getWeekDayNames to fill its seven slots.
     */
    public static int[] weekdayIDs = new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /**
     * Pattern for getTimestamp, yielding names like date_hour-minute-second without spaces or
     * colons.
     */
    public static DateFormat FMT_DATE_FILESTAMP = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

    /**
     * 24-hour and 12-hour time patterns in the US locale; formatDateTime appends the 24-hour one.
     */
    public static DateFormat timeFormat = new SimpleDateFormat("H:mm:ss", Locale.US);
    public static DateFormat timeFormat12 = new SimpleDateFormat("h:mm:ss aa", Locale.US);

    /**
     * Boolean.parseBoolean gives true only for "true" in any case and false for anything else,
     * null included.
     */
    public static Boolean parseBooleanOrNull(String value) {
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception ignored) {
            Log.w("3c.lib", "Failed to parse boolean: "+value, ignored);
        }
        return null;
    }

    public static String getTimestamp() {
        return FMT_DATE_FILESTAMP.format(new Date());
    }

    /**
     * value is in seconds. Example 3725.5: seconds 3725 % 60 = 5 and cents 372550 % 100 = 50 give
     * "05.50s". Minutes are 62, so 62 % 60 = 2 and u_m are put ahead through
     * StringUtils.appendAndBuild. Hours are 1, so 1 and u_h go ahead of that. Days are added only
     * when hours reach 24.
     */
    public static String formatDuration(float value) {
        long seconds = ((long) value) % 60;
        long cents = (long) (value*100.0f);
        cents = (cents % 100);
        String ret = cents < 10 ? ".0" +cents +"s" : "." +cents +"s";
        ret = seconds < 10 ? "0"+seconds +ret : seconds + ret;
        long minutes = ((long) value) / 60;
        if (minutes != 0) {
            ret = StringUtils.appendAndBuild(new StringBuilder().append(minutes % 60), u_m, ret);
            long hours = minutes / 60;
            if (hours != 0) {
                ret = StringUtils.appendAndBuild(new StringBuilder().append(hours % 24), u_h, ret);
                long days = hours / 24;
                if (days != 0) {
                    ret = StringUtils.appendAndBuild(new StringBuilder().append(days % 28), u_d, ret);
                }
            }
        }
        return ret;
    }

    /**
     * Inputs below 10000 are scaled by 1000 and then cut by 10, so 3700 becomes 370000 and,
     * divisible by 100, returns "3700mV". A larger input keeps its fraction: 3705123 becomes
     * 370512 and prints "3705.12mV". Trailing zeros in the fraction are dropped by choosing zero,
     * one or two decimals. Zero gives "n/a".
     */
    @SuppressLint("DefaultLocale")
    public static String formatVoltage(int mV) {
        if (mV == 0)
            return "n/a";
        if (mV < 10000)
            mV *= 1000;
        if (mV >= 1000) {
            mV = mV/10;
            if (mV % 100 == 0)
                return (mV/100)+"mV";
            if (mV % 10 == 0)
                return String.format("%.1f", mV/100.0f)+"mV";
            return String.format("%.2f", mV/100.0f)+"mV";
        }
        return mV + "mV";
    }

    @SuppressLint("DefaultLocale")
    public static String formatSize(long size) {
        return formatSizeWithUnit(size, 0, 2);
    }

    /**
     * unit 1, 2 or 3 selects KB, MB or GB for a byte count, and 0 chooses the largest unit the
     * size exceeds. For example, 1500000 bytes exceeds 1048576, so it prints "1.43MB" at precision
     * 2. An unknown unit falls back to KB.
     */
    @SuppressLint("DefaultLocale")
    public static String formatSizeWithUnit(long size, int unit, int precision) {
        if (unit == 0) {
            if (size > 1024*1024*1024)
                unit = 3;
            else if (size > 1024 * 1024)
                unit = 2;
            else
                unit = 1;
        }
        switch (unit) {
            case 1:
                return String.format("%." + precision + "f", size / 1024.0f) + "KB";
            case 2:
                return String.format("%." + precision + "f", size / (1024.0f * 1024)) + "MB";
            case 3:
                return String.format("%." + precision + "f", size / (1024.0f * 1024 * 1024)) + "GB";
        }
        return String.format("%." + precision + "f", size / 1024.0f) + "KB";
    }

    /**
     * Drops tokens that are empty or a single space, so "a,,b" gives ["a","b"] and an empty string
     * gives an empty array.
     */
    public static String[] split(String text, char delim) {
        List<String> tokens = new ArrayList<>();
        int pos = 0;
        int end;
        while ((end = text.indexOf(delim, pos)) != -1) {
            String token = text.substring(pos, end);
            // Skip empty and single-space tokens
            if (token.length() != 0 && !token.equals(" "))
                tokens.add(token);
            pos = end + 1;
        }
        String token = text.substring(pos);
        // Skip empty and single-space tokens
        if (token.length() != 0 && !token.equals(" "))
            tokens.add(token);
        String[] result = tokens.toArray(new String[0]);
        tokens.clear();
        return result;
    }

    /**
     * If formatting throws ArrayIndexOutOfBoundsException, the current time is formatted instead
     * of the given date.
     */
    public static String formatDateTime(Date date) {
        String text = "";
        try {
            text = dateFormat.format(date)+" "+timeFormat.format(date);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            date = new Date();
            text = dateFormat.format(date)+" "+timeFormat.format(date);
        }
        return text;
    }

    /**
     * Any exception, including null or non-numeric text, gives null instead of throwing.
     */
    public static Integer parseIntOrNull(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Values above 100000 are taken as kHz and divided down to MHz. From 1000 MHz up, the value is
     * kept in hundredths of a GHz. For example, 2457600 becomes 2457, then 245, and prints
     * "2.45GHz". 1500000 becomes 150 and prints "1.5GHz". Below 1000 the value prints as MHz, and
     * zero gives "n/a".
     */
    @SuppressLint("DefaultLocale")
    public static String formatFrequency(int mhz) {
        if (mhz == 0)
            return "n/a";
        if (mhz > 100000)
            mhz /= 1000;
        if (mhz >= 1000) {
            mhz = mhz/10;
            if (mhz % 100 == 0)
                return (mhz/100)+"GHz";
            if (mhz % 10 == 0)
                return String.format("%.1f", mhz/100.0f)+"GHz";
            return String.format("%.2f", mhz/100.0f)+"GHz";
        }
        return mhz + "MHz";
    }

    /**
     * Treats size as kilobytes: above 1048576 it prints GB, otherwise MB, always with two
     * decimals.
     */
    @SuppressLint("DefaultLocale")
    public static String formatLargeSize(long size) {
        if (size > 1024 * 1024)
            return String.format("%.2f", size/(1024.0f * 1024)) + "GB";
        return String.format("%.2f", size/1024.0f) +"MB";
    }

    /**
     * Long day names in the device locale, Monday first.
     */
    public static String[] getWeekDayNames() {
        String[] res = new String[7];
        for (int i=0; i<7; i++) {
            res[i] = DateUtils.getDayOfWeekString(weekdayIDs[i], DateUtils.LENGTH_LONG);
        }
        return res;
    }

    /**
     * uptime is in seconds; 0 and Long.MAX_VALUE give "n/a", and a negative value keeps a leading
     * "-". Example 90061: minutes 1501 and hours 25 leave minute 1, padded to "1h01m". Days are 1,
     * giving "1d1h01m", and the delete then trims to "1d1h". Under 60 seconds it prints like
     * "45s".
     */
    public static String formatUptime(long uptime) {
        if (uptime == 0 || uptime == Long.MAX_VALUE)
            return "n/a";
        StringBuilder sb = new StringBuilder();
        boolean minus = false;
        if (uptime < 0) {
            uptime = -uptime;
            minus = true;
        }
        long minutes, hours, days;

        if (uptime >= 60) {
            minutes = uptime / 60;
            hours = minutes / 60;
            minutes = minutes % 60;

            sb.append(minutes);
            sb.append(u_m);

            if (hours != 0) {

                if (minutes < 10)
                    sb.insert(0, "0");

                sb.insert(0, u_h);

                sb.insert(0, hours % 24);

                days = hours / 24;

                if (days != 0) {
                    sb.insert(0, u_d);
                    sb.insert(0, days);
                    // Once days are shown, everything after the first hour suffix is cut, so
                    // minutes are dropped.
                    sb.delete(sb.indexOf(u_h)+1, sb.length());
                }
            }
        }
        else {
            sb.append(uptime);
            sb.append('s');
        }
        if (minus)
            sb.insert(0, "-");
        return sb.toString();
    }

    /**
     * Empty or non-numeric tokens stay null, so "1++x" gives [1, null, null].
     */
    public static Integer[] parseIntegerList(String data) {
        String[] values = FileUtils.split2(data, '+');
        int len = values.length;
        Integer[] tmp = new Integer[len];
        for (int i=0; i<len; i++) {
            if (values[i].length() != 0)
                tmp[i] = parseIntOrNull(values[i]);
        }
        if (len == 1 && values[0] == null)
            return null;
        return tmp;
    }

    /**
     * i is in hundredths of a percent. When i is a multiple of 10 a "0" is appended to fill the
     * second decimal, so 150 gives "1.50%" and 153 gives "1.53%".
     */
    public static String formatFractionPercent(long i) {
        if (i%10 == 0)
            return (i/100.0f)+"0%";
        return (i/100.0f)+"%";
    }

    /**
     * Tokens that do not parse become 0, so "1+x+3" gives [1, 0, 3].
     */
    public static int[] parseIntArray(String data) {
        String[] values = FileUtils.split2(data, '+');
        int[] tmp = new int[values.length];
        for (int i=0; i<values.length; i++) {
            Integer value = parseIntOrNull(values[i]);
            if (value != null)
                tmp[i] = value;
        }
        return tmp;
    }

    public static String formatWholePercent(long i) {
        return i+"%";
    }

    /**
     * Rows are separated by '+' and columns by '-', so "1-2+3-4" gives [[1,2],[3,4]]. Negative
     * numbers cannot be written. Unparsable cells stay 0.
     */
    public static int[][] parseIntMatrix(String data) {
        String[] rows = FileUtils.split2(data, '+');
        int[][] tmp = null;
        for (int i=0; i<rows.length; i++) {
            String[] values = FileUtils.split2(rows[i], '-');
            // The width of every row is fixed by the first row's column count, so later rows must
            // not have more columns.
            if (tmp == null)
                tmp = new int[rows.length][values.length];
            for (int j=0; j<values.length; j++) {
                Integer value = parseIntOrNull(values[j]);
                if (value != null)
                    tmp[i][j] = value;
            }
        }
        return tmp;
    }

    /**
     * Treats size as kilobytes and shows fewer decimals as the number grows. Above 99 the value is
     * truncated to an integer, above 9 it gets one decimal, and otherwise two. For example, 512000
     * becomes 500.0, printed as "500MB".
     */
    @SuppressLint("DefaultLocale")
    public static String formatSizeAuto(long size) {
        if (size > 1024 * 1024) {
            float f = size/(1024.0f * 1024);
            if (f > 99)
                return ((int) f) +"GB";
            if (f > 9)
                return String.format("%.1f", f) +"GB";
            return String.format("%.2f", f) +"GB";
        } else {
            float f = size/1024.0f;
            if (f > 99)
                return ((int) f) +"MB";
            if (f > 9)
                return String.format("%.1f", f) +"MB";
            return String.format("%.2f", f) +"MB";
        }
    }
}
