/*
 * Background-init hook that switches two force-stop components according to whether root is
 * present, asks the root shell to grant log reading when needed, and reinstalls the widget archive
 * once the app package is at least as new as the archive. No main activity classes are supplied;
 * both getters return null, and postInit does nothing.
 */
package lib3c.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import ccc71.host.ActivityHost;
import ccc71.prefs.AppPrefs;
import ccc71.storage.StorageUtils;
import ccc71.text.StringUtils;
import ccc71.ui2.ActivityProvider;
import ccc71.util.FileUtils;

import java.io.File;

import lib3c.lib3c_root;
import lib3c.service.auto_kill.lib3c_force_stop_accessibility;
import lib3c.service.auto_kill.lib3c_force_stop_service;

public class lib3c_activities implements ActivityProvider {
    @Override  // ccc71.ui2.ActivityProvider
    public Class<?> getMainActivityClass() {
        return null;
    }

    @Override  // ccc71.ui2.ActivityProvider
    public Class<?> getMainActivityPopupClass() {
        return null;
    }

    @Override  // ccc71.ui2.ActivityProvider
    public void initBackground(ActivityHost host) {
        Context context = host.getApplicationContext();
        // With root, the accessibility and service force-stop components are turned off; without
        // root, they are turned back on.
        if(lib3c_root.hasRoot()) {
            PackageManager pm = context.getPackageManager();
            ComponentName componentNameA = new ComponentName(context, lib3c_force_stop_accessibility.class);
            // Values up to 1 are the default or enabled states, so only a component that is still
            // active gets disabled; DONT_KILL_APP keeps the process running.
            if(pm.getComponentEnabledSetting(componentNameA) <= 1) {
                pm.setComponentEnabledSetting(componentNameA, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }

            ComponentName componentNameB = new ComponentName(context, lib3c_force_stop_service.class);
            if(pm.getComponentEnabledSetting(componentNameB) <= 1) {
                pm.setComponentEnabledSetting(componentNameB, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }

            // The root grant is requested only when READ_LOGS is currently denied.
            if(context.checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_DENIED) {
                lib3c_root.executeRootCommand(("pm grant " + context.getPackageName() + " android.permission.READ_LOGS"));
            }
        }
        else {
            PackageManager pm = context.getPackageManager();
            ComponentName componentNameA = new ComponentName(context, lib3c_force_stop_accessibility.class);
            // Values above 1 are disabled states; only those components are re-enabled, and
            // default or enabled ones stay untouched.
            if(pm.getComponentEnabledSetting(componentNameA) > 1) {
                pm.setComponentEnabledSetting(componentNameA, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }

            ComponentName componentNameB = new ComponentName(context, lib3c_force_stop_service.class);
            if(pm.getComponentEnabledSetting(componentNameB) > 1) {
                pm.setComponentEnabledSetting(componentNameB, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }

        }

        // lastModified is 0 for a missing file, so a missing archive is always reinstalled; an
        // existing one is redone when the APK at sourceDir is at least as new.
        File widgetsFile = new File(StringUtils.append(new StringBuilder(), context.getApplicationInfo().dataDir, "/widgets.zip"));
        if(widgetsFile.lastModified() <= new File(context.getApplicationInfo().sourceDir).lastModified()) {
            // The asset is looked up under its .mp3 name and copied to widgets.zip; extraction
            // into the widgets folder runs only if that install reports success.
            if(FileUtils.installAssetBinary(context, "widgets.zip".replace(".zip", ".mp3"), widgetsFile.getAbsolutePath())) {
                StorageUtils.extractZipTo(context, widgetsFile.getAbsolutePath(), AppPrefs.getDataDirectory(context) + "/widgets");
            }
        }
    }

    @Override  // ccc71.ui2.ActivityProvider
    public void postInit(ActivityHost host) {
    }
}
