package lib3c.ui;

import android.content.Context;

import app.core.AppSettingsHook;
import app.core.AppStrings;
import app.core.FormatUtils;
import app.core.IconCache;
import app.core.ProcessFilter;
import app.core.ProgressListener;
import app.core.SupportFileWriter;

import ccc71.tm.R;
import ccc71.tm.settings;

import java.io.BufferedOutputStream;
import java.util.Date;

public class lib3c_app_settings implements AppSettingsHook {
    @Override  // app.core.AppSettingsHook
    public void addSupportFiles(Context context, SupportFileWriter writer, String path, ProgressListener listener) {
        ProcessFilter pf = new ProcessFilter();
        // Writes app_extra_info.txt under path/support. A failure on close is ignored because the
        // lines have already been written.
        BufferedOutputStream os = writer.openStream((path + "/support/app_extra_info.txt"));
        // Both uptime values are divided by 1000 before formatting, e.g. 90000 becomes 90.
        SupportFileWriter.writeLine(os, "Up-time: " + FormatUtils.formatDuration(pf.getUptimeStart() / 1000L) + " / " + FormatUtils.formatDuration(pf.getUptimeEnd() / 1000L) + "\r\n");
        SupportFileWriter.writeLine(os, "Start-time: " + (new Date(pf.startTime)).toLocaleString() + " / " + (new Date(pf.endTime)).toLocaleString() + "\r\n");
        try {
            os.close();
        }
        catch(Exception e) {
        }

    }

    @Override  // app.core.AppSettingsHook
    public void clearCache(Context context) {
        IconCache iconCache = new IconCache(context, 0);
        iconCache.getDB().execSQL("drop table IF EXISTS backups;");
        iconCache.getDB().execSQL("drop table IF EXISTS names;");
        iconCache.getDB().execSQL("drop table IF EXISTS icons;");
        iconCache.getDB().execSQL("drop table IF EXISTS sizes;");
        iconCache.getDB().execSQL("create table names (package text primary key not null, name text not null);");
        iconCache.getDB().execSQL("create table backups (package text primary key not null, name text not null, version text not null, dest text, code integer, backup_size long, last_mod long, count integer);");
        iconCache.getDB().execSQL("create table icons (package text primary key not null, icon blob not null);");
        iconCache.getDB().execSQL("create table sizes (package text primary key not null, size1 long, size2 long, last_mod long);");
        // Also empties the in-memory caches. packageNames is static and shared, so it is cleared
        // and then nulled.
        iconCache.iconCache.clear();
        if(IconCache.packageNames != null) {
            IconCache.packageNames.clear();
            IconCache.packageNames = null;
        }

        // Closes the database only after all statements above have run.
        iconCache.close();
    }

    @Override  // app.core.AppSettingsHook
    public void exportWidgets(Context context) {
    }

    @Override  // app.core.AppSettingsHook
    public int getHeaderId() {
        return R.xml.at_hcs_headers;
    }

    @Override  // app.core.AppSettingsHook
    public Class<?> getSettingsActivity() {
        return settings.class;
    }

    public Class<?> getStringClass() {
        return AppStrings.class;
    }

    @Override  // app.core.AppSettingsHook
    public void updateImportedSettings(Context context, String source, String target) {
    }
}
