/*
 * Static one-call helpers for newer platform APIs: bar contrast on a Window, the long-lived flag
 * on a shortcut builder, a WebView's render process client, and session tickets on an SSLSocket.
 * Each passes a fixed value straight to the platform call.
 */
package app.core;

import android.content.pm.ShortcutInfo;
import android.net.ssl.SSLSockets;
import android.view.Window;
import android.webkit.WebView;

import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocket;

public abstract class PlatformCompat {
    public static void enforceNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(true);
    }

    public static void disableLongLivedShortcut(ShortcutInfo.Builder builder) {
        builder.setLongLived(false);
    }

    /**
     * Unlike the navigation bar helper, this one turns contrast enforcement off.
     */
    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void clearRenderProcessClient(WebView webView) {
        webView.setWebViewRenderProcessClient(null);
    }

    public static void setRenderProcessClient(WebView webView, Executor executor) {
        webView.setWebViewRenderProcessClient(executor, null);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
