/*
 * Configures an embedded Derby connection; the default constructor supplies the embedded driver, a
 * DerbyDatabase, and no class path.
 */
package com.elranex.common.db.connection;

import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.db.DerbyDatabase;
import com.elranex.sdk.resmgr.ResMgr;

public class DerbyConnection  extends DatabaseConnection {
    private static final transient Class CLASS = DerbyConnection.class;
 
    /**
     * Constructor.
     */
    public DerbyConnection() {    
        super("Derby", ResMgr.getMessage(CLASS, 22839, "Derby"), null, "org.apache.derby.jdbc.EmbeddedDriver", new DerbyDatabase());    
    }
  
    /* (non-Javadoc)
     * @see com.elranex.common.db.DatabaseConnection#getConnectionURL()
     */
    public String getConnectionURL() {
        // create=true makes Derby create the database when it is absent; the name "store" gives
        // "jdbc:derby:store;create=true".
        return "jdbc:derby:" + connDatabaseName + ";create=true";
    }
    
    public void setDatabaseLocation( String dir ) {

        // These are JVM-wide system properties, so they apply to every Derby database in the
        // process; dir becomes Derby's home directory.
        System.setProperty("derby.system.home", dir);
        System.setProperty("derby.locks.escalationThreshold", "100");
        System.setProperty("derby.storage.pageSize","8192");
        System.setProperty("derby.storage.pageCacheSize", "4000");
    }
}
