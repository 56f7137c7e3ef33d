/*
 * Reloads the browser's current folder on each swipe-to-refresh by passing browser.currentFolder
 * back to browser.refresh.
 */
package app.support;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener, FileBrowser.RefreshCallback {
    public final FileBrowser browser;

    public RefreshListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onRefresh() {
        browser.refresh(browser.currentFolder);
    }
}
