/*
 * Configures Microsoft Access connections through the JDBC-ODBC bridge driver, where the database
 * name is the ODBC data source name.
 */
package com.elranex.common.db.connection;

import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.db.MsAccessDatabase;
import com.elranex.sdk.resmgr.ResMgr;

public class MsAccessConnection  extends DatabaseConnection {
    private static final transient Class CLASS = MsAccessConnection.class;
 
    /**
     * Constructor.
     */
    public MsAccessConnection() {    
        super("MsAccess", ResMgr.getMessage(CLASS, 29237, "MsAccess"), "", "sun.jdbc.odbc.JdbcOdbcDriver", new MsAccessDatabase());
    }
  
    public MsAccessConnection( String db ) {    
        // Passes null instead of a MsAccessDatabase, unlike the default constructor, and then sets
        // the data source name.
        super("MsAccess", ResMgr.getMessage(CLASS, 29237, "MsAccess"), "", "sun.jdbc.odbc.JdbcOdbcDriver", null );
        this.setDatabaseName( db );
    }
  
    /**
     * Get the connection URL; used by super class to get the connection.
     * @return String connURL
     */
    public String getConnectionURL() {
        // The name "sales" gives "jdbc:odbc:sales".
        return "jdbc:odbc:" + connDatabaseName;
    }
}
