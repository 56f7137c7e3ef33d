/*
 * Shows details for a single process or package in tabs. onCreate reads a PID and a package name
 * from the intent and starts a LoadTask with them. loadProcessInfo fills processInfo under lock
 * and does nothing once it is set. A result for request code 100 either closes the viewer or
 * starts a new load. The menu offers open, kill and manage, and kill is removed unless root,
 * elevated access or the accessibility force-stop service is available.
 */
package lib3c.app.task_manager.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import app.core.ArrayHasher;
import app.core.IconCache;
import app.core.LoadTask;
import app.core.ProcessInfo;
import app.core.ProcessKiller;
import app.core.ProcessList;
import app.core.UiRunnable;
import app.support.ConfirmDialog;
import app.support.OpenAppDialog;
import app.ui.TabbedActivity;

import apps.ManifestParser;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.util.ArrayList;

import lib3c.lib3c_root;
import lib3c.service.auto_kill.lib3c_force_stop_service;

public class task_viewer extends TabbedActivity {

    public static final int NO_VALUE = 0;

    public final ManifestParser componentData = new ManifestParser();
    
    /**
     * Serialises loadProcessInfo. Together with the null check at its start, this means
     * processInfo is resolved at most once until onDestroy clears it.
     */
    public final Object lock = new Object();
    public ProcessInfo processInfo = null;
    public boolean hasPerms;
    public boolean loaded;
    public IconCache iconCache;
    public PackageInfo packageInfo;
    public ApplicationInfo appInfo;
    public boolean isKernel;
    public static int instanceCount;
    
    @Override
    public String getHelpUrl() {
        return "https://help.example/wp/?page_id=211";
    }

    @Override
    public String getActivityId() {
        return "ccc71.tm.details";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is handled here and is never passed to the base class. A terminated
        // flag finishes the viewer. An updated flag starts a new load using the PID and package
        // from the original intent.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("lib3c.terminated", false)) {
                    finish();
                }
                if (data.getBooleanExtra("lib3c.updated", false)) {
                    String pid = getIntent().getStringExtra("ccc71.at.pid");
                    String pkg = getIntent().getStringExtra("ccc71.at.packagename");
                    new LoadTask(12, this, pid, pkg).executeUI();
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * load process info, giving precedence to PID
     * 
     * @param pid PID to search for
     * @param pkg package name to search for
     */
    public void loadProcessInfo(String pid, String pkg) {
        try {
            synchronized (lock) {
                if (processInfo != null) {
                    return;
                }
                ProcessList p = new ProcessList(this, iconCache);
                // -1 marks a PID that could not be parsed. parseInt also throws
                // NumberFormatException for null, so a missing PID falls through to the package
                // lookup.
                int inpid  = -1;
                try {
                	inpid = Integer.parseInt(pid);
                } catch (NumberFormatException e) {
                    // ignore
                }
                // In the PID path only that one process is refreshed. If no process matches,
                // processInfo stays null.
                if (pid != null && inpid != -1) {
                	p.refresh(inpid, false, false, false, true);
                	ProcessInfo ps = p.findByPid(inpid);
                	processInfo = ps;
                	if (ps != null) p.resolveInfo(this, ps, true);
                } else if (pkg != null) {
                	// In the package path all processes are refreshed and searched by name. For
                	// "android", the "system" entry is used when the first match carries no
                	// package name. The object returned by updateStats is the one used from here
                	// on.
                	p.refreshAll(false, false, false, true);
                	ProcessInfo ps = p.findByName(pkg);
                	if (pkg.equals("android") && ps.packageName == null) {
                		ps = p.findByName("system");
                	}
                	ps = p.updateStats(ps);
                	ps.packageName = pkg;
                	// An app with no process is found as an empty entry, which takes its name.
                	if (ps.name == null) ps.name = pkg;
                	p.resolveInfo(this, ps, true);
                	processInfo = ps;
                }
                p.release();
                // When several packages share the process, each name gets its cached label
                // appended if the label differs from the name. Example: "pkg.one" with the label
                // "One" becomes "pkg.one (One)".
                if (processInfo.packages != null && processInfo.packages.length > 1) {
                    IconCache ic = new IconCache(this, 0);
                    int i, len = processInfo.packages.length;
                    for (i = 0; i < len; i++) {
                    	final String name = processInfo.packages[i];
                    	// loadNames is called under the cache's class-wide lock once per package.
                    	// The label is then read from the static name map outside that lock.
                    	synchronized (IconCache.lock) {
                    	    ic.loadNames();
                        }
						final String label = (String) IconCache.packageNames.get(name);
                        if (label != null && !label.equals(processInfo.packages[i])) {
                            processInfo.packages[i] += " (" + label + ")";
                        }
                    }
                    ic.close();
                }
            }
        } catch (Exception e) {
            Log.e("app.tm", "Error getting process info (" + pid + "," + pkg + ") = " + processInfo, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The icon cache is created before super.onCreate, so it already exists if code run from
        // the base onCreate uses it.
        iconCache = new IconCache(getApplicationContext(), 0);
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        hasPerms = intent.getBooleanExtra("lib3c.perms", false);
        
        // An id other than -1 is cancelled in the notification manager, so that notification
        // disappears when the viewer opens.
        int id = intent.getIntExtra("lib3c.id", -1);
        // Hide the notification
        if (id != -1) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(id);
            }
        }

        setContentView(R.layout.at_process_tabs);

        View mainHeader = findViewById(R.id.main_header);
        if (mainHeader != null) {
        	// The mask keeps the RGB bits and only the 0x40 bit of alpha. Example: 0xff3366cc
        	// becomes 0x403366cc, while an alpha of 0x80 would become 0.
        	mainHeader.setBackgroundColor(AppPrefs.getUsageColor() & 0x40ffffff);
        }
        
        String pid = getIntent().getStringExtra("ccc71.at.pid");
        String pkg = getIntent().getStringExtra("ccc71.at.packagename");
        
        new LoadTask(12, this, pid, pkg).executeUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.at_tm_proc, menu);
        if (!lib3c_root.rootAccess && !lib3c_root.elevatedAccess && !lib3c_force_stop_service.isAccessibilityServiceEnabled(getApplicationContext())) {
            menu.removeItem(R.id.menu_kill);
        }
        return true;
    }
    
    @Override
    public void onDestroy() {
        // processInfo is cleared and the cache is closed before the base teardown. The field is
        // nulled so the closed cache is not used again.
        processInfo = null;
        if (iconCache != null) {
            iconCache.close();
            iconCache = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemid = item.getItemId();
        // Open and manage need processInfo to be loaded. Before that, open does nothing and manage
        // shows a not-available dialog. Both then fall through to the base handler.
        if (itemid == R.id.menu_open) {
            if (processInfo != null) {
                OpenAppDialog launcher = new OpenAppDialog(processInfo.pid, this, processInfo.name);
                launcher.show();
            }
        }
        else if (itemid == R.id.menu_kill) {
            // Kill returns true immediately, so the base handler is not called for it.
            ProcessKiller killer = new ProcessKiller(this);
            killer.execute();
            return true;
        }
        else if (itemid == R.id.menu_manage) {
            if (processInfo != null) {
                ArrayHasher.showInfo(this, processInfo.packageName, false);
            }
            else {
                new ConfirmDialog(this, R.string.text_not_available, false);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void applyConfiguration(Configuration newConfig) {
        super.applyConfiguration(newConfig);
        // A UI runnable is posted 100 ms after the base class has applied the new configuration.
        new Handler().postDelayed(new UiRunnable(29, this), 100);
    }
}
