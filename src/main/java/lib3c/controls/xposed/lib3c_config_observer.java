/*
 * Watches one config path for deletions and completed writes and passes the affected name to a
 * listener; process replays given names first, then starts watching.
 */
package lib3c.controls.xposed;

import android.os.FileObserver;

public class lib3c_config_observer extends FileObserver {
    public ilib3c_config_interface listener;

    public lib3c_config_observer(String configPath, ilib3c_config_interface interFaceListener) {
        super(configPath, DELETE | CLOSE_WRITE);
        listener = interFaceListener;
    }

    @Override
    public void onEvent(int event, String dir) {
        // The event type is dropped, so a deletion and a finished write lead to the same re-check.
        if (listener != null)
            listener.onConfigChanges(dir);
    }

    public void process(String[] files) {
        // notify for each file, then start the observer
        if (listener != null && files != null) {
            for (String file : files)
                listener.onConfigChanges(file);
        }
        startWatching();
    }
}
