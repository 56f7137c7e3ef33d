// Stand-in for the coroutine launcher of the ad loads (ad SDK internals, not served): it loads and shows no ad.
package app.core;

public final class Launcher {
    /**
     * Nothing is launched: no ad is loaded.
     */
    public static Object launch(Scope scope, Object context, Object start, LaunchWrapper block, int flags) {
        return null;
    }
}
