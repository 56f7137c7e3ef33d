/*
 * Thread that fills the given list through AppUtils.loadItems when it runs.
 */
package app.support;

import java.util.ArrayList;

public final class ItemListThread extends Thread {
  public final ArrayList items;

  @Override
  public synchronized void run() {
      super.run();
      AppUtils.loadItems(items);
  }

  public ItemListThread (ArrayList items) {
      this.items = items;
  }
}
