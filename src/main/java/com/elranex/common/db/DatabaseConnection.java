package com.elranex.common.db;

import com.elranex.common.i18n.IString;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * This class contains information used to identify a database and establish a connection.
 */

public abstract class DatabaseConnection implements Cloneable {

    /**
     * Owner class for the localized message keys in this file.
     */
    private static final transient Class CLASS = DatabaseConnection.class;

    private String name = "";
    private String displayName = "";
    private String driverLocation = "";
    private String driverClass = "";
    /**
     * Cached driver. Setters that change the driver location, driver class or database name clear
     * it, so the next getDriver call reloads it.
     */
    private Driver driver = null;
    /**
     * Stored here but not read by any method in this class.
     */
    private String driverType = null;
    private boolean createDatabaseIfNotFound = false;
    private boolean configuredForTesting = false;

    /**
     * Stored here but not read by any method in this class.
     */
    private boolean needsServerInInfoMap = false;
    private boolean needsSidInInfoMap = false;

    // The database to which this connection connecting. May be null.
    // Note "database" is the vendor class for the database - and not an
    // instance on the database server.
    private Database connDatabase = null;

    protected String connHost = "";
    protected String connPort = "";
    protected String connDatabaseName = "";
    protected String connUser = "";
    protected String connPassword = "";
    /**
     * Unlike the other connection strings this one stays null until set; setPort likewise stores
     * null as given.
     */
    protected String connEncode = null;

    public DatabaseConnection() {
    }

    /**
     * Create a new DatabaseConnection object for a database connection on the specified server.
     *
     * @param name name that the user will see when this connection is displayed
     *             (should ideally be the same as the displayName).
     * @param displayName name that the user will see when this connection is displayed
     *             (should ideally be the same as the name).
     * @param driverLocation zip or jar file location for the database driver
     * @param driverClass class name for the driver
     * @param connDatabase The database vendor corresponding to this connection. Can be null.
     */
    public DatabaseConnection(final String name, final String displayName, final String driverLocation, final String driverClass,
            final Database connDatabase) {

        // Null arguments are stored as empty strings, so the getters never return null for these
        // fields.
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }

        if (displayName == null) {
            this.displayName = "";
        } else {
            this.displayName = displayName;
        }

        if (driverLocation == null) {
            this.driverLocation = "";
        } else {
            this.driverLocation = driverLocation;
        }

        if (driverClass == null) {
            this.driverClass = "";
        } else {
            this.driverClass = driverClass;
        }

