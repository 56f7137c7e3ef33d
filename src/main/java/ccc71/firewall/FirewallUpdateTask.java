/*
 * Runs on a worker thread after an intent about a package and clears that package's UID from the
 * firewall's Wi-Fi and APN lists. If the firewall receiver cannot be brought into the enabled
 * state, it only stops the service. Otherwise the UID is removed twice: first from the restored
 * live state, which is applied at once, then from a Firewall rebuilt from the stored "FW_CFG"
 * setting, whose changes are saved and whose text is written back. The service is stopped on both
 * exit paths.
 */
package ccc71.firewall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ccc71.firewall2.Firewall;
import ccc71.prefs.AppPrefs;
import ccc71.settings2.SettingsStore;
import ccc71.tasks.ThreadTask;
import ccc71.util.FileUtils;

import lib3c.service.firewall.lib3c_firewall_service;

public class FirewallUpdateTask extends ThreadTask {
    public final lib3c_firewall_service service;
    public final Context context;
    public final Intent intent;

    public FirewallUpdateTask(lib3c_firewall_service service, Context context, Intent intent) {
        super();
        this.service = service;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void runThread() {
        // A false result ends the task before any rules or settings are touched.
        if (!lib3c_firewall_service.updateReceiverState(context, true)) {
            service.stopSelf();
            return;
        }

        // The UID defaults to -1 when the extra is absent, and the removals below then drop
        // nothing unless -1 was listed.
        int uid = intent.getIntExtra("android.intent.extra.UID", -1);
        String packageName = intent.getDataString();
        if (packageName != null) {
            // Keeps the text after the first ':', so "package:a.b" becomes "a.b". With no ':'
            // present, indexOf gives -1 and the whole string is kept.
            packageName = packageName.substring(packageName.indexOf(':') + 1);
            if (lib3c_firewall_service.pendingPackages.contains(packageName))
                lib3c_firewall_service.pendingPackages.remove(packageName);
        }
        // remove the package's uid and apply
        Firewall fw = new Firewall(service);
        fw.restoreState();
        // Boxing with Integer.valueOf makes the call remove the matching value rather than treat
        // the UID as a position, on any collection that offers both overloads.
        fw.wifiUids.remove(Integer.valueOf(uid));
        fw.apnUids.remove(Integer.valueOf(uid));
        fw.apply();

        // Restore from configuration
        fw = new Firewall(service);
        SettingsStore pm = AppPrefs.getPrefs();
        String config = pm.getStringRefresh("FW_CFG", "", false);
        // Only a value that splits into exactly four '|' fields is parsed: Wi-Fi default flag, APN
        // default flag, Wi-Fi UIDs, APN UIDs. Any other shape, including the empty default, leaves
        // the fresh Firewall's own defaults.
        String split[] = FileUtils.split2(config, '|');
        if (split.length == 4) {
            // read block by default state
            if (split[0].length() == 1)
                fw.wifiBlockedByDefault = split[0].charAt(0) == '1';
            if (split[1].length() == 1)
                fw.apnBlockedByDefault = split[1].charAt(0) == '1';

            // read wifi uids, the last entry is skipped
            String[] wifis = FileUtils.split2(split[2], ',');
            int wifiCount = wifis.length;
            for (int i = 0; i < wifiCount - 1; i++) {
                // A non-numeric entry makes parseInt throw NumberFormatException, which leaves
                // runThread before the config is saved or the service is stopped.
                Integer id = Integer.parseInt(wifis[i]);
                // The contains check keeps each UID once even when the stored list repeats it.
                if (!fw.wifiUids.contains(id))
                    fw.wifiUids.add(id);
            }

            // read APN uids, the last entry is skipped
            String[] apns = FileUtils.split2(split[3], ',');
            int apnCount = apns.length;
            for (int i = 0; i < apnCount - 1; i++) {
                Integer id = Integer.parseInt(apns[i]);
                if (!fw.apnUids.contains(id))
                    fw.apnUids.add(id);
            }
        }
        // Remove the package's uid
        fw.wifiUids.remove(Integer.valueOf(uid));
        fw.apnUids.remove(Integer.valueOf(uid));
        // To apply changes as needed
        if (fw.hasChanges())
            fw.saveChanges();
        // Save config
        SharedPreferences.Editor editor = AppPrefs.getEditor();
        // The stored text comes from Firewall.toString, so the next parse of "FW_CFG" reads
        // whatever layout that method produces.
        editor.putString("FW_CFG", fw.toString());
        AppPrefs.applyEdits(editor);

        service.stopSelf();
    }
}
