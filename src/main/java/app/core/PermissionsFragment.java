/*
 * Shows an app's permissions as a table, one row per permission with an info icon, a localized
 * label and an allow/block switch. onCreate builds layout parameters from screen density and font
 * size, and addPermissionRow shares them across every row, so rows can only be built after
 * onCreate. Tapping a row shows the permission's description. Flipping a switch records the block
 * or unblock in blockedApps, and the INTERNET permission also starts a FirewallTask. Loading runs
 * through PermissionsTask, from refresh, reloadPermissions, or onResume when reloadPending is set.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import app.support.ConfirmDialog;
import app.support.DialogAction;
import app.support.FirewallServiceConnection;
import app.taskevents.XposedCheckCallback;

import apps.PackageUtils;

import ccc71.prefs.AppPrefs;
import ccc71.searchlist.Refreshable;
import ccc71.tm.R;

import lib3c.controls.xposed.lib3c_blocked_apps;
import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.controls.xposed.lib3c_controls_xposed_utils;
import lib3c.ui.widgets.lib3c_switch_button;
import lib3c.ui.widgets.lib3c_text_view;

public class PermissionsFragment extends ComponentEventFragment implements View.OnClickListener,
        PermissionsReloader, SwitchChangeListener, Refreshable {
  /**
   * Built in onCreate because their size depends on density and font size; addPermissionRow passes
   * them to every row.
   */
  public TableRow.LayoutParams switchParams;
  public TableRow.LayoutParams iconParams;
  /**
   * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so text cells and rows fill the width and wrap
   * their height.
   */
  public final TableRow.LayoutParams textParams = new TableRow.LayoutParams(-1, -2);
  public final TableRow.LayoutParams rowParams = new TableRow.LayoutParams(-1, -2);

  public FirewallServiceConnection helper2;
  public lib3c_blocked_apps blockedApps;
  public boolean showInternetControls;
  /**
   * Set on every switch change, whichever way it turns.
   */
  public boolean firewallDirty;
  // the package data was missing at the last load, so the next resume loads again
  public boolean reloadPending;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
    float scale = getAppContext().getResources().getDisplayMetrics().density;
    // Height of switches and width of icons: with font size 14 and density 2, (14 + 6) * 2 = 40
    // px; the cast drops any fraction.
    int dp = (int) ((AppPrefs.getFontSize() + 6) * scale); // Convert to pixels
    this.switchParams = new TableRow.LayoutParams(-2, dp);
    iconParams = new TableRow.LayoutParams(dp, -2);
    // Icons get 5 dp top, bottom and right margins and 4 dp on the left; gravity 16 is
    // Gravity.CENTER_VERTICAL.
    iconParams.bottomMargin = (int) (5 * this.getResources().getDisplayMetrics().density);
    iconParams.topMargin = iconParams.bottomMargin;
    iconParams.rightMargin = (int) (5 * this.getResources().getDisplayMetrics().density);
    iconParams.gravity = 16;
    iconParams.leftMargin = (int) (4 * this.getResources().getDisplayMetrics().density);
    // Text cells reuse the icon's 4 dp left margin as their top and bottom margins.
    this.textParams.bottomMargin = iconParams.leftMargin;
    this.textParams.topMargin = iconParams.leftMargin;
    this.switchParams.gravity = 16;
    this.rowParams.gravity = 16;
    this.textParams.gravity = 16;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    inflateView(inflater, container, R.layout.at_process_permissions);
    return rootView;
  }

  @Override
  public final void onStart() {
    super.onStart();
    // A TaskRunner with code 12 is created on every start.
    new TaskRunner(12, this);
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (reloadPending) {
      // The flag is cleared before reloading so the new load can set it again if the data is still
      // missing.
      reloadPending = false;
      reloadPermissions();
    }
  }

  @Override
  public final void refresh() {
    reloadPermissions();
  }

  @Override
  public final void reloadPermissions() {
    final Activity context = this.getActivity();
    PermissionsTask task = new PermissionsTask(4, this);
    task.executeUI(context);
  }

  @Override
  public final void onClick(final View view) {
    final BaseActivity2 activity = (BaseActivity2) this.getActivity();
    // Clicks that arrive after the activity is gone or finishing are ignored.
    if (activity == null || activity.isFinishing()) {
      return;
    }
    // Rows carry the permission name as their tag, set in addPermissionRow.
    final String permission = (String) view.getTag();
    if (permission != null) {
      final PackageManager pm = this.getAppContext().getPackageManager();
      String description = null;
      try {
        final PermissionInfo info2 = pm.getPermissionInfo(permission, 0);
        if (info2 != null) {
          // The description comes from the resources of the package that defines the permission,
          // switched to this fragment's locale; any failure, such as an unknown permission, leaves
          // description null.
          final Resources resources = pm.getResourcesForApplication(info2.packageName);
          final Configuration configuration = resources.getConfiguration();
          configuration.locale = this.getResources().getConfiguration().locale;
          resources.updateConfiguration(configuration, null);
          description = resources.getString(info2.descriptionRes);
        }
      } catch (final Exception e) {
      }
      final StringBuilder message = new StringBuilder();
      message.append(permission);
      message.append("\n\n");
      // A null description falls back to the generic custom-permission text.
      message.append(description == null ? this.getString(R.string.text_custom_permission)
          : description);
      new ConfirmDialog(activity, message.toString(), null, false, false);
    }
  }

  @Override
  public final void onCheckedChanged2(final lib3c_switch_button buttonView, final boolean isChecked) {
    // Only switches given a tag in addPermissionRow can reach here; the tag holds the
    // ApplicationInfo followed by the permission name.
    final Object[] tag = (Object[]) buttonView.getTag();
    final ApplicationInfo packageInfo = (ApplicationInfo) tag[0];
    String permission = (String) tag[1];
    final FragmentActivity context = this.getActivity();
    if (permission.equals(Manifest.permission.INTERNET)) {
      // The firewall task gets the new switch state; switching INTERNET off also asks the user to
      // confirm use of the firewall when an activity is attached.
      new FirewallTask(this, packageInfo, isChecked, 1);
      if (!isChecked && context != null) {
        String message;
        if (context != null) {
          message = context.getString(R.string.yes_no_permission_internet_firewall);
          new ConfirmDialog(context, DialogAction.PERMISSION_USE_FIREWALL, message, null, false, false);
        }
      }
    }
    this.firewallDirty = true;
    // Every change is recorded in blockedApps; blocking a permission other than INTERNET also
    // starts the Xposed check with this switch, and the block is recorded in either case.
    if (isChecked) {
      this.blockedApps.unblockApp(packageInfo.packageName, permission);
    } else {
      if (!permission.equals(Manifest.permission.INTERNET)) {
        if (context != null) {
          lib3c_controls_xposed xposed = new lib3c_controls_xposed(this.getAppContext(),
                  "at_permission_apps");
          xposed.checkXposedOK(context, new XposedCheckCallback(this, context, buttonView)::onStateChanged);
        }
      }
      this.blockedApps.blockApp(packageInfo.packageName, permission);
    }
  }

  @SuppressWarnings("deprecation")
  public static void addPermissionRow(final PermissionsFragment from, final TableLayout table,
                               final ApplicationInfo info, final String permission, final int position) {
    // Nothing is added once the fragment is detached, since the row needs its activity and
    // resources.
    if (from.isDetachedState()) {
      return;
    }
    final Context context = from.getActivity();
    TableRow row = new TableRow(context);
    // Every row gets id 1; rows at even positions (0, 2, 4...) get the stripe color.
    row.setId(1);
    if ((position % 2) == 0) {
      row.setBackgroundColor(from.color);
    }
    final AppCompatImageView icon = new AppCompatImageView(context);
    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
    if (from.themeOption) {
      icon.setImageResource(R.drawable.ic_action_about_light);
    } else {
      icon.setImageResource(R.drawable.ic_action_about);
    }
    // The row, not the icon, holds the permission tag and click listener, so a tap anywhere on it
    // opens the description.
    row.setTag(permission);
    row.setOnClickListener(from);
    row.addView(icon, from.iconParams);
    String text;
    try {
      // The label comes from the permission's label resource in its defining package; a missing or
      // unreadable permission shows its raw name.
      final PermissionInfo info2 = context.getPackageManager().getPermissionInfo(permission, 0);
      if (info2 != null) {
        text = IconRegistry.getLabel(context, info2.packageName, info2.labelRes, permission);
      } else {
        text = permission;
      }
    } catch (final Exception e) {
      text = permission;
    }
    TextView text_view = new lib3c_text_view(context);
    // Two points smaller than the user's chosen font size.
    text_view.setTextSize(AppPrefs.getFontSize() - 2);
    text_view.setText(text);
    text_view.setGravity(16);
    row.addView(text_view, from.textParams);
    // Only permissions granted to the app's uid are colored, primary for system apps and secondary
    // for others; ungranted ones keep the default color.
    if (context.checkPermission(permission, Process.myPid(),
        info.uid) == PackageManager.PERMISSION_GRANTED) {
      if (PackageUtils.isSystemApp(info)) {
        text_view.setTextColor(from.primaryOption);
      } else {
        text_view.setTextColor(from.secondaryOption);
      }
    }
    lib3c_switch_button checkbox = new lib3c_switch_button(context);
    checkbox.setTextOnOff(from.getString(R.string.text_allowed),
        from.getString(R.string.text_blocked));
    row.addView(checkbox, from.switchParams);
    // Switches start in the allowed state.
    checkbox.setChecked(true);

    final boolean is_internet = permission.equals(Manifest.permission.INTERNET);
    // The switch is shown, tagged and initially disabled when Xposed controls are not hidden, or
    // for INTERNET when showInternetControls is set; otherwise it is removed from layout with
    // GONE.
    if (!lib3c_controls_xposed_utils.getXposedHidden() || (is_internet && from.showInternetControls)) {
      checkbox.setTag(new Object[]{info, permission});
      checkbox.setEnabled(false);
    } else {
      checkbox.setVisibility(View.GONE);
    }
    // Inserted at position, so the caller's position sets both the row order and the stripe
    // pattern.
    table.addView(row, position, from.textParams);
  }
}
