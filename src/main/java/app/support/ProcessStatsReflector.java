/*
 * Wraps a per-uid statistics object whose methods are reached by reflection. bind stores the
 * target and, while processStatsMethod is still null, looks the methods up on its class; later
 * binds reuse them, so every bound target must share that class. getSensorMap invokes the sensor
 * method on the current target and turns the result into a map keyed by integer.
 */
package app.support;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Reflective access to the hidden methods of a per-uid statistics object.
 */
public final class ProcessStatsReflector {

  public Method processStatsMethod;
  public Method uidMethod;
  public Method wifiRunningTimeMethod;
  public Method sensorStatsMethod;
  public Method wakelockStatsMethod;
  public Method wifiScanTimeMethod;
  public Method foregroundTimerMethod;
  public Method cpuSpeedTimeMethod;
  public Method userCpuTimeMethod;
  public Method systemCpuTimeMethod;

  public Object target;

  /**
   * A SparseArray is copied into a new HashMap, a Map is returned as is, any other result gives an
   * empty map, and any exception, including an unbound method, gives null.
   */
  @SuppressLint("UseSparseArrays")
  public Map<Integer, ? extends Object> getSensorMap() {
    try {
      Object sensors = sensorStatsMethod.invoke(target);
      if (sensors instanceof SparseArray) {
        SparseArray<?> sa = (SparseArray<?>) sensors;
        Map<Integer, Object> ret = new HashMap<>();
        int asize = sa.size();
        for (int i = 0; i < asize; i++) {
          Integer key = sa.keyAt(i);
          ret.put(key, sa.get(key));
        }
        return ret;
      }
      if (sensors instanceof Map) {
        return (Map<Integer, ?>) sensors;
      }
      return new HashMap<>();
    }
    catch (Exception e) {
      return null;
    }
  }

  public void bind(Object obj) {
    target = obj;

    if (obj != null && processStatsMethod == null) {
      Class<?> clazz = obj.getClass();
      // Lookups run in order and stop at the first missing method, leaving it and every later
      // field null; the three CPU methods are looked up only from Android M on.
      try {
        processStatsMethod = clazz.getDeclaredMethod("getProcessStats");
        uidMethod = clazz.getDeclaredMethod("getUid");
        wifiRunningTimeMethod = clazz.getDeclaredMethod("getWifiRunningTime", new Class[] {long.class, int.class});
        sensorStatsMethod = clazz.getDeclaredMethod("getSensorStats");
        wakelockStatsMethod = clazz.getDeclaredMethod("getWakelockStats");
        wifiScanTimeMethod = clazz.getDeclaredMethod("getWifiScanTime", new Class[] {long.class, int.class});
        foregroundTimerMethod = clazz.getDeclaredMethod("getForegroundActivityTimer");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          cpuSpeedTimeMethod = clazz.getDeclaredMethod("getTimeAtCpuSpeed", new Class[] {int.class, int.class, int.class});
          userCpuTimeMethod = clazz.getDeclaredMethod("getUserCpuTimeUs", int.class);
          systemCpuTimeMethod = clazz.getDeclaredMethod("getSystemCpuTimeUs", int.class);
        }
      }
      catch (NoSuchMethodException ignored) {
      }
    }
  }
}
