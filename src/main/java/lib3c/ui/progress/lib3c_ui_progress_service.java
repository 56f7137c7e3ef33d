/*
 * Subclass of lib3c_progress_service that reports its own class as the service class and turns the
 * UI on.
 */
package lib3c.ui.progress;

/**
 * Progress service variant with UI enabled.
 */
public class lib3c_ui_progress_service extends lib3c_progress_service {
    @Override
    public Class<?> getServiceClass() {
        return lib3c_ui_progress_service.class;
    }

    @Override
    public boolean isUiEnabled() {
        return true;
    }
}
