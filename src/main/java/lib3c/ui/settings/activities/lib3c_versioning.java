/*
 * Shows a release-notes dialog after the app is updated, using two preferences: the version name
 * last recorded as installed, and whether the user wants to be kept informed. showVersioning
 * compares the running package version with the recorded one and records the new one. It then
 * starts this activity unless that version was already seen or the user opted out, and force skips
 * all these checks. onCreate parses the versions string array into header and body VersionItem
 * rows, gives them to VersionAdapter for a ListView, and adds a checkbox that writes the
 * keep-informed preference. It also adds OK, help and optional donate buttons.
 */
package lib3c.ui.settings.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ccc71.billing.BillingIds;
import ccc71.billing.BillingManager;
import ccc71.text.StringUtils;
import ccc71.ui2.AppUtils;
import ccc71.ids.ArrayIds;
import ccc71.ids.StringIds;
import app.ui.DialogActivity;
import ccc71.dialog.PermissionChecks;
import ccc71.donate.DonateDialog;
import ccc71.prefs.AppPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_text_view;

public class lib3c_versioning extends DialogActivity {
    /**
     * Preference key for the version name last recorded by setInstalledVersion; an empty string
     * means none has been recorded yet.
     */
    public static final String PrefsInstalledVersion = "InstalledVersion";
    /**
     * Preference key for the keep-informed flag; it is read with a default of true, so an unset
     * key counts as wanting release notes.
     */
    public static final String PrefsKeepInformed = "KeepInformed";

    /**
     * Inverts the keep-informed preference, so an unset key (default true) returns false.
     */
    public static boolean doNotKeepInformed() {
        return !AppPrefs.getPrefs().getBoolean(PrefsKeepInformed, true);
    }

    public static String getInstalledVersion() {
        // Returns the recorded version name, or an empty string when none has been saved.
        return AppPrefs.getPrefs().getStringRefresh(PrefsInstalledVersion, "", false);
    }

