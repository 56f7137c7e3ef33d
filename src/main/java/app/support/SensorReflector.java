/*
 * Reads sensor data by reflection. The target must expose getHandle and getSensorTime, and the
 * object that getSensorTime returns must have getTotalTimeLocked(long, int).
 */
package app.support;

import java.lang.reflect.Method;

public final class SensorReflector {
	public Object target;
    public Method sensorTimeMethod;
	public Method handleMethod;
	public Method totalTimeMethod;
	/**
	 * The result is 0 when any step fails, including a setTarget that was never called or a method
	 * that was not found. For example, getTotalTime(0, t) calls getTotalTimeLocked(t, 0). The
	 * first sensor's class fixes totalTimeMethod for every later call.
	 */
	public final long getTotalTime(int statsCurrent, long elapsedRealtime) {
		try {
			Object sensor = sensorTimeMethod.invoke(this.target);
			if (this.totalTimeMethod == null) {
				Class clazz = sensor.getClass();
				this.totalTimeMethod = clazz.getMethod("getTotalTimeLocked", long.class, int.class);
			}
			return (Long) this.totalTimeMethod.invoke(sensor, elapsedRealtime, statsCurrent);
		} catch (Exception exception) {
			return 0L;
		}
	}
	public final void setTarget(Object object) {
		this.target = object;
		// Methods are looked up only while handleMethod is null, so later targets of another class
		// reuse the first class's methods. getDeclaredMethod does not search superclasses.
		if (object != null && this.handleMethod == null) {
			Class clazz = object.getClass();
			try {
				this.handleMethod = clazz.getDeclaredMethod("getHandle");
				this.sensorTimeMethod = clazz.getDeclaredMethod("getSensorTime");
			} catch (NoSuchMethodException noSuchMethodException) {
			}
		}
	}
	/**
	 * Returns 0 if handleMethod is null or the call fails, so 0 cannot be told apart from a real
	 * handle 0.
	 */
	public final int readHandle() {
		int n = 0;
		try {
			n = (Integer) this.handleMethod.invoke(this.target);
		} catch (Exception exception) {
		}
		return n;
	}
}
