/*
 * Forwards each state change to the manager's handler as message 1 carrying the boolean, so it is
 * processed on that handler's thread.
 */
package app.support;

public final class SettingsStateListener implements BackgroundMonitor.Listener {
   public final GoogleApiManager owner;

   public SettingsStateListener(final GoogleApiManager manager) {
      super();
      this.owner = manager;
   }

   @Override
   public final void onChanged(final boolean state) {
      final GoogleApiManager owner = this.owner;
      owner.t.sendMessage(owner.t.obtainMessage(1, (Object)state));
   }
}
