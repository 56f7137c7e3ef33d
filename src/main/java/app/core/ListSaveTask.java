package app.core;

import java.util.ArrayList;

/**
 * Saves a process name list in the background: type 0 the excluded names, 1 the known names.
 */
public final class ListSaveTask extends Thread {
    public final int type;
    public final ArrayList list;

    public ListSaveTask(int type, ArrayList list) {
        this.type = type;
        this.list = list;
    }

    @Override
    public final void run() {
        if (type == 0)
            ProcessList.saveExcluded(list);
        else
            ProcessList.saveKnown(list);
    }
}
