package com.elranex.common.db.connection;

import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.db.WebLogicType2DriverOracleDatabase;
import com.elranex.sdk.resmgr.ResMgr;

/**
 * WebLogic OCI driver connection; host, port and database name are stored but not used in the URL.
 */
public class WebLogicType2Connection  extends DatabaseConnection {
    private static final transient Class CLASS = WebLogicType2Connection.class;
 
    /**
     * Constructor.
     */
    public WebLogicType2Connection() {    
        super("WebLogic-Type2", ResMgr.getMessage(CLASS, 54714, "WebLogic Type2"), "C:\\bea814\\weblogic81\\server\\lib\\weblogic.jar", "weblogic.jdbc.oci.Driver", new WebLogicType2DriverOracleDatabase());
        // This driver needs a SID entry in the info map, and both constructors set it.
        super.setInfoMapNeedsSidEntry(true);
    }
  
    public WebLogicType2Connection(String dbType, String userName,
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
        //TODO: May need to append values to weblogic connection URL retrieved 
        //      from domain.
        return "jdbc:weblogic:oracle";
    }
}
