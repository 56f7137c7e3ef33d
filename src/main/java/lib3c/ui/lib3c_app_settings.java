/*
 * Theme host that appends uptime details to support files, wipes and rebuilds the icon cache
 * database, and names the settings headers, settings activity and string resources. Widget export
 * and path updates do nothing here.
 */
package lib3c.ui;

import android.content.Context;

import app.core.IconCache;
import app.support.SystemUptime;

import ccc71.tm.R;
import ccc71.tm.settings;
import ccc71.ui2.Marker;
import ccc71.ui2.SupportEmail;
import ccc71.ui2.ThemeHost;
import ccc71.util.FormatUtils;

import java.io.BufferedWriter;
import java.util.Date;

public class lib3c_app_settings implements ThemeHost {
    @Override  // ccc71.ui2.ThemeHost
    public void addSupportFiles(Context context, SupportEmail writer, String path, Marker listener) {
        SystemUptime pf = new SystemUptime();
        BufferedWriter os = writer.createWriter((path + "/support/app_extra_info.txt"));
        // Both uptimes are divided by 1000 before formatting, and each line ends with CRLF.
        writer.writeText(os, "Up-time: " + FormatUtils.formatDuration(pf.getKernelUptime() / 1000L) + " / " + FormatUtils.formatDuration(pf.getAndroidUptime() / 1000L) + "\r\n");
        // Each start value is taken as milliseconds since the epoch and shown in the device
        // locale's format.
        writer.writeText(os, "Start-time: " + (new Date(pf.kernelStartMillis)).toLocaleString() + " / " + (new Date(pf.bootTimeMillis)).toLocaleString() + "\r\n");
        // A failure while closing is ignored, so collecting support files goes on.
        try {
            os.close();
        }
        catch(Exception e) {
        }

    }

    public void clearCache(Context context) {
        IconCache iconCache = new IconCache(context, 0);
        // All four tables are dropped before any is created again, since creating an existing
        // table would fail; IF EXISTS keeps the drops from failing on a fresh database.
        iconCache.getDB().execSQL("drop table IF EXISTS backups;");
        iconCache.getDB().execSQL("drop table IF EXISTS names;");
        iconCache.getDB().execSQL("drop table IF EXISTS icons;");
        iconCache.getDB().execSQL("drop table IF EXISTS sizes;");
        iconCache.getDB().execSQL("create table names (package text primary key not null, name text not null);");
        iconCache.getDB().execSQL("create table backups (package text primary key not null, name text not null, version text not null, dest text, code integer, backup_size long, last_mod long, count integer);");
        iconCache.getDB().execSQL("create table icons (package text primary key not null, icon blob not null);");
        iconCache.getDB().execSQL("create table sizes (package text primary key not null, size1 long, size2 long, last_mod long);");
        // The in-memory icon map is emptied as well, and the static package-name set is cleared
        // and then set to null.
        iconCache.iconCache.clear();
        if(IconCache.packageNames != null) {
            IconCache.packageNames.clear();
            IconCache.packageNames = null;
        }

        // The helper is closed only after every statement has run.
        iconCache.close();
    }

    @Override  // ccc71.ui2.ThemeHost
    public void exportWidgets(Context context) {
    }

    @Override  // ccc71.ui2.ThemeHost
    public int getHeaderId() {
        return R.xml.at_hcs_headers;
    }

    @Override  // ccc71.ui2.ThemeHost
    public Class<?> getSettingsActivity() {
        return settings.class;
    }

    public Class<?> getStringClass() {
        return R.string.class;
    }

    @Override  // ccc71.ui2.ThemeHost
    public void updatePaths(Context context, String source, String target) {
    }
}
