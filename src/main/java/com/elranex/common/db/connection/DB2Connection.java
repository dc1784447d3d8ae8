package com.elranex.common.db.connection;

import com.elranex.common.db.DB2Database;
import com.elranex.common.db.DatabaseConnection;
import com.elranex.sdk.resmgr.ResMgr;

/**
 * DB2 connection using the legacy app driver; the URL carries only the database name, so host and
 * port are not used in it.
 */
public class DB2Connection  extends DatabaseConnection {
    private static final transient Class CLASS = DB2Connection.class;
 
    /**
     * Constructor.
     */
    public DB2Connection() {    
        // Default classpath and driver class for a local DB2 install.
        super("DB2", ResMgr.getMessage(CLASS, 21056, "DB2"), "C:\\PF\\SQLLIB\\java\\db2java.zip", "COM.ibm.db2.jdbc.app.DB2Driver", new DB2Database());    
    }
  
    /**
     * Constructor.
     * @param dbType
     * @param userName
     * @param dbName
     * @param host
     * @param port
     * @param classPath
     * @param driver
     * @param user
     * @param passwd
     */
    public DB2Connection(String dbType, String userName,
        String dbName, String host, String port, String classPath,
        String driver, String user, String passwd) {
        // The parameterised constructors pass null as the database object, so no DB2Database is
        // attached here.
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
        return "jdbc:db2:" + connDatabaseName;
    }
}
