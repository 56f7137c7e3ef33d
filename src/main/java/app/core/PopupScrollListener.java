/*
 * Scroll listener for a ListPopupWindow's list. When a touch scroll starts, it runs the popup's
 * resize task at once instead of leaving it queued on the popup's handler.
 */
package app.core;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ListPopupWindow;

public final class PopupScrollListener implements android.widget.AbsListView.OnScrollListener {
   public final ListPopupWindow popup;

   public PopupScrollListener(ListPopupWindow listPopupWindow) {
      popup = listPopupWindow;
   }

   /**
    * Only scroll state changes matter here, so this method does nothing.
    */
   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      ListPopupWindow listPopup = popup;
      PopupResizeTask resizeTask = listPopup.q;
      PopupWindow window = listPopup.y;
      // 1 is a touch scroll, input method mode 2 means no input method is needed
      if (scrollState == 1 && (window.getInputMethodMode() != 2) && (window.getContentView() != null)) {
         Handler handler = listPopup.u;
         // The queued copy is removed first, so the task does not run a second time when the
         // handler reaches it.
         handler.removeCallbacks(resizeTask);
         resizeTask.run();
      }
   }
}
