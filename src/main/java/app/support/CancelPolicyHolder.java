/*
 * Looks up ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy(boolean) by reflection once, when
 * the class loads, and stores it for callers, or null if the lookup throws anything.
 */
package app.support;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class CancelPolicyHolder {
    public static final Method removeOnCancelPolicyMethod;

    static {
        Method method;
        
        try {
            method = ScheduledThreadPoolExecutor.class.getMethod(
                "setRemoveOnCancelPolicy", boolean.class
            );
        } catch (Throwable t) {
            method = null;
        }
        removeOnCancelPolicyMethod = method;
    }
}
