/*
 * Callback that receives the connection the user picked from the saved network list.
 */
package ccc71.browse;

import ccc71.network.ConnectionInfo;

public interface NetworkSelectListener {
    void onNetworkSelected(ConnectionInfo connection);
}
