package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import ccc71.firewall2.Firewall;

/**
 * Allows or blocks the network of one app in the firewall, then saves and applies the rules. It
 * runs in its own thread, started by the constructor.
 */
public final class FirewallTask extends BackgroundThread {
    public final Context context;
    public final ApplicationInfo app;
    public final boolean allowed;

    public FirewallTask(PermissionsFragment fragment, ApplicationInfo app, boolean allowed, int priority) {
        super(priority, null, false);
        this.context = fragment.getAppContext();
        this.app = app;
        this.allowed = allowed;
        start();
    }

    @Override
    public void runThread() {
        Firewall rules = new Firewall(context);
        rules.restoreState();
        Integer uid = app.uid;
        // A uid in a network's list gets the opposite of that network's default.
        rules.apnUids.remove(uid);
        if (allowed == rules.apnBlockedByDefault) rules.apnUids.add(uid);
        rules.wifiUids.remove(uid);
        if (allowed == rules.wifiBlockedByDefault) rules.wifiUids.add(uid);
        rules.saveState();
        rules.apply();
    }
}
