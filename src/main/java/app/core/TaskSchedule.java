package app.core;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import ccc71.util.FileUtils;

/**
 * One schedule of the tasker, stored as '_' separated fields: 0 repeat type, 1 status, 2 hour,
 * 3 minute, 4 enabled, then the tasks to run (the positions that lib3c_task_receiver reads).
 * Fields this class does not name are kept as read and written back unchanged.
 */
public final class TaskSchedule {
    public long id = -1L;
    public String[] fields;
    public int status;
    public boolean enabled;
    public int hour;
    public int minute;
    public long lastRun;

    public boolean flag5, flag7, flag10, flag11, flag15, flag16, flag32, flag33, flag34, flag37, flag38, flag39, flag40;
    public int value6, value8, value9, value14, value21;
    public long value25 = -1L;
    public String text28, text36;
    public boolean extraFlag1, extraFlag2, extraFlag3, extraFlag4, extraFlag5, extraFlag6;
    public int extraValue;

    public TaskSchedule(String schedule) {
        String[] values = schedule == null ? new String[0] : FileUtils.split2(schedule, '_');
        fields = new String[Math.max(values.length, 41)];
        System.arraycopy(values, 0, fields, 0, values.length);
        status = toInt(1, 0);
        hour = toInt(2, 0);
        minute = toInt(3, 0);
        enabled = isSet(4);
        flag5 = isSet(5);
        value6 = toInt(6, 0);
        flag7 = isSet(7);
        value8 = toInt(8, 0);
        value9 = toInt(9, 0);
        flag10 = isSet(10);
        flag11 = isSet(11);
        extraFlag1 = isSet(12);
        extraFlag2 = isSet(13);
        value14 = toInt(14, 0);
        flag15 = isSet(15);
        flag16 = isSet(16);
        lastRun = toLong(17, 0);
        extraFlag3 = isSet(18);
        extraFlag4 = isSet(19);
        extraFlag5 = isSet(20);
        value21 = toInt(21, 0);
        extraFlag6 = isSet(22);
        value25 = toLong(25, -1L);
        text28 = fields[28];
        extraValue = toInt(29, 0);
        flag32 = isSet(32);
        flag33 = isSet(33);
        flag34 = isSet(34);
        text36 = fields[36];
        flag37 = isSet(37);
        flag38 = isSet(38);
        flag39 = isSet(39);
        flag40 = isSet(40);
    }

    private boolean isSet(int index) {
        return fields[index] != null && fields[index].length() != 0 && fields[index].charAt(0) == '1';
    }

    private int toInt(int index, int defValue) {
        try {
            return Integer.parseInt(fields[index]);
        } catch (Exception e) {
            return defValue;
        }
    }

    private long toLong(int index, long defValue) {
        try {
            return Long.parseLong(fields[index]);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * The next time of day at hour:minute after now and after the last run.
     */
    public Date getNextRun() {
        Calendar calendar = Calendar.getInstance();
        long after = Math.max(System.currentTimeMillis(), lastRun);
        calendar.setTimeInMillis(after);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= after) calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public String getNextRunText() {
        return DateFormat.getDateTimeInstance().format(getNextRun());
    }

    public String getDescription(Context context) {
        return String.format("%02d:%02d", hour, minute) + (enabled ? "" : " (disabled)") + " " + this;
    }

    public String describe(Context context) {
        return getDescription(context);
    }

    @Override
    public String toString() {
        String[] values = fields.clone();
        values[1] = String.valueOf(status);
        values[2] = String.valueOf(hour);
        values[3] = String.valueOf(minute);
        values[4] = enabled ? "1" : "0";
        values[17] = String.valueOf(lastRun);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i != 0) sb.append('_');
            sb.append(values[i] == null ? "" : values[i]);
        }
        return sb.toString();
    }
}
