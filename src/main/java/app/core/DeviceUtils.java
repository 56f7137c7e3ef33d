package app.core;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Small screen helpers.
 */
public final class DeviceUtils {

    /**
     * Shows the list in a dialog; a click goes to the adapter's listener.
     */
    public static void showAdapter(Context context, WidgetListAdapter adapter) {
        new AlertDialog.Builder(context).setAdapter(adapter, adapter.listener).show();
    }
}