    /**
     * Records the running package's versionName; if the package lookup throws
     * NameNotFoundException, nothing is written.
     */
    public static void setInstalledVersion(Context context) {
        try {
            setInstalledVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Writes the given version name through the AppPrefs editor and passes the edit to
     * AppPrefs.applyEdits.
     */
    public static void setInstalledVersion(String version) {
        SharedPreferences.Editor editor = AppPrefs.getEditor();
        editor.putString(PrefsInstalledVersion, version);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Stores the keep-informed flag. The checkbox in onCreate passes the inverse of its checked
     * state, so ticking "do not show" stores false.
     */
    public static void setKeepInformed(boolean show_donate) {
        SharedPreferences.Editor editor = AppPrefs.getEditor();
        editor.putBoolean(PrefsKeepInformed, show_donate);
        AppPrefs.applyEdits(editor);
    }

    /**
     * Tells, without writing anything, whether the notes should appear. That is only the case when
     * a version is recorded, it differs from the running one, and keep-informed is on. Example:
     * recorded 1.2, running 1.3 and the flag unset gives true, while an empty recorded version
     * gives false. Any exception, such as a failed package lookup, yields false.
     */
    public static boolean shouldShowVersioning(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName;
            String installedVersion = getInstalledVersion();

            // no installed version recorded yet
            if (installedVersion.isEmpty()) {
                return false;
            }
            // at first run of a new version, if setKeepInformed is true
            if (!installedVersion.equals(versionName)) {
                return !doNotKeepInformed();
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Unlike shouldShowVersioning, this records the running version before deciding, so through
     * this path each new version shows the page at most once. An empty recorded version counts as
     * different here. With force true, the comparison and the recording are skipped and the
     * activity always starts. Any failure is logged and not thrown.
     */
    public static void showVersioning(Context context, boolean force) {

        try {
            if (!force) {

                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                String versionName = pi.versionName;
                String installedVersion = getInstalledVersion();

                // record the running version
                if (!installedVersion.equals(versionName)) {
                    // The local installedVersion still holds the old value after this write, so
                    // the checks below compare against the previous version.
                    setInstalledVersion(versionName);
                }
                // this version was already seen, there's no need to show that page
                if (installedVersion.equals(versionName)) {
                    return;
                }
                // at first run of a new version, if setKeepInformed is set to false
                if (doNotKeepInformed())
                    return;
            }

            // show the version information page
            Intent versioning = new Intent(context, lib3c_versioning.class);
            // Needed because the caller's context may not be an activity, and Android refuses to
            // start an activity from such a context without this flag.
            versioning.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(versioning);

        } catch (Exception ex) {
            Log.e("3c.ui", "Can't show version information", ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read versions from string array
        String[] versionsarray;
        try {
            // Each entry has the form "version|text"; consecutive entries with the same version
            // are grouped under one header below.
            versionsarray = getResources().getStringArray(ArrayIds.versions_array);
        }
        catch (Exception ex) {
            Log.e("3c.ui", "Cannot load version array");
            // The one-element fallback has no pipe, so it becomes a single header whose text is
            // empty.
            versionsarray = new String[1];
            versionsarray[0] = "No version information at this time";
        }

        // Convert the string array to a VersionItem array
        ArrayList<VersionItem> versionlist = new ArrayList<>(versionsarray.length);

        // Read the show_donate extra
        Intent intent = getIntent();
        // The donate button is shown unless the launching intent passes show_donate=false; a null
        // intent also shows it.
        boolean show_donate = intent == null || intent.getBooleanExtra("show_donate", true);

        // prvver holds the version of the current group. version is the body item being built for
        // that group; it is only added to the list when the next group starts or after the loop.
        String prvver = "";
        VersionItem version = null;
        for (String currentItem : versionsarray) {
            // Splits on a literal pipe, since split takes a regex. An entry without a pipe gives a
            // one-element array, which the length checks below handle.
            String[] versionItemArray = currentItem.split("\\|");
            // A new version string starts a group: the pending body is added, then a header whose
            // text is the second field, then a fresh body for the following lines. Example:
            // "v2|Release 2", "v2|Fixed crash", "v2|Notes: x" give header v2 with text "Release 2"
            // and a body of "• Fixed crash\nNotes: x".
            if (!versionItemArray[0].equals(prvver)) {
                if (version != null)
                    versionlist.add(version);
                // Add a header
                version = new VersionItem();
                version.isHeader = true;
                prvver = versionItemArray[0];
                version.version = prvver;
                if (versionItemArray.length > 1)
                    version.text = versionItemArray[1];
                else
                    version.text = "";
                versionlist.add(version);

                // Start a new entry
                version = new VersionItem();
                version.version = prvver;
            } else if (version != null) {
                if (version.text == null)
                    version.text = "";
                if (versionItemArray.length > 1) {
                    // Lines containing a colon go on a plain new line without a bullet. Other
                    // lines get a bullet, preceded by a newline unless the body is still empty.
                    if (versionItemArray[1].contains(":"))
                        version.text = version.text + "\n" + versionItemArray[1];
                    else if (version.text.length() != 0)
                        version.text = version.text + "\n\u2022 " + versionItemArray[1];
                    else
                        version.text = version.text + "\u2022 " + versionItemArray[1];
                } else
                    version.text = StringUtils.append(new StringBuilder(), version.text, "\n");
            }
        }
        // Adds the last group's body, which the loop never adds itself. Bodies are added even when
        // empty, so a header with no further lines is followed by an empty row.
        if (version != null) {
            versionlist.add(version);
        }

        // Convert ArrayList to array
        VersionItem[] vl = new VersionItem[versionlist.size()];
        versionlist.toArray(vl);

        // Get current version name
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (pi != null) {
            String versionName = pi.versionName;
        }

        // Create a layout
        LinearLayout fl = new LinearLayout(this);
        fl.setOrientation(LinearLayout.VERTICAL);

        // Create a list view
        ListView lv = new ListView(this);
        // Weight 1 gives the list the vertical space the checkbox does not take.
        fl.addView(lv, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        VersionAdapter adapter = new VersionAdapter(this, vl);
        lv.setAdapter(adapter);

        // Add a check box to not show this again
        CheckBox checkBox = new lib3c_check_box(this);
        // The box means "do not show again", so it starts checked when keep-informed is off, and
        // its listener stores the inverse of its state.
        checkBox.setChecked(doNotKeepInformed());
        checkBox.setText(StringIds.versioning_check_box);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> setKeepInformed(!isChecked));
        fl.addView(checkBox, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Add buttons, add a listener to the positive one
        setPositiveButton(android.R.string.ok, v -> finish());
        // The negative button serves as help: it opens an external page with the application
        // context and then closes the dialog.
        setNegativeButton(StringIds.prefs_title_help, v -> {
            AppUtils.openLink(getApplicationContext(), "https://vendor.example/android/?q=node/456");
            finish();
        });
        if (show_donate) {
            // The billing IDs are fetched once, when the button is created. When any exist, the
            // donate button opens PermissionChecks; otherwise it opens a DonateDialog.
            BillingIds billingIds = BillingManager.getInAppIds();
            setNeutralButton(StringIds.donate, view -> {
                if (billingIds.getAllIDs().length != 0) {
                    PermissionChecks permissionChecks = new PermissionChecks(lib3c_versioning.this, null);
                    permissionChecks.show();
                }
                else {
                    DonateDialog donate = new DonateDialog(this);
                    donate.show();
                }
            });
        }

        // Set the title
        this.setTitle(StringIds.versioning_title);

        // Make the layout the view
        setContentView(fl);
    }

    /**
     * One list row. Header rows show their version as a bold caption above the header text. Body
     * rows keep the same version but show no caption, only the bulleted notes.
     */
    public static class VersionItem {
        public boolean isHeader;
        public String version;
        public String text;

        public VersionItem() {
        }
    }

    /**
     * Adapter over the parsed row array. It holds the activity through a WeakReference, so
     * building rows from it does not keep the activity reachable.
     */
    public static class VersionAdapter extends BaseAdapter {
        public WeakReference<lib3c_versioning> activityRef;
        public VersionItem[] items;
        public float density;

        public VersionAdapter(lib3c_versioning activity, VersionItem[] items) {
            activityRef = new WeakReference<>(activity);
            this.items = items;
            // Display density is cached so getView can turn its 5dp padding into pixels.
            this.density = activity.getResources().getDisplayMetrics().density;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InlinedApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            lib3c_versioning activity = activityRef.get();
            VersionItem it = items[position];

            // Padding in pixels: at density 2.0, padd5 is 10, padd2h is 5 and padd2h>>1 is 2.
            int padd5 = (int) (5 * density);
            int padd2h = padd5 / 2;
            LinearLayout ll;
            TextView caption;
            TextView text;

            // A new row is a horizontal LinearLayout with the caption at child 0 and the text at
            // child 1. Recycled rows are read back by those indexes, so the order of the addView
            // calls must stay as it is.
            if (convertView == null) {
                ll = new LinearLayout(activity);
                ll.setPadding(padd2h, padd2h, padd2h, padd2h);
                caption = new lib3c_text_view(activity);
                caption.setGravity(Gravity.CENTER);
                ll.addView(caption, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) caption.getLayoutParams();
                lp.setMargins(padd5, padd5, padd5, padd2h>>1);

                text = new lib3c_text_view(activity);
                text.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
                // Web URLs in the notes become tappable links.
                text.setAutoLinkMask(Linkify.WEB_URLS);
                text.setGravity(Gravity.CENTER_VERTICAL);
                ll.addView(text, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                // get the caption
                ll = (LinearLayout) convertView;
                caption = (TextView) ll.getChildAt(0);
                // get the text view
                text = (TextView) ll.getChildAt(1);
            }

            // set the text
            text.setText(it.text);
            AppUtils.applyLayout(activity, ll);

            // set the caption boldness
            if (it.isHeader) {
                // Header rows get the version as a bold caption and a small bottom margin on the
                // text. The else branch resets the same properties, because a recycled row may
                // have been a header before.
                caption.setText(it.version);
                caption.setTypeface(Typeface.DEFAULT_BOLD);
                text.setTypeface(Typeface.DEFAULT_BOLD);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) text.getLayoutParams();
                lp.setMargins(padd5, padd5, padd5, padd2h>>1);
            } else {
                caption.setText("");
                caption.setTypeface(Typeface.DEFAULT);
                text.setTypeface(Typeface.DEFAULT);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) text.getLayoutParams();
                // Body rows put the small margin on top instead, so they sit close under their
                // header.
                lp.setMargins(padd5, padd2h>>1, padd5, padd5);
            }
            return ll;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
