/*
 * Stops a process or its package with whatever access the device grants. killProcess chooses
 * between force-stopping the package, killing the pid as root, or a background-process kill,
 * depending on the process kind and on lib3c_root's hasRoot flag, read after checkAccess runs.
 * forceStopPackage uses root or shell, or else binds an accessibility service and waits for its
 * reply.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import app.core.BackgroundThread;
import app.core.ProcessInfo;
import app.util.CommonUtils;
import apps.PackageUtils;
import ccc71.util.FileUtils;

import lib3c.lib3c_root;
import lib3c.service.auto_kill.lib3c_force_stop_service;

public final class ProcessKiller {
  public static boolean killProcess(Context context, final ProcessInfo info,
                                    boolean forceStop) {
    // check we have a target
    if (info == null || (info.name == null && info.pid == 0 && info.label == null)) {
      Log.w("3c.processes", "Couldn't kill unknown process");
      return false;
    }
    
    lib3c_root.checkAccess();

    boolean success = true;
    if (!info.kernel && info.name != null) {
      String name = info.name;
      // remove any sub-process name
      int sep = name.indexOf(':');
      if (sep != -1) name = name.substring(0, sep);

      // Names starting with this app's own package are never force-stopped; they fall back to a
      // pid or background kill.
      if (forceStop && !name.startsWith(context.getPackageName())) {
        forceStopPackage(context, name);
      }
      else {
        // Only the non-root path can set success to false; a root kill or force-stop leaves it
        // true.
        if (lib3c_root.hasRoot)
          lib3c_root.killPid(info.pid);
        else
          success = CommonUtils.killBackgroundProcess(name);
      }
      if (success) Log.w("3c.processes", (forceStop ? "Force-stopped" : "Killed") + " process " + name + " (" + info.uid + " - " + info.label + ")");
      else Log.w("3c.processes", "Failed to kill process " + name + " (" + info.uid + " - " + info.label + ")");
      
      // With root, a follow-up thread waits 2 seconds after a success, then kills the pid again if
      // /proc/<pid> still exists.
      if (lib3c_root.hasRoot) {
        final boolean success_f = success;
        new BackgroundThread() {
          @Override
          public void runThread () {
            if (success_f) SystemClock.sleep(2000); 
              if (new java.io.File("/proc/" + info.pid).exists()) {
                lib3c_root.killPid(info.pid);
                Log.i("3c.processes", "Killed process " + info.name + " (" + info.label + ")");
              }
              else Log.i("3c.processes", (forceStop?"Stopped":"Killed") + " process " + info.name + " (" + info.label + ")");
          }
        };
      }
    }
    else if (lib3c_root.hasRoot)
      lib3c_root.killPid(info.pid);
    else if (info.name != null)
      success = CommonUtils.killBackgroundProcess(info.name);
    else
      lib3c_root.killPid(info.pid);
    
    return success;
  }

  /**
   * Uses root or shell only for installed packages, else the accessibility service if enabled,
   * else does nothing.
   */
  public static void forceStopPackage(final Context context, final String name) {
    if (lib3c_root.hasRoot || lib3c_root.hasShell) {
      if (PackageUtils.findApplicationInfo(context, name) != null)
        lib3c_root.stopPackage(name);
    }
    else if (lib3c_force_stop_service.isAccessibilityServiceEnabled(context)) {
      Log.w("3c.auto_kill" , "Trying to force-stop " + name + " using accessibility service!");
      try {
        Intent mIntent = new Intent(context, lib3c_force_stop_service.class);
        mIntent.putExtra("package_name", name);
        lib3c.service.auto_kill.ServiceConnectionImpl mConnection = new lib3c.service.auto_kill.ServiceConnectionImpl();
        boolean aBind = context.bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
        FileUtils.startServiceSafely(context, mIntent);
        Log.w("3c.auto_kill" , "Bound to Accessibility service: " + aBind);
        
        // Wait for the service to respond
        int timeOut = 30; // 3 seconds
        // Polls every 100 ms up to 30 times, about 3 seconds, until the connection reports a
        // reply; interrupts just continue the loop.
        while (timeOut-- > 0 && !mConnection.replied) {
          try {
            Thread.sleep(100);
          }
          catch (InterruptedException e) {
            // don't care
          }
        }
        // Log time out or completion
        if (timeOut <=0)
          Log.e("3c.auto_kill" , "Accessibility service time-out (client)");
        else
          Log.e("3c.auto_kill" , "Accessibility service completed (client)");
        
        // Unbind the service
        if (aBind) {
          context.unbindService(mConnection);
        }
        // Clears the service's shared target after the wait, whether it replied or timed out.
        lib3c_force_stop_service.targetPackage = null;
      }
      catch (Throwable e) {
        // Failures while binding or waiting are logged and reported as a crash, not thrown to the
        // caller.
        Log.e("3c.auto_kill" , "Accessibility service failed", e);
        CommonUtils.logCrash(e, true);
      }
    }
  }
}
