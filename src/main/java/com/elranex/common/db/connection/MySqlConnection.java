/*
 * Builds MySQL connections from host, port and database name. Before connecting,
 * createDatabaseIfNotExists can open a connection to the server with no database selected and
 * create the named database. getConnection takes the superclass connection and, unless a system
 * property turns this off, switches the session's default storage engine to MyISAM. The default
 * constructor sets a connection encoding, which makes getConnectionURL append Unicode parameters.
 */
package com.elranex.common.db.connection;

import com.elranex.common.db.DBUtilsException;
import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.db.MySqlDatabase;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class MySqlConnection  extends DatabaseConnection {
    private static final transient Class CLASS = MySqlConnection.class;
 
    /**
     * Constructor.
     */
    public MySqlConnection() {    
        super("MySql", ResMgr.getMessage(CLASS, 50778, "MySql"), "C:\\mysql-4.0.18\\mysql-connector-java-3.0.14-production-bin.jar", "com.mysql.jdbc.Driver", new MySqlDatabase());
        this.setConnEncdoing( "UTF-8" );  
    }
    
    protected void createDatabaseIfNotExists( Driver drv ) throws DBUtilsException {
        //create the database if it doesn't exist
        if(super.doCreateDatabaseIfNotFound() ) {
            try {
                Properties conProps = this.getConnectionProperties();
                // Uses the URL without a database name, because the database may not exist yet.
                Connection temp = drv.connect( getUnboundedConnectionURL(), conProps );
                final Statement stmt = null;
                Statement st = temp.createStatement();
                // The database name is concatenated as is; any SQLException here is wrapped in a
                // DBUtilsException.
                st.execute("CREATE DATABASE IF NOT EXISTS "+connDatabaseName + ";");
                st.close();
                temp.close();
            } catch (SQLException e) {
                throw new DBUtilsException( e, new IString( CLASS, 74841, "getConnectionPrecondition() errored while attempting to create database" ) );
            }     
        }           
    }
    
    protected Properties getConnectionProperties() {
        Properties conProps = new Properties();
        // Properties rejects null values, so both the user and the password must be set before
        // this runs.
        conProps.setProperty("user", connUser);
        conProps.setProperty("password", connPassword);
        
        return conProps;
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
    public MySqlConnection(String dbType, String userName,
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
        String url = "jdbc:mysql://" + connHost + ":" + connPort + "/"
                + connDatabaseName;
            if (this.getConnEncdoing()!=null) {
                url+="?useUnicode=true&characterEncoding=UTF-8";
            }
            return url;
        }

    private String getUnboundedConnectionURL() {
        // Ends after the port, so the connection reaches the server without selecting a database.
        return "jdbc:mysql://" + connHost + ":" + connPort + "/";
    }
    
    public Connection getConnection() throws DBUtilsException {
        Connection conn = super.getConnection();
        // Defaults to true, so MyISAM is requested when the property is absent.
        boolean setLocalSurrogate = true;
        String prop = "fiper.database.mySql.forceIsamTables";
        String val = System.getProperty( prop );
        
        if ( val != null ) {
            try {
                // Boolean.valueOf yields true only for "true" in any letter case; any other value
                // turns the switch off.
                setLocalSurrogate = Boolean.valueOf(val).booleanValue();
            } catch (Exception e) {
                SysLog.log( 3, e, new IString( CLASS, 48221, "Error reading property {0}", prop ) );
            }
        }

        if ( setLocalSurrogate ) {
            Statement st = null;
            try {
                st = conn.createStatement();
                st.execute( "SET SESSION storage_engine = MyISAM" );
            } catch (SQLException e2) { //unable to set default table type; log a warning and continue
                // If the switch fails, it is logged at level 2 and the connection is still
                // returned.
                SysLog.log( 2, e2, new IString(CLASS, 87773,
                    "Unable to change default table ''storage_engine'' to MyISAM for" +
                    " this MySql connection. This may severely degrade performance if" +
                    " your global MySql table ''storage_engine'' property is defaulting" +
                    " to transactional tables." ) );
            }
            finally {
                if ( st != null ) {
                    try {
                        // Failures while closing the statement are ignored.
                        st.close();
                    } catch (SQLException e4) {
                        //do nothing
                    }
                }
            }
        }
        return conn;
    }
}
