package com.elranex.common.db.connection;

import com.elranex.common.db.DB2Database;
import com.elranex.common.db.DBUtilsException;
import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.resmgr.ResMgr;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * DB2 connection over the type 4 JCC driver, addressed by host, port and database name.
 */
public class DB2Type4Connection  extends DatabaseConnection {
    private static final transient Class CLASS = DB2Type4Connection.class;
 
    /**
     * Constructor.
     */
    public DB2Type4Connection() {    
        super("DB2Type4", ResMgr.getMessage(CLASS, 32851, "DB2 Type4"), "C:\\db2\\java\\db2jcc.jar", "com.ibm.db2.jcc.DB2Driver", new DB2Database());
        // This driver needs a server entry in the info map, and both constructors set it.
        setInfoMapNeedsServerEntry(true);   
        this.setDriverType("4");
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
    public DB2Type4Connection(String dbType, String userName,
        String dbName, String host, String port, String classPath,
        String driver, String user, String passwd) {
        super(dbType, userName, classPath, driver, null);
        
        this.setUser(user);
        this.setPassword(passwd);
        this.setHost(host);
        this.setPort(port);
        this.setDatabaseName(dbName);
        setInfoMapNeedsServerEntry(true);  
        this.setDriverType("4");
    }

    /**
     * @return the connection
     */
    public Connection getConnection() throws DBUtilsException
    {
        // Overrides the superclass lookup and loads the driver through DriverManager with the user
        // and password.
        Connection connection = null;
        try
        {
            // this will load the JDBC driver, each DB has its own driver
            Class.forName(getDriverClass()).newInstance();
            
            // setup the connection with the DB.
            connection = DriverManager.getConnection(getConnectionURL(), getUser(), getPassword());
            
            if ( connection == null )
            {
                // Turned into a DBUtilsException by the catch below, which wraps it a second time.
                throw new DBUtilsException(
                        new IString(CLASS, 83771, "DatabaseConnection.getConnection() returned null without throwing reason for class {0}",
                            this.getClass().getName() ) );
            }
        }
        catch (Exception e)
        {

            // Every failure, including driver loading and instantiation, is reported as a single
            // DBUtilsException naming the class.
            throw new DBUtilsException( e, new IString( CLASS, 48105, "Failed to get database connection, on connection type {0}.",
            this.getClass().getName() ) );
        }
        
        return connection;
    }
    
    /**
     * Get the connection URL; used by super class to get the connection.
     * @return String connURL
     */
    public String getConnectionURL() {
        return "jdbc:db2://" + connHost + ":" + connPort + "/" + connDatabaseName;
    }
}
