package app.support;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Remote interface of the firewall service ("lib3c.services.firewall_interface").
 */
public interface FirewallInterface extends IInterface {
    class FirewallStub {
        /**
         * Proxy for a firewall service in another process; calls go through transact on remote.
         */
        public static class Proxy implements FirewallInterface {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
