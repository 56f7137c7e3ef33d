package app.support;

import android.content.Context;

import lib3c.ui.utils.lib3c_application_updated;

public final class ApplicationUpdateHandler implements UpdateListener {
    /**
     * The local value is never used; only the static read matters.
     */
    @Override
    public void onUpdate(Context context) {
        // reading the field makes sure the class is initialised
        int state = lib3c_application_updated.state;
    }
}
