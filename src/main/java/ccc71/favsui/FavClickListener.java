/*
 * A dialog button listener that holds a folder, container, drop-down and second adapter, and
 * forwards them with the dialog and button index to the first adapter's saveFolder.
 */
package ccc71.favsui;

import android.content.DialogInterface;
import android.view.ViewGroup;

import ccc71.network.ConnectionInfo;

import lib3c.ui.widgets.lib3c_drop_down;

public final class FavClickListener implements DialogInterface.OnClickListener {
   private final NetFolderAdapter handler;
   private final ConnectionInfo folder;
   private final ViewGroup container;
   private final lib3c_drop_down dropDown;
   private final NetFolderAdapter parentHandler;

   public FavClickListener(NetFolderAdapter handler, ConnectionInfo folder, ViewGroup container, lib3c_drop_down dropDown, NetFolderAdapter parentHandler) {
      this.handler = handler;
      this.folder = folder;
      this.container = container;
      this.dropDown = dropDown;
      this.parentHandler = parentHandler;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Both the dialog and the index of the pressed button are passed on, so saveFolder can act
      // on the choice.
      this.handler.saveFolder(this.folder, this.container, this.dropDown, this.parentHandler, dialog, which);
   }
}
