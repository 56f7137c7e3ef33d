package ccc71.screen;

import android.content.Context;

/**
 * onEnable and onRun run in a background pass. onDisable and onComplete follow it, over the same
 * listener snapshot.
 */
public interface ScreenStateListener {
    /**
     * Runs in the background of {@link ScreenOnTask}.
     * @param context our context
     */
    void onEnable(Context context);

    /**
     * Runs after {@link ScreenOnTask} has finished its background work.
     * @param context our context
     */
    void onDisable(Context context);

    /**
     * Runs after {@link ScreenOffTask} has finished its background work.
     * @param context our context
     */
    void onComplete(Context context);

    /**
     * Runs in the background of {@link ScreenOffTask}.
     * @param context our context
     */
    void onRun(Context context);
}
