// Stand-in for the PLM system's client API (matrix.db), a commercial product not to be had here.
// A session with the in-memory database of one host.
package matrix.db;

import matrix.util.MatrixException;

public class Context {
    private final String host;
    private String user;
    private String password;
    private boolean connected;

    public Context(String host) {
        this.host = host;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getHost() {
        return host;
    }

    public void connect() throws MatrixException {
        if (user == null || user.length() == 0) {
            throw new MatrixException("No user given for the connection to '" + host + "'");
        }
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    Store store() throws MatrixException {
        if (!connected) {
            throw new MatrixException("Context is not connected");
        }
        return Store.forHost(host);
    }
}
