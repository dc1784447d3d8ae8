/*
 * Configures HSQLDB connections whose databases live under a fixed /fiperdb path. The default
 * constructor supplies the driver class and an HSQLDatabase. The nine-argument constructor passes
 * null for the database object and copies the user, password, host, port and name into the
 * superclass.
 */
package com.elranex.common.db.connection;

import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.db.HSQLDatabase;
import com.elranex.sdk.resmgr.ResMgr;

public class HSQLConnection  extends DatabaseConnection {
    private static final transient Class CLASS = HSQLConnection.class;
 
    public HSQLConnection() {    
        super("HSQL", ResMgr.getMessage(CLASS, 7960, "HSQL"), null, "org.hsqldb.jdbcDriver", new HSQLDatabase());  
    }
  
    public HSQLConnection(String dbType, String userName,
        String dbName, String host, String port, String classPath,
        String driver, String user, String passwd) {
        super(dbType, userName, classPath, driver, null);
        
        this.setUser(user);
        this.setPassword(passwd);
        this.setHost(host);
        this.setPort(port);
        this.setDatabaseName(dbName);  
    }
    
    public String getConnectionURL() {
        // Host and port are not used here: the name "jobs" gives "jdbc:hsqldb:/fiperdb/jobs".
        return "jdbc:hsqldb:/fiperdb/" + connDatabaseName; 
    }

    private String getUnboundedConnectionURL() {
        return "jdbc:hsqldb:/fiperdb/" + connDatabaseName;
    }

}
