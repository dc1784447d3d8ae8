/*
 * Configures Oracle connections through the WebLogic type 4 driver. The default constructor
 * supplies the driver class, a jar path and a WebLogicType4DriverOracleDatabase. Both constructors
 * turn on the info-map SID entry flag, and the nine-argument constructor passes null for the
 * database object.
 */
package com.elranex.common.db.connection;

import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.db.WebLogicType4DriverOracleDatabase;
import com.elranex.sdk.resmgr.ResMgr;

public class WebLogicType4Connection  extends DatabaseConnection {
    private static final transient Class CLASS = WebLogicType4Connection.class;
 
    /**
     * Constructor.
     */
    public WebLogicType4Connection() {    
        super("WebLogic-Type4", ResMgr.getMessage(CLASS, 95457, "WebLogic Type4Driver"), "C:\\bea814\\weblogic81\\server\\lib\\wloracle.jar", "weblogic.jdbc.oracle.OracleDriver", new WebLogicType4DriverOracleDatabase());
        super.setInfoMapNeedsSidEntry(true);
    }
  
    public WebLogicType4Connection(String dbType, String userName,
        String dbName, String host, String port, String classPath,
        String driver, String user, String passwd) {
        super(dbType, userName, classPath, driver, null);
        
        this.setUser(user);
        this.setPassword(passwd);
        this.setHost(host);
        this.setPort(port);
        this.setDatabaseName(dbName);
        super.setInfoMapNeedsSidEntry(true);
    }
    
    /**
     * Get the connection URL; used by super class to get the connection.
     * @return String connURL
     */
    public String getConnectionURL() {
        return "jdbc:bea:oracle://" + connHost + ":" + connPort;
    }
}