        this.connDatabase = connDatabase;
    }

    /**
     * Set whether or not the database should be created if it cannot be found.
     *
     * @param createDatabaseIfNotFound Set to true if the database should be
     *                                 created as needed.
     */
    public void setCreateDatabaseIfNotFound(final boolean createDatabaseIfNotFound) {
        this.createDatabaseIfNotFound = createDatabaseIfNotFound;
    }

    /**
     * True if this database connection is told that it can create the database for you.
     *
     * @return true if a database should be created if it cannot be found.
     */
    public boolean doCreateDatabaseIfNotFound() {
        return createDatabaseIfNotFound;
    }

    /**
     * Get connection properties.  Properties protocol is derived class dependent
     *
     * @return Connection properties.
     */
    protected Properties getConnectionProperties() {
        return new Properties();
    }

    /**
     * Set whether this DB's infoMap needs the server parameter.
     */
    public void setInfoMapNeedsServerEntry(final boolean needsServerInInfoMap) {
        this.needsServerInInfoMap = needsServerInInfoMap;
    }

    /**
     * Set whether this DB's infoMap needs the SID parameter.
     */
    public void setInfoMapNeedsSidEntry(final boolean needsSidInInfoMap) {
        this.needsSidInInfoMap = needsSidInInfoMap;
    }

    public void setDriverType(String type) {
        driverType = type;
    }

    /**
     * Get the name of this DatabaseConnection.
     *
     * @return the name of this DatabaseConnection
     */
    public String getName() {
        return name;
    }

    /**
     * Get the display name of this DatabaseConnection.  This is what will be presented to the user in the GUI.
     *
     * @return The display name of the DatabaseConnection.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the location of the database driver.
     *
     * @param driverLocation zip or jar file location for the database driver
     */
    public synchronized void setDriverLocation(final String driverLocation) {
        // The field is never null after construction, so a null argument always drops the cached
        // driver, even when the location was already empty.
        if ( driverLocation == null ) {
            if (this.driverLocation != null) {
                driver = null;
            }
            this.driverLocation = "";
        } else {
            if (this.driverLocation != null &&
                !this.driverLocation.equals(driverLocation)) {
                driver = null;
            }
            this.driverLocation = driverLocation;
        }
    }

    /**
     * Sets the driver class name of the database driver.
     *
     * @param driverClass class name for the driver
     */
    public synchronized void setDriverClass(final String driverClass) {
        if (driverClass == null) {
            if (this.driverClass != null) {
                driver = null;
            }
            this.driverClass = "";
        } else {
            if (this.driverClass != null &&
                !this.driverClass.equals(driverClass)) {
                driver = null;
            }
            this.driverClass = driverClass;
        }
    }

    /**
     * Get the database corresponding to the connection.
     *
     * @return This connection's Database object.
     */
    public Database getDatabase() {
        return connDatabase;
    }

    /**
     * Print out a header with name of this DatabaseConnection.
     */
    public void printHeader() {
        System.out.flush();
        System.err.flush();

        System.out.println("\n############################################################");
        System.out.println("#################         " + name + "         #############");
        System.out.println("############################################################");

        System.out.flush();
        System.err.flush();
    }

    /**
     * Sets the server name of this DatabaseConnection.
     *
     * @param connHost The server name or IP address of the server this connects to.
     */
    public void setHost(final String connHost) {
        if (connHost == null) {
            this.connHost = "";
        } else {
            this.connHost = connHost;
        }
    }

    /**
     * Sets the port on the server of this DatabaseConnection.
     *
     * @param connPort The port/service on the database server this connects to.
     */
    public void setPort(final String connPort) {
        this.connPort = connPort;
    }

    /**
     * Sets the database name of this DatabaseConnection.
     *
     * @param connDatabaseName The database name on the database server this connects to.
     */
    public void setDatabaseName(final String connDatabaseName) {

        // Also clears the cached driver. createDatabaseIfNotExists runs only when a driver is
        // loaded, so the new database name gets that chance.
        if (connDatabaseName == null) {
            if (this.connDatabaseName != null) {
                driver = null;
            }
            this.connDatabaseName = "";
        }
        else {
            if (this.connDatabaseName != null &&
                !this.connDatabaseName.equals(connDatabaseName)) {
                driver = null;
            }
            this.connDatabaseName = connDatabaseName;
        }
    }

    /**
     * Sets the user name of this DatabaseConnection.
     *
     * @param connUser The user name used to connect to the server.
     */
    public void setUser(final String connUser) {
        if (connUser == null) {
            this.connUser = "";
        } else {
            this.connUser = connUser;
        }
    }

    /**
     * Sets the password of this DatabaseConnection.
     *
     * @param connPassword The password used to connect to the server.
     */
    public void setPassword(final String connPassword) {
        if (connPassword == null) {
            this.connPassword = "";
        } else {
            this.connPassword = connPassword;
        }
    }

    /**
     * Gets the location of the database driver.
     *
     * @return the zip or jar file location of the driver
     *
     */
    public String getDriverLocation() {
        return driverLocation;
    }

    /**
     * Get the driver class name for the database driver.
     *
     * @return the driver class name (e.g. "sun.jdbc.odbc.JdbcOdbcDriver")
     */
    public String getDriverClass() {
        return driverClass;
    }

    /**
     * Get the host (server name or IP) where the database resides.
     *
     * @return the hostname where the database server resides
     */
    public String getHost() {
        return connHost;
    }

    /**
     * Get the port where the database resides on the above host.
     *
     * @return the port where the database resides on the server.
     */
    public String getPort() {
        return connPort;
    }

    /**
     * Get the database user name.
     *
     * @return the user name for establishing the database connection
     */
    public String getDatabaseNameUserName() {
        return connUser;
    }

    /**
     * Get the database name.
     *
     * @return the name of the database on the server.
     */
    public String getDatabaseName() {
        return connDatabaseName;
    }

    /**
     * Get the database user.
     *
     * @return the user name for establishing the database connection
     */
    public String getUser() {
        return connUser;
    }

    /**
     * Get the database password.
     *
     * @return the password for establishing the database connection
     */
    public String getPassword() {
        return connPassword;
    }

    /**
     * Hook for subclasses to create the database when it does not exist.
     */
    protected void createDatabaseIfNotExists(final Driver driver) throws DBUtilsException {
    }

    /**
     * Get a connection to a database.
     *
     * @return database connection
     *
     * @throws DBUtilsException if there is a problem establishing the connection
     */
    public Connection getConnection() throws DBUtilsException {

        Connection connection;
        try {
            // getDriver may load the driver class and run createDatabaseIfNotExists before the
            // first connect attempt.
            connection = getDriver().connect(getConnectionURL(), getConnectionProperties());

            // A driver may return null instead of throwing; report it as a failure.
            if (connection == null) {
                throw new DBUtilsException(new IString(CLASS, 57443, "DatabaseConnection.getConnection() returned null without throwing reason for class {0}",
                        getClass().getName()));
            }
        } catch (SQLException e) {
            throw new DBUtilsException(e, new IString(CLASS, 36974, "Failed to get database connection, on connection type {0}.", getClass().getName()));
        }

        return connection;
    }

    /**
     * Once this function is called, setting the driver location will have no effect.
     * @return A driver class that can be used to connect to the database
     */
    public synchronized Driver getDriver() throws DBUtilsException {
        // Loads the driver lazily, once per configuration. A failure leaves driver null, so the
        // next call retries the load.
        if (driver == null) {
            try {
                Class c = null;

                // load the driver class from the specified driver
                // location if there is one.
                if (driverLocation != null && driverLocation.length()>0) {
                    // A non-empty location gets its own URLClassLoader, so the driver is loaded
                    // from that jar rather than the classpath.
                    URL url = new File(driverLocation).toURL();
                    URLClassLoader loader = new URLClassLoader(new URL[]{url});
                    c = loader.loadClass(driverClass);
                }
                // load the driver class from the classpath
                else c = Class.forName( driverClass );

                // Any Throwable here, including one from the subclass database-creation hook, is
                // wrapped as DBUtilsException.
                Driver loaded = (Driver) c.newInstance();
                createDatabaseIfNotExists(loaded);
                driver = loaded;
            } catch (Throwable e) {
                throw new DBUtilsException(e, new IString(CLASS, 44415, "Failed to load database driver \"{0}\" from location \"{1}\".", driverClass, driverLocation));
            }
        }
        return driver;
    }

    /**
     * Return the preferences subsystem associated with this connection.
     *
     * @return the canonical preferences subsystem name
     */
    public String getPreferencesSubsystem() {
        // The preferences key is derived from the name. For example, the name "Main" gives
        // "FIPER_Schema-Main".
        return "FIPER_Schema-" + getName();
    }

    /**
     * Derived class needs to return an appropriate full JDBC connection URL
     *
     * @return connectionURL
     */
    protected abstract String getConnectionURL();

    /**
     * Returns a clone of this DatabaseConnection.
     *
     * @return a clone of this DatabaseConnection.
     */
    public Object clone() {
        // The clone is shallow, so it shares the cached Driver and the Database object with the
        // original.
        DatabaseConnection dc = null;
        try {
            dc = (DatabaseConnection) super.clone();
        } catch (CloneNotSupportedException cnse) {
            // can't get here
        }
        return dc;
    }

    public void setConnEncdoing(final String connEncode) {
        this.connEncode = connEncode;
    }

    public String getConnEncdoing() {
        return connEncode;
    }

    public void startDB() throws DBUtilsException{}
    public void stopDB() throws DBUtilsException{}
    public void waitForDBStarted(long timeout) throws DBUtilsException, InterruptedException{}

    public boolean isConfiguredForTesting() {
        return this.configuredForTesting;
    }

    public void setConfiguredForTesting(boolean b) {
        this.configuredForTesting = b;
    }

    public File getDBRootDir() {
        return null;
    }
}
