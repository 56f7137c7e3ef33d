package ccc71.network;

/**
 * A saved network folder: its name, protocol, credentials, server and path.
 */
public class ConnectionInfo {
    /**
     * Stored by ordinal, so the order must stay.
     */
    public enum ConnectionType {
        SMB, FTP, SMB2, FTPS
    }

    public String name;
    public ConnectionType type;
    public String domain;
    public String user;
    public String password;
    public String server;
    public String path;

    public ConnectionInfo() {
    }

    public ConnectionInfo(ConnectionInfo other) {
        name = other.name;
        type = other.type;
        domain = other.domain;
        user = other.user;
        password = other.password;
        server = other.server;
        path = other.path;
    }
}
