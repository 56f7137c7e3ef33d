package ccc71.ui2;

import android.content.Context;

/**
 * Interface for context initialization
 */
public interface ContextInitializer {
    /**
     * Receives a Context to set up; each implementation decides what gets initialized.
     */
    void initialize(Context context);
}
