package lib3c;

import android.content.Context;

/**
 * Start-up of the shared lib3c code for a component that may run in a fresh process.
 */
public class lib3c_core {
    public static void init(Context context) {
        lib3c_root.initContext(context);
    }

    public static Context current() {
        return lib3c_root.getAppContext();
    }
}
