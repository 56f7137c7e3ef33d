/*
 * Holds one named record per uid, with its duration, time, count, flags, rate, power and a list of
 * ccc71_bs_wl_details, and turns the uid into a readable label. getDisplayName resolves that label
 * lazily through decodeUidAndName, using the package manager and string resources, and caches it
 * in uidInfo so later calls skip the lookup. Records move between components as a Parcel:
 * writeToParcel and the Parcel constructor must use the same field order, with the cached label
 * and the details list at the end. compareTo orders records longest duration first.
 */
package lib3c.battery.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.core.ParcelCodec;
import app.core.ParcelCreatorFactory;

import ccc71.tm.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ccc71_bs_wl implements Comparable, Parcelable, Serializable {
    public long duration;
    public long time;
    public int count;
    public String name;
    public long activeTime;
    public double power;
    public double rate;
    public int flags;
    public int uid;
    /**
     * Cached label for the uid: code holds the uid, value the display name and extra the package
     * name. It is transient, so Java serialization drops it and getDisplayName rebuilds it on
     * first use.
     */
    public transient ParcelCodec uidInfo;
    /**
     * Per-tag breakdown, written after the scalar fields and read back in the same order by the
     * Parcel constructor.
     */
    public ArrayList<ccc71_bs_wl_details> details;

    public ccc71_bs_wl(int uid, String name, long duration, long time, int count, int flags) {
        this.details = new ArrayList<>();
        this.uid = uid;
        this.name = name;
        this.duration = duration;
        this.time = time;
        this.count = count;
        this.flags = flags;
    }

    public ccc71_bs_wl(Parcel in) {
        this.details = new ArrayList<>();
        // -100 marks a record whose uid is not yet known; it is overwritten once the uid is read
        // from the parcel.
        this.uid = -100;
        // Reads must follow exactly the order writeToParcel writes: name, duration, activeTime,
        // time, count, flags, uid, rate, power, the label triple, then the details count and each
        // detail.
        this.name = in.readString();
        this.duration = in.readLong();
        this.activeTime = in.readLong();

        this.time = in.readLong();
        this.count = in.readInt();
        this.flags = in.readInt();

        this.uid = in.readInt();
        this.rate = in.readDouble();
        this.power = in.readDouble();
        final int code = in.readInt();
        final String value = in.readString();
        final String extra = in.readString();
        // writeToParcel writes 0, "" and "" when no label was cached, so a zero code leaves
        // uidInfo null and getDisplayName decodes again later; a cached label for uid 0 is also
        // dropped here and rebuilt the same way.
        if (code != 0 && value != null && extra != null) {
            this.uidInfo = new ParcelCodec(7, (byte) 0);
            this.uidInfo.code = code;
            this.uidInfo.value = value;
            this.uidInfo.extra = extra;
        }
        // The count comes first so the loop knows how many detail records to read; each detail
        // consumes its own fields from the same parcel.
        final int count = in.readInt();
        for (int i = 0; i < count; ++i) {
            details.add(new ccc71_bs_wl_details(in));
        }
    }

    /**
     * Leaves every field at its Java default, so details is null and uid is 0 until a caller
     * assigns them.
     */
    public ccc71_bs_wl() {
    }

    /**
     * Get the display name of the wakelock
     *
     * @param context the caller context for package manager and resources
     *
     * @return the wakelock's display name
     */
    public final String getDisplayName(Context context) {
        // Decode the uid names once and cache them
        if (uidInfo == null) {
            // With no cached label, -100 means the uid was never set, so there is nothing to
            // resolve and null is returned.
            if (uid == -100) return null;
            // tmp[0] is the display name and tmp[1] the package name.
            final String[] tmp = decodeUidAndName(context);
            final ParcelCodec info = new ParcelCodec(7, (byte) 0);
            info.code = uid;
            info.value = tmp[0];
            info.extra = tmp[1];
            uidInfo = info;
        }

        // An empty package name yields the display name alone; a shared uid with no labelled
        // package decodes to package "" and name "UID", so the result is "UID".
        if (((String) uidInfo.extra).equals("")) return (String) uidInfo.value;

        // Otherwise the result is the package name, a dot, then the display name: a uid owned only
        // by com.example.app labelled Example gives "com.example.app.Example", while a listed
        // system uid repeats its label on both sides of the dot.
        return (String) uidInfo.extra + "." + (String) uidInfo.value;
    }

    /**
     * Resolve the display name and package name of the uid
     *
     * @param context the caller context for package manager and resources
     *
     * @return the display name and the package name for the uid
     */
    private String[] decodeUidAndName(Context context) {
        // Stays null when the lookup throws, so a failing package manager is handled like a uid
        // that no package owns.
        String[] packages = null;
        final PackageManager pm = context.getPackageManager();
        try {
            packages = pm.getPackagesForUid(uid);
        } catch (Exception ex) {
            Log.e("lib3c.resources", "Can't load package for UID " + uid + " - " + ex.getMessage());
        }
        String packageName;
        String displayName;
        // getPackagesForUid gives null when no package owns the uid; the switch then picks a fixed
        // label used as both display and package name.
        if (packages == null) {
            // Well-known system UIDs without an installed package
            switch (uid) {
                case 0: // UID 0 is root.
                    displayName = context.getString(R.string.uid_name_root);
                    packageName = displayName;
                    break;
                case 1: // UID 1 - system daemons.
                    displayName = context.getString(R.string.uid_name_daemon);
                    packageName = displayName;
                    break;
                case 2:
                    displayName = context.getString(R.string.uid_name_bin);
                    packageName = displayName;
                    break;
                case 1000:
                    displayName = context.getString(R.string.text_system);
                    packageName = displayName;
                    break;
                case 1001:
                    displayName = context.getString(R.string.uid_name_telephony);
                    packageName = displayName;
                    break;
                case 1002:
                case 1058:
                case 1066:
                case 1092:
                    displayName = context.getString(R.string.uid_name_bluetooth);
                    packageName = displayName;
                    break;
                case 1003:
                    displayName = context.getString(R.string.text_graphics);
                    packageName = displayName;
                    break;
                case 1004:
                    displayName = context.getString(R.string.uid_name_input);
                    packageName = displayName;
                    break;
                case 1006:
                    displayName = context.getString(R.string.uid_name_camera);
                    packageName = displayName;
                    break;
                case 1008:
                    displayName = context.getString(R.string.uid_name_compass);
                    packageName = displayName;
                    break;
                case 1009:
                    displayName = context.getString(R.string.uid_name_mount);
                    packageName = displayName;
                    break;
                case 1010:
                    // This label is a literal rather than a string resource, so it is the same in
                    // every locale.
                    displayName = "Wi-Fi";
                    packageName = displayName;
                    break;
                case 1011:
                    displayName = context.getString(R.string.uid_name_adb);
                    packageName = displayName;
                    break;
                case 1012:
                    displayName = context.getString(R.string.text_install);
                    packageName = displayName;
                    break;
                case 1014:
                    displayName = context.getString(R.string.uid_name_dhcp);
                    packageName = displayName;
                    break;
                case 1015:
                    displayName = context.getString(R.string.uid_name_extrw);
                    packageName = displayName;
                    break;
                case 1016:
                    displayName = context.getString(R.string.uid_name_vpn);
                    packageName = displayName;
                    break;
                case 1017:
                    displayName = context.getString(R.string.uid_name_keystore);
                    packageName = displayName;
                    break;
                case 1018:
                    displayName = context.getString(R.string.uid_name_usb);
                    packageName = displayName;
                    break;
                case 1021:
                    displayName = context.getString(R.string.uid_name_gps);
                    packageName = displayName;
                    break;
                case 1023:
                case 1013:
                case 1053:
                case 1046:
                    displayName = context.getString(R.string.uid_name_media);
                    packageName = displayName;
                    break;
                case 1024:
                    displayName = context.getString(R.string.uid_name_mtp);
                    packageName = displayName;
                    break;
                case 1026:
                case 1019:
                case 1031:
                case 1047:
                    displayName = context.getString(R.string.uid_name_drm);
                    packageName = displayName;
                    break;
                case 1027:
                    displayName = context.getString(R.string.uid_name_nfc);
                    packageName = displayName;
                    break;
                case 1028:
                    displayName = context.getString(R.string.uid_name_extr);
                    packageName = displayName;
                    break;
                case 1040:
                case 1005:
                    displayName = context.getString(R.string.text_audio);
                    packageName = displayName;
                    break;
                case 1041:
                case 1036:
                case 1007:
                case 1084:
                    displayName = context.getString(R.string.uid_name_log);
                    packageName = displayName;
                    break;
                case 2000:
                    displayName = context.getString(R.string.uid_name_shell);
                    packageName = displayName;
                    break;
                case 2001:
                    displayName = context.getString(R.string.uid_name_cache);
                    packageName = displayName;
                    break;
                case 2002:
                    displayName = context.getString(R.string.uid_name_diagnostic);
                    packageName = displayName;
                    break;
                case 9999:
                    displayName = context.getString(R.string.uid_name_kernel);
                    packageName = displayName;
                    break;
                case 1020:
                case 1051:
                case 1093:
                    displayName = context.getString(R.string.uid_name_dns);
                    packageName = displayName;
                    break;
                case 1067:
                case 1069:
                case 1072:
                    displayName = context.getString(R.string.text_network);
                    packageName = displayName;
                    break;
                case 1033:
                case 1034:
                case 1035:
                    displayName = context.getString(R.string.uid_name_extmedia);
                    packageName = displayName;
                    break;
                case 1052:
                    displayName = context.getString(R.string.uid_name_dns_tether);
                    packageName = displayName;
                    break;
                case 1098:
                case 1086:
                case 1082:
                case 1083:
                case 1077:
                case 1078:
                case 1079:
                case 1080:
                    displayName = context.getString(R.string.text_event_storage);
                    packageName = displayName;
                    break;
                // Any uid not listed here is reported with the Android OS label and package
                // "android".
                default:
                    displayName = context.getString(R.string.uid_name_android_os);
                    packageName = "android";
            }
        } else if (packages.length != 1) {
            // Shared uid: use the first package that provides a shared user label
            String largest = "";
            // Fallback when no package in the set has a usable shared user label; an empty array
            // also skips the loop and ends here, and the empty package name makes getDisplayName
            // show "UID" alone.
            String uidName = "UID";
            for (String pkg : packages) {
                try {
                    final PackageInfo pInfo = pm.getPackageInfo(pkg, 0);
                    // A zero sharedUserLabel means the package declares no shared user label
                    // resource, so it cannot name the uid.
                    if (pInfo.sharedUserLabel == 0) continue;
                    final CharSequence cs = pm.getText(pkg, pInfo.sharedUserLabel, pInfo.applicationInfo);
                    if (cs != null) {
                        largest = pInfo.packageName;
                        uidName = cs.toString();
                        if (pInfo.applicationInfo != null) {
                            // The applicationInfo package name takes precedence over
                            // PackageInfo.packageName when it is present.
                            largest = pInfo.applicationInfo.packageName;
                        }
                        Log.d("3c.uids", "Selected (" + uid + ") " + largest + " name " + uidName);
                        // The first labelled package wins, so the result depends on the order
                        // getPackagesForUid returns the packages.
                        break;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // just skip
                }
            }
            packageName = largest;
            displayName = uidName;
        } else {
            // Exactly one package owns the uid: use its application label, or the package name
            // itself when the package can no longer be found.
            packageName = packages[0];
            final PackageManager packageManager = context.getPackageManager();
            String applicationName;
            try {
                final ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                applicationName = info.loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException ignored) {
                applicationName = packageName;
            }
            displayName = applicationName;
        }
        return new String[] { displayName, packageName };
    }

    @Override
    public final String toString() {
        // uidInfo prints as "null" until getDisplayName or the Parcel constructor fills it.
        return "Wakelock [m_uid=" + String.valueOf(uidInfo) + ", m_name=" + name + ", m_duration=" + duration + "]";
    }

    @Override
    public final int compareTo(Object another) {
        // Arguments are swapped to sort by descending duration: this=200, another=500 gives
        // Long.compare(500, 200) = 1, so the longer record sorts first. Passing any other type
        // throws ClassCastException.
        return Long.compare(((ccc71_bs_wl) another).duration, duration);
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.duration);
        dest.writeLong(this.activeTime);

        dest.writeLong(this.time);
        dest.writeInt(this.count);
        dest.writeInt(this.flags);

        dest.writeInt(uid);
        dest.writeDouble(rate);
        dest.writeDouble(power);
        // A missing label is still written as three values, 0 and two empty strings, so the reader
        // always finds the same layout and turns it back into a null uidInfo.
        if (uidInfo != null) {
            dest.writeInt(uidInfo.code);
            dest.writeString((String) uidInfo.value);
            dest.writeString((String) uidInfo.extra);
        } else {
            dest.writeInt(0);
            dest.writeString("");
            dest.writeString("");
        }
        // The size goes before the elements so the Parcel constructor knows how many details to
        // read.
        dest.writeInt(details.size());
        for (int i = 0, max = details.size(); i < max; ++i) {
            details.get(i).writeToParcel(dest, flags);
        }
    }

    /**
     * Android reads this static CREATOR field to rebuild records from a Parcel.
     */
    public static final Parcelable.Creator<ccc71_bs_wl> CREATOR = new ParcelCreatorFactory(5);
}
