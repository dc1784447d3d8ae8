/*
 * Configures Oracle connections through the OCI driver. Both constructors turn on the info-map
 * server entry flag, so either construction path leaves it on. The nine-argument constructor
 * passes null for the database object.
 */
package com.elranex.common.db.connection;

import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.db.OracleType2DriverDatabase;
import com.elranex.sdk.resmgr.ResMgr;

public class OracleType2Connection  extends DatabaseConnection {
    private static final transient Class CLASS = OracleType2Connection.class;
 
    /**
     * Constructor.
     */
    public OracleType2Connection() {    
        super("Oracle-Type2", ResMgr.getMessage(CLASS, 27343, "Oracle Type2"), "C:\\OraHome1\\jdbc\\lib\\ojdbc14.jar", "oracle.jdbc.OracleDriver", new OracleType2DriverDatabase());
        super.setInfoMapNeedsServerEntry(true);
    }

    public OracleType2Connection(String dbType, String userName,
            String dbName, String host, String port, String classPath,
            String driver, String user, String passwd) {
            super(dbType, userName, classPath, driver, null);
            
            this.setUser(user);
            this.setPassword(passwd);
            this.setHost(host);
            this.setPort(port);
            this.setDatabaseName(dbName);
            super.setInfoMapNeedsServerEntry(true);
          
    }
  
    /**
     * Get the connection URL; used by super class to get the connection.
     * @return String connURL
     */
    public String getConnectionURL() {
        // Host and port are stored but not used: only the database name follows the @, so it must
        // be a name the Oracle client can resolve; "ORCL" gives "jdbc:oracle:oci:@ORCL".
        return "jdbc:oracle:oci:@" + connDatabaseName;
    }
  
}
