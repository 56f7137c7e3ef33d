package ccc71.widgetdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import lib3c.db.RefCountedDatabase;
import ccc71.widget.BatterySample;

import java.util.ArrayList;

/**
 * Widget graphics history access
 */
public class WidgetHistory extends RefCountedDatabase {

    /**
     * Timestamp of the last row read by loadHistory. It keeps its earlier value when the history
     * is empty.
     */
    public long lastTimestamp;

    /**
     * Default constructor
     *
     * @param context calling context
     */
    public WidgetHistory(Context context) {
        super(context, new WidgetDbCallbacks());
    }

    /**
     * Load the history for one widget identifier
     *
     * @param widgetId:   identifier of the widget
     * @param classPostFix optional suffix distinguishing the history
     * @return an arraylist containing the history samples
     */
    public ArrayList<BatterySample> loadHistory(int widgetId, String classPostFix) {
        try {
            // The table is WIDGET_GFX_<id>, or WIDGET_GFX_<id>_<postfix>: widget 12 with "cpu"
            // reads WIDGET_GFX_12_cpu. A missing table throws and lands in the catch.
            Cursor c = getDB().query("WIDGET_GFX_" + widgetId + (classPostFix != null ? "_" + classPostFix : ""), null,
                    null, null, null, null, null);
            if (c != null) {
                // No ORDER BY is given, so rows come back in whatever order the query returns.
                c.moveToFirst();
                int history_count = c.getCount();

                ArrayList<BatterySample> history = new ArrayList<>();
                for (int pos = 0; pos < history_count; pos++) {
                    BatterySample sample = new BatterySample();
                    sample.timestamp = c.getLong(c.getColumnIndex("timestamp"));
                    sample.count = c.getInt(c.getColumnIndex("val"));
                    sample.index = c.getInt(c.getColumnIndex("val2"));
                    history.add(sample);
                    // Column 0 is timestamp in the tables that insertSample creates.
                    lastTimestamp = c.getLong(0);
                    c.moveToNext();
                }
                c.close();
                return history;
            }
        } catch (Exception e) {
            Log.e("3c.widgets", "Error loading widget history " + e.getMessage());
            // drop the history on error
            try {
                if (classPostFix != null) {
                    getDB().execSQL("DROP TABLE WIDGET_GFX_" + widgetId + "_" + classPostFix + ";");
                } else {
                    clearHistory(widgetId);
                }
            } catch (Exception ee) {
                // Ignore
            }
        }
        // The result is never null. A null cursor or any error gives an empty list.
        return new ArrayList<>();
    }

    /**
     * Delete the history for one widget
     * @param widgetId: identifier of the widget
     */
    public void clearHistory(int widgetId) {
        try {
            // Dropping the table removes all samples. The next insertSample creates it again.
            getDB().execSQL("DROP TABLE WIDGET_GFX_" + widgetId + ";");
            Log.v("3c.widgets", "Cleared widget history " + widgetId);
        } catch (Exception e) {
            Log.e("3c.widgets", "Error clearing widget history " + widgetId + " - " + e.getMessage());
        }
    }

    /**
     * Remove the first samples from the history
     * @param widgetId:   identifier of the widget
     * @param count: number of samples to remove
     */
    public void trimHistory(int widgetId, int count) {
        try {
            // Removes every row whose timestamp is among the first count rows, so duplicate
            // timestamps can remove more than count rows. A count of 0 removes nothing.
            getDB().execSQL("delete from WIDGET_GFX_" + widgetId + " where timestamp in (select timestamp from WIDGET_GFX_"
                    + widgetId + " limit " + count + ")");
        } catch (Exception e) {
            Log.e("3c.widgets", "Error regulating widget history " + widgetId + " - " + e.getMessage());
        }
    }

    /**
     * Insert the history from a first widget into a second
     * @param widgetIdSource: identifier of the widget to copy from
     * @param widgetIdDest: identifier of the widget to copy to
     * @param classPostFix optional suffix distinguishing the history
     */
    public void copyHistory(int widgetIdSource, int widgetIdDest, String classPostFix) {
        // Source and destination use the same postfix. Samples are appended and any rows already
        // in the destination stay.
        ArrayList<BatterySample> history = loadHistory(widgetIdSource, classPostFix);
        for (BatterySample sample : history) {
            insertSample(widgetIdDest, classPostFix, sample.timestamp, sample.count, sample.index);
        }
    }

    /**
     * Add a sample to the history
     * @param widgetId:   identifier of the widget
     * @param timeStamp: sample timestamp
     * @param value primary value
     * @param value2 secondary value
     */
    public void addSample(int widgetId, long timeStamp, int value, int value2) {
        // A null postfix writes to the plain WIDGET_GFX_<id> table.
        insertSample(widgetId, null, timeStamp, value, value2);
    }

    /**
     * Add a sample to a sub-history
     * @param widgetId:   identifier of the widget
     * @param classPostFix optional suffix distinguishing the history
     * @param timeStamp: sample timestamp
     * @param value primary value
     * @param value2 secondary value
     */
    public void insertSample(int widgetId, String classPostFix, long timeStamp, int value, int value2) {
        try {
            ContentValues values = new ContentValues();
            values.put("timestamp", timeStamp);
            values.put("val", value);
            values.put("val2", value2);
            // insert reports failure by returning -1 instead of throwing. That return value is the
            // signal to create the table.
            if (getDB().insert("WIDGET_GFX_" + widgetId + (classPostFix != null ? "_" + classPostFix : ""), null,
                    values) == -1) {
                // table does not exist, or data error
                // try to create the table
                String sql = "create table WIDGET_GFX_" + widgetId + (classPostFix != null ? "_" + classPostFix : "")
                        + " (timestamp long not null, val integer not null, val2 integer not null);";
                try {
                    // The retry recurses at most once. If the insert fails again, create table
                    // throws because the table now exists, and the error is logged.
                    getDB().execSQL(sql);
                    // retry after the table has been created
                    insertSample(widgetId, classPostFix, timeStamp, value, value2);
                } catch (SQLException e) {
                    Log.e("3c.widgets", "Error adding to widget history " + widgetId + " - " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("3c.widgets", "Cannot save history for widget id " + widgetId
                    + (classPostFix != null ? " key " + classPostFix : ""));
        }
    }
}
