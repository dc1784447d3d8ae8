/*
 * Configures Oracle connections through the thin driver, addressing the server by host, port and
 * SID. The nine-argument constructor passes null for the database object, and the connection
 * properties carry only the user and password.
 */
package com.elranex.common.db.connection;

import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.db.OracleType4DriverDatabase;
import com.elranex.sdk.resmgr.ResMgr;

import java.util.Properties;

public class OracleType4Connection  extends DatabaseConnection {
    private static final transient Class CLASS = OracleType4Connection.class;
 
    /**
     * Constructor.
     */
    public OracleType4Connection() {    
        super("Oracle-Type4", ResMgr.getMessage(CLASS, 32598, "Oracle Type4Driver"), "C:\\oraHome1\\jdbc\\lib\\ojdbc14.jar", "oracle.jdbc.OracleDriver", new OracleType4DriverDatabase());
    }

    public OracleType4Connection(String dbType, String userName,
            String dbName, String host, String port, String classPath,
            String driver, String user, String passwd) {
            super(dbType, userName, classPath, driver, null);
            
            this.setUser(user);
            this.setPassword(passwd);
            this.setHost(host);
            this.setPort(port);
            this.setDatabaseName(dbName);
            
    }
  
    /**
     * Get the connection URL; used by super class to get the connection.
     * @return String connURL
     */
    public String getConnectionURL() {
        // Host "db1", port "1521" and name "ORCL" give "jdbc:oracle:thin:@db1:1521:ORCL"; the
        // database name fills the SID slot.
        return "jdbc:oracle:thin:@" + connHost + ":" + connPort + ":" + connDatabaseName;
    }
    
    @Override
    protected Properties getConnectionProperties() {
        // Built fresh from the getters on each call; Properties rejects null values, so the user
        // and password must both be set.
        Properties prop = new Properties();
        prop.put("user", getUser());
        prop.put("password", getPassword());

        return prop;
    }
}
