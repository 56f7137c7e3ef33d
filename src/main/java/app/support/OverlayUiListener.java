/*
 * Hides the overlay service's overlay and frame views while the system UI reports fullscreen, and
 * shows them again otherwise. It tells the service about each switch through its fullscreen enter
 * and exit callbacks.
 */
package app.support;

import android.util.Log;
import android.view.View;

import lib3c.overlay.widget.service.lib3c_overlay_widget_service;

public final class OverlayUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final lib3c_overlay_widget_service overlayService;

    public OverlayUiListener(lib3c_overlay_widget_service overlayService) {
        this.overlayService = overlayService;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        int state = lib3c_overlay_widget_service.state;
        lib3c_overlay_widget_service service = this.overlayService;
        // The flags are logged as eight hex digits, so 4 prints as 00000004.
        Log.d("3c.overlay", "UI visibility changed to " + String.format("%08x", Integer.valueOf(visibility)));
        // Nothing happens until the service has an overlay view; frameView is then used too, so it
        // must be set whenever overlayView is.
        if (service.overlayView != null) {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                Log.d("3c.overlay", "UI visibility changed to fullscreen");
                service.overlayView.setVisibility(View.INVISIBLE);
                service.frameView.setVisibility(View.INVISIBLE);
                service.onFullscreenEntered();
            } else {
                Log.d("3c.overlay", "UI visibility changed to normal");
                service.overlayView.setVisibility(View.VISIBLE);
                service.frameView.setVisibility(View.VISIBLE);
                service.onFullscreenExited();
            }
        }
    }
}
